/*
 * Model holding one shown flag plus the result type that BaseModel carries.
 */
package com.lanvemex.model;

public class ShownFlag extends BaseModel {

    private boolean shown;

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
