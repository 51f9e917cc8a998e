package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CheckShareResult extends BaseResult implements Serializable {
    
    private static final long serialVersionUID = 5210758953523700569L;
    
    @JSONField(name = "item")
    private List<CheckShareItem> item;
    
    public List<CheckShareItem> getItem() {
    
        return item;
    }
    
    public void setItem(List<CheckShareItem> item) {
    
        this.item = item;
    }
    
    /**
     * @param type 分享类型
     * @return 对应类型的条目, 不存在时返回 null */
    public CheckShareItem getCheckShareItem(int type) {
        
        // Returns the first item with a matching type. Returns null when item is
        // null.
        if (item == null) {
            return null;
        }
        for (CheckShareItem checkShareItem : item) {
            if (checkShareItem.getType() == type) {
                return checkShareItem;
            }
        }
        
        return null;
    }
    
    @Override
    public String toString() {
    
        // Prints null when item is null.
        return "CheckShareResult [item=" + item + "]";
    }
    
}
