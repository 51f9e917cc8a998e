/*
 * Response for an occupation list call: fastjson fills data with Occupation entries from the JSON
 * key data, next to the BaseResult fields.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.bean.Occupation;

import java.util.List;

public class OccupationResult extends BaseResult {

    @JSONField(name = "data")
    private List<Occupation> data;

    public void setData(List<Occupation> data) {
        this.data = data;
    }

    public List<Occupation> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "OccupationResult [data=" + data + "]";
    }
}
