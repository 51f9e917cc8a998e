/*
 * Model pairing an enabled flag with a count, both readable and writable, plus the result type
 * from BaseModel.
 */
package com.lanvemex.model;

public class CountedFlag extends BaseModel {

    private boolean enabled;
    private int count;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
