/*
 * Model wrapping an untyped list of records, kept as the reference passed in.
 */
package com.lanvemex.model;

import java.util.List;

public class RecordList extends BaseModel {

    private List records;

    public List getRecords() {
        return records;
    }

    public void setRecords(List list) {
        records = list;
    }
}
