/*
 * Response for order creation: the JSON key paydata lands in strPaydata as one opaque string, read
 * through getStrPaydata.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 生成订单接口返回数据实体类
 *
 */
public class OrderResult extends BaseResult {

    @JSONField(name = "paydata")
    private String strPaydata;

    public String getStrPaydata() {
        return strPaydata;
    }

    public void setStrPaydata(String strPaydata) {
        this.strPaydata = strPaydata;
    }
}
