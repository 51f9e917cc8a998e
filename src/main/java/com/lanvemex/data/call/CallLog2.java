/*
 * Extends the base log with a call's area, duration, call type, state, cached name and SIM slot,
 * and turns the duration into display text. setNumberAndArea stores the normalized number and can
 * look up its area through PhoneLocation. setType mirrors the type into subType. The copy
 * constructor copies these fields after the base ones.
 */
package com.lanvemex.data.call;

import android.text.TextUtils;

import com.lanvemex.common.Logger;
import com.lanvemex.common.PhoneLocation;

public class CallLog2 extends BaseCallLog {
    private String area;
    private int duration;
    private int callType = 0;
    /**
     * Defaults to 1. isAnswered is true only for state 0.
     */
    private int state = 1;
    private String cachedName;
    /**
     * Defaults to 1, which isFirstSlot treats as the first slot.
     */
    private int slot = 1;

    public CallLog2() {
    }

    public CallLog2(CallLog2 log) {
        super(log);
        this.callType = log.getCallType();
        this.duration = log.getDuration();
        this.area = log.getArea();
        this.state = log.getState();
        this.cachedName = log.getCachedName();
        this.slot = log.getSlot();
    }

    public String getArea() {
        return area;
    }

    @Override
    public void setType(int type) {
        // Overwrites subType with the same value, so a setSubType call made before setType is
        // lost.
        super.setType(type);
        this.subType = type;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setNumberAndArea(String number, boolean flag) {
        // Empty input returns early and leaves the previous number and area in place.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        super.setNumber(number);
        // The area lookup runs only when flag is true and the stored number does not start with
        // "95013". Otherwise area keeps its old value.
        if (flag && !this.number.startsWith("95013")) {
            area = PhoneLocation.getInstance().getLocation(this.number);
            Logger.logDebug("UCallLog:", "number:" + this.number + ",area:" + area);
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCachedName(String cachedName) {
        this.cachedName = cachedName;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDurationText() {
        // Type 3 always gets an empty duration text.
        if (type == 3) {
            return "";
        }
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        // Splits the duration in seconds into hours, minutes and seconds. For example, 3725 gives
        // hours 1, remainder 125, minutes 2 and seconds 5, so "1时2分5秒". 75 gives "1分15秒" and 45
        // gives "45秒".
        int remainder = duration % 3600;
        if (duration > 3600) {
            hours = duration / 3600;
            if (remainder != 0) {
                if (remainder >= 60) {
                    minutes = remainder / 60;
                    seconds = remainder % 60 != 0 ? remainder % 60 : 0;
                } else {
                    seconds = remainder;
                }
            } else {
                seconds = 0;
                minutes = 0;
            }
        } else {
            minutes = duration / 60;
            if (duration % 60 != 0) {
                seconds = duration % 60;
            } else {
                seconds = 0;
            }
        }
        if (seconds < 0) {
            seconds = 0;
        }
        // A zero or negative duration leaves all three parts at or below zero, so the result is an
        // empty string.
        if (seconds <= 0 && hours <= 0 && minutes <= 0) {
            return "";
        }
        if (hours == 0 && minutes != 0) {
            return minutes + "分" + seconds + "秒";
        }
        if (hours == 0 && minutes == 0) {
            return seconds + "秒";
        }
        return hours + "时" + minutes + "分" + seconds + "秒";
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public boolean isAnswered() {
        return this.state == 0;
    }

    public String getCachedName() {
        return cachedName;
    }

    public boolean hasCachedName() {
        return !TextUtils.isEmpty(cachedName);
    }

    public int getSlot() {
        return slot;
    }

    public boolean isFirstSlot() {
        return slot == 1;
    }

    @Override
    public String toString() {
        // Leaves out callType, state, cachedName and slot.
        return "UCallLog [strNumberArea=" + area + ", nDuration=" + duration
                + ", strNumber=" + number + ", nType=" + type + ", lTime="
                + timestamp + ", nNumberLogCount=" + kind
                + ", nContactLogCount=" + displayType + "]";
    }
}
