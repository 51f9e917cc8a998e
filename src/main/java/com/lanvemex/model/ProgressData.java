/*
 * Holds a level and an untyped map of values; it stands outside BaseModel and keeps the map
 * reference as given.
 */
package com.lanvemex.model;

import java.util.Map;

public class ProgressData {

    private int level;

    private Map values;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setValues(Map values) {
        this.values = values;
    }

    public Map getValues() {
        return values;
    }
}
