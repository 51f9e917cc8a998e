/*
 * Model pairing a text label with a boolean flag, both readable and writable, plus the result type
 * from BaseModel.
 */
package com.lanvemex.model;

public class NamedFlag extends BaseModel {

    private String label;
    private boolean flag;

    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
