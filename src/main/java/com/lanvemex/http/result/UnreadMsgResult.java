/*
 * Response for the party new-message check, holding a list of UnReadMsg entries as item, next to
 * the BaseResult fields.
 */
package com.lanvemex.http.result;

import com.lanvemex.bean.UnReadMsg;

import java.util.List;

/**
 * 派对检查新消息接口返回json实体
 *
 */
public class UnreadMsgResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    private List<UnReadMsg> item;

    public List<UnReadMsg> getItem() {
        return item;
    }

    public void setItem(List<UnReadMsg> item) {
        this.item = item;
    }
}
