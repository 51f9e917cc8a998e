/*
 * Model holding one visible flag plus the result type that BaseModel carries.
 */
package com.lanvemex.model;

public class VisibleFlag extends BaseModel {

    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
