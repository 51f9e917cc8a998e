/*
 * A serializable region record with id, level and name.
 */
package com.lanvemex.bean;

import java.io.Serializable;

/** A region: level 1 a province, level 2 a city under it. */
public class AllRegions implements Serializable {

    private long id;
    /**
     * 1 for a province, 2 for a city under it.
     */
    private int level;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
