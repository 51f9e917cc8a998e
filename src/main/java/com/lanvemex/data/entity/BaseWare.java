/*
 * Carries one ware as fastjson reads it from a ware-list reply, with @JSONField mapping the
 * reply's keys id, name, fee, currencyprice, originalprice and desc onto the fields. Every price
 * stays the text of the reply, so callers parse it when they need a number.
 */
package com.lanvemex.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** A ware of the store: its id, name, price in yuan, price in coins, former price and description. */
public class BaseWare implements Serializable {

    /**
     * Fixed serialization id: a serialized ware reads back only into a class with this same id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Without this name, fastjson would look for the key wareId.
     */
    @JSONField(name = "id")
    private String wareId;
    @JSONField(name = "name")
    private String wareName;
    @JSONField(name = "fee")
    private String fee;
    @JSONField(name = "currencyprice")
    private String currencyPrice;
    @JSONField(name = "originalprice")
    private String originalPrice;
    @JSONField(name = "desc")
    private String desc;

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCurrencyPrice() {
        return currencyPrice;
    }

    public void setCurrencyPrice(String currencyPrice) {
        this.currencyPrice = currencyPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
