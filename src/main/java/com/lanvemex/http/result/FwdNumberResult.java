/*
 * Response for the phone number-forwarding call: an enable flag plus the forwarding number, which
 * is stored in strNumber but read and written through getNumber and setNumber.
 */
package com.lanvemex.http.result;

/**
 * 手机自由转号接口返回数据实体类
 */

public class FwdNumberResult extends BaseResult {

    private boolean enable;
    /**
     * 自由转号
     */
    private String strNumber;

    public String getNumber() {
        return strNumber;
    }

    public void setNumber(String strNumber) {
        this.strNumber = strNumber;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
