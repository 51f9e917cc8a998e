package com.lanvemex.model;

import java.util.HashMap;
import java.util.Map;

/** Tip texts of a reply, by item code; a later item with the same code replaces the earlier one. */
public class ActionResult extends BaseModel {

    private Map<String, String> items = new HashMap<String, String>();

    public void addItem(String code, String msg) {
        items.put(code, msg);
    }

    public String getTip(String code) {
        return items.get(code);
    }

    public String getTipText(String code) {
        return getTip(code);
    }

    public String getValue(String code) {
        return getTip(code);
    }
}
