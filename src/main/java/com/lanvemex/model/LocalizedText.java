/*
 * Model holding a name, a title and a subtitle as strings, alongside the result type from
 * BaseModel.
 */
package com.lanvemex.model;

import java.io.Serializable;

public class LocalizedText extends BaseModel implements Serializable {

    private String name;
    private String title;
    private String subtitle;


    /**
     * Starts all three strings empty, so the getters return empty strings rather than null until a
     * setter runs; a setter given null still stores null.
     */
    public LocalizedText() {

        this.name = "";
        this.title = "";
        this.subtitle = "";
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {

        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {

        return this.subtitle;
    }
}
