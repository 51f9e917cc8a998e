/*
 * Reports whether a ware was bought by decoding the server's isbuy integer into a boolean, with
 * msg carrying the server's text.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <br>
 * 说明：这个类是用来接收后台返回的数据的<br>
 * 主要功能：1.获取是否购买 2.获取描述信息，与返回状态码一起使用 <br>
 */
public class CheckBuyWareResult extends BaseResult {

    private boolean bIsBuy; // 是否购买

    // 0为已购买
    @JSONField(name = "isbuy")
    private int isbuy;

    @JSONField(name = "msg")
    private String msg;

    public int getIsbuy() {

        return this.isbuy;
    }

    public void setIsbuy(int isbuy) {

        this.isbuy = isbuy;
        // Unlike the other check results here, the flag is true for 0: isbuy 0 gives isBuy true,
        // and isbuy 1 gives false. Calling setBuy directly can leave the int and the boolean out
        // of step.
        setBuy(isbuy == 0);
    }

    public String getMsg() {

        return msg;
    }

    public void setMsg(String msg) {

        this.msg = msg;
    }

    public boolean isBuy() {

        return bIsBuy;
    }

    public void setBuy(boolean buy) {

        this.bIsBuy = buy;
    }

    @Override
    public String toString() {

        return "CheckBuyWareResult [bIsBuy=" + bIsBuy + ", msg=" + msg + ", isbuy=" + isbuy + "]";
    }

}
