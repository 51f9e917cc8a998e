/*
 * Response for the on-demand friend profile sync, holding a list of Contact entries as contacts.
 */
package com.lanvemex.http.result;

import com.lanvemex.data.call.Contact;

import java.util.List;

/**
 * 主动同步获得好友资料接口返回数据实体类
 *
 */
public class OpUserInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    private List<Contact> contacts;

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        // A null list and an empty list both print the fixed text opuser is null instead of an
        // empty list.
        if (contacts != null && !contacts.isEmpty()) {
            return contacts.toString();
        }
        return "opuser is null";
    }

}
