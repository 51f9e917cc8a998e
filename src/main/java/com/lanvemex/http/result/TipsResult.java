/*
 * Tutorial tip response: fastjson fills tipsEntities from the JSON key item, and setting that list
 * also indexes each entry's message by its code in tips, so getTip can look it up. addTip adds
 * entries to the same map by hand.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.List;

/**
 * 获得教程提示返回数据对象
 *
 */
public class TipsResult extends BaseResult {

    /**
     * Ready-made codes to pass to getTip.
     */
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_HUNG_SMS = "gjdx";

    private HashMap<String, String> tips = new HashMap<String, String>();

    @JSONField(name = "item")
    private List<TipsEntity> tipsEntities;

    public List<TipsEntity> getTipsEntities() {
        return tipsEntities;
    }

    public void setTipsEntities(List<TipsEntity> tipsEntities) {
        this.tipsEntities = tipsEntities;
        // Expects a non-null list; entries are added in list order, so a later entry with the same
        // code replaces an earlier message.
        for (TipsEntity tipsEntity : tipsEntities) {
            if (tips == null) {
                tips = new HashMap<String, String>();
            }
            tips.put(tipsEntity.getCode(), tipsEntity.getMsg());
        }
    }

    public void addTip(String code, String msg) {
        tips.put(code, msg);
    }

    /**
     * Returns null for a code that no list entry or addTip call supplied.
     */
    public String getTip(String code) {
        return tips.get(code);
    }

    public static class TipsEntity {
        @JSONField(name = "code")
        private String code;
        @JSONField(name = "msg")
        private String msg;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "TipsEntity [code=" + code + ", msg=" + msg + "]";
        }
    }

    @Override
    public String toString() {
        return "TipsResult [tips=" + tips + ", tipsEntities=" + tipsEntities + "]";
    }
}
