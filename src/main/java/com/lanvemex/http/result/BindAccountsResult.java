/*
 * Carries the bound accounts listed under the item key, on top of BaseResult's status fields; the
 * list is null when the key is absent.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;
import com.lanvemex.bean.BindAccount;

import java.util.List;

/** 绑定账户信息 */
public class BindAccountsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "item")
    private List<BindAccount> item;

    public List<BindAccount> getItem() {
        return item;
    }

    public void setItem(List<BindAccount> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        // Prints null when the response had no item list.
        return "BindAccountsResult [bindAccountList=" + item + "]";
    }

}
