/*
 * Model holding a single string value plus the inherited result type.
 */
package com.lanvemex.model;

public class TextHolder extends BaseModel {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
