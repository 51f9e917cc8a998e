/*
 * One referrer entry from the referrer list, with phone, number and recommendedUid bound from the
 * same-named JSON keys.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐人
 */
public class RecommendItem {
    /**
     * These fields are public as well as having accessors, so callers can skip the setters; logic
     * added to a setter will not run on direct field writes.
     */
    @JSONField(name = "phone")
    public String phone;
    @JSONField(name = "number")
    public String number;
    @JSONField(name = "recommendedUid")
    public String recommendedUid;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRecommendedUid() {
        return recommendedUid;
    }

    public void setRecommendedUid(String recommendedUid) {
        this.recommendedUid = recommendedUid;
    }

    @Override
    public String toString() {
        return "RecommendItem [phone=" + phone + ", number=" + number + ", recommendedUid=" + recommendedUid + "]";
    }
}
