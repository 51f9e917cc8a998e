/*
 * Model holding one enabled flag alongside the result type inherited from BaseModel.
 */
package com.lanvemex.model;

public class EnabledFlag extends BaseModel {

    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
