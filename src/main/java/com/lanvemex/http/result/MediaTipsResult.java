/*
 * Response for the ad list call: fastjson fills item with MediaTip entries from the JSON key item,
 * next to the BaseResult fields.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 广告列表返回数据model
 */
public class MediaTipsResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "item")
    private List<MediaTip> item;

    public List<MediaTip> getItem() {
        return item;
    }

    public void setItem(List<MediaTip> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        // Relies on each MediaTip's own toString to print the entries.
        return "MediaTipsResult [item=" + item + "]";
    }

}
