/*
 * Holds the list of regions returned under the data key, as AllRegions objects.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.bean.AllRegions;

import java.util.List;

/**
 * 
 * 说明：该类是用来接收后台返回的省市区数据的<br>
 */
public class AllRegionsResult extends BaseResult {
    
    @JSONField(name = "data")
    private List<AllRegions> data;

    /**
     * Overrides BaseResult.getData with a List return type, while setData(List) only overloads
     * setData(Object), so this class and BaseResult keep separate data fields.
     */
    public List<AllRegions> getData() {
    
        return data;
    }

    public void setData(List<AllRegions> data) {
    
        this.data = data;
    }
    
    
    
    @Override
	public String toString() {
		return "AllRegionsResult [firstLevelsList=" + data + "]";
	}
}
