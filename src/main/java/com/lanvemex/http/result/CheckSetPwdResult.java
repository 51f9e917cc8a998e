/*
 * Reports whether the user has set a password by decoding issetpwd into a boolean.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <br>
 * 说明：这个类是用来接收后台返回的数据的<br>
 * 主要功能：1.获取该用户是否设置过密码 2.获取错误信息，与返回状态码一起使用 <br>
 */
public class CheckSetPwdResult extends BaseResult {

    private boolean bSetPwd; // 是否设置过密码

    @JSONField(name = "issetpwd")
    private int issetpwd;

    public int getIssetpwd() {

        return issetpwd;
    }

    public void setIssetpwd(int issetpwd) {

        this.issetpwd = issetpwd;
        // Only 1 sets the flag, so issetpwd 0 or any other value reads as no password; setSetPwd
        // alone updates just the boolean.
        setSetPwd(issetpwd == 1);
    }

    public boolean isSetPwd() {

        return bSetPwd;
    }

    public void setSetPwd(boolean setPwd) {

        this.bSetPwd = setPwd;
    }

    @Override
    public String toString() {

        return "CheckSetPwdResult [bSetPwd=" + bSetPwd + ", issetpwd=" + issetpwd + "]";
    }

}
