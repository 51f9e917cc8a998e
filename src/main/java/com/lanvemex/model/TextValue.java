/*
 * Model holding one text string plus the result type from BaseModel.
 */
package com.lanvemex.model;

public class TextValue extends BaseModel {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
