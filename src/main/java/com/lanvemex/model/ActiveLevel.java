/*
 * Model pairing an active flag with a write-only level, plus the result type inherited from
 * BaseModel.
 */
package com.lanvemex.model;

public class ActiveLevel extends BaseModel {

    private boolean active;
    private int level;


    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
