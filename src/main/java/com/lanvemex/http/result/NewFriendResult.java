/*
 * Response for the new-friend check: a list of Contact entries with no JSONField annotation, so
 * fastjson binds it by its property name, item.
 */
package com.lanvemex.http.result;

import com.lanvemex.data.call.Contact;

import java.util.List;

/**
 * 检查新好友接口返回json实体类
 *
 */
public class NewFriendResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    private List<Contact> item;

    public List<Contact> getItem() {
        return item;
    }

    public void setItem(List<Contact> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "NewFriendResult [item=" + item + "]";
    }

}
