/*
 * Response for the referrer list call: fastjson fills item with RecommendItem entries from the
 * JSON key item, next to the BaseResult fields.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 推荐人列表返回数据model
 */
public class RecommendResult extends BaseResult {

    @JSONField(name = "item")
    private List<RecommendItem> item;

    public List<RecommendItem> getItem() {
        return item;
    }

    public void setItem(List<RecommendItem> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "RecommendResult [item=" + item + "]";
    }

}
