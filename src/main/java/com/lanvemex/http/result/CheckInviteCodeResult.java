package com.lanvemex.http.result;

/** Answer to an invite or exchange code: err says why it was refused, money_inc the coins it gave. */
public class CheckInviteCodeResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public String err;

    public String money_inc;
}
