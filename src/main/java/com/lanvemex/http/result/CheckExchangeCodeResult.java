/*
 * Holds an exchange-code check flag beside BaseResult's status; isOK stays false until setOK is
 * called.
 */
package com.lanvemex.http.result;

/** 兑换码校验结果 */
public class CheckExchangeCodeResult extends BaseResult {
    private boolean isOK;

    public boolean isOK() {
        
        return isOK;
    }

    public void setOK(boolean isOK) {
        
        this.isOK = isOK;
    }
    
}
