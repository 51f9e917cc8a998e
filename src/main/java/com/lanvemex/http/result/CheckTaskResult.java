/*
 * Response body of the new-task check call: on top of the BaseResult fields, fastjson fills item
 * with CheckTask entries taken from the JSON key item.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.bean.CheckTask;

import java.util.List;

/**
 * 检查新任务接口返回数据实体类
 *
 */
public class CheckTaskResult extends BaseResult {

    @JSONField(name = "item")
    private List<CheckTask> item;

    public List<CheckTask> getItem() {
        return item;
    }

    public void setItem(List<CheckTask> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "checkTaskResult [list=" + item + "]";
    }
}
