/*
 * Model with a write-only counter plus the result type from BaseModel.
 */
package com.lanvemex.model;

public class CounterHolder extends BaseModel {

    private int counter;

    public void setCounter(int counter) {
        this.counter = counter;
    }
}
