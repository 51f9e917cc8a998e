/*
 * Response for the invite-code call, adding one invite code string, exposed as inviteCode, to
 * BaseResult.
 */
package com.lanvemex.http.result;

/**
 * 邀请码接口返回数据实体类
 *
 */
public class InviteCodeResult extends BaseResult {
    private String strInviteCode;

	public String getInviteCode() {
		return strInviteCode;
	}

	public void setInviteCode(String strInviteCode) {
		this.strInviteCode = strInviteCode;
	}

}
