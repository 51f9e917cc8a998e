package com.lanvemex.model;

/** Minutes of one month: used (useduration) and given (giveduration). */
public class UsageInfo extends BaseModel {

    private String month;
    private int useDuration;
    private int giveDuration;

    public void setMonth(String month) {
        this.month = month;
    }

    public void setUseDuration(int useDuration) {
        this.useDuration = useDuration;
    }

    public void setGiveDuration(int giveDuration) {
        this.giveDuration = giveDuration;
    }

    public int getDuration() {
        return useDuration;
    }

    public int getBonus() {
        return giveDuration;
    }
}
