/*
 * Model pairing a text string with a boolean flag, both readable and writable, plus the result
 * type from BaseModel.
 */
package com.lanvemex.model;

public class TextFlag extends BaseModel {

    private String text;
    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
