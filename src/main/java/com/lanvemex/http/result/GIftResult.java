/*
 * Response for the domestic-call gift check: fastjson fills isgive, feeminute and note from their
 * same-named JSON keys, next to the BaseResult fields.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 获得赠送国内电话接口返回数据实体类
 */
public class GIftResult extends BaseResult {

    /**
     * 0：未领取 1：已领取
     */
    @JSONField(name = "isgive")
    private int isgive;

    @JSONField(name = "feeminute")
    private int feeminute;
    @JSONField(name = "note")
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
        // Also passes the note to the inherited setDesc, so the note and the description are set
        // together on every call.
        setDesc(note);
    }

    public int getIsgive() {
        return isgive;
    }

    public void setIsgive(int isgive) {
        this.isgive = isgive;
    }

    public boolean isGive() {
        // Only the value 1 counts as received; 0 or any other value yields false.
        return isgive == 1;
    }

    public int getFeeminute() {
        return feeminute;
    }

    public void setFeeminute(int feeminute) {
        this.feeminute = feeminute;
    }

    @Override
    public String toString() {
        return "GIftResult [isgive=" + isgive + ", feeminute="
                + feeminute + ", note=" + note + "]";
    }
}
