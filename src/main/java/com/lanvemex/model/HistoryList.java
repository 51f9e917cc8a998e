/*
 * Model wrapping an untyped list of items, kept as the reference passed in, plus the result type.
 */
package com.lanvemex.model;

import java.util.List;

public class HistoryList extends BaseModel {

    private List items;

    public List getItems() {
        return items;
    }

    public void setItems(List list) {
        items = list;
    }
}
