package com.lanvemex.model;

import com.lanvemex.net.HttpRequests;

import java.io.Serializable;

/**
 * Subclasses inherit Serializable, so values in their fields must be serializable too.
 */
public class BaseModel implements Serializable {

    private int type;


    public void setType(int type) {
        this.type = type;
    }

    /**
     * The parsers hand in the reply's result code here; it is the type read by isPrimary.
     */
    public void setResult(int result) {
        this.type = result;
    }


    /**
     * The label text comes from HttpRequests.getMessage for the stored type.
     */
    public String getTypeLabel() {

        return HttpRequests.getMessage(type);
    }

    /**
     * Only a type of exactly 1 counts, so the default 0 does not.
     */
    public boolean isPrimary() {

        return this.type == 1;
    }

}
