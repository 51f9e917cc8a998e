/*
 * Reports whether a phone number exists by decoding the server's isexist integer into a boolean.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * <br>
 * 说明：这个类是用来接收后台返回的数据的<br>
 * 主要功能：1.验证手机号是否存在 2.返回错误原因，可以与返回码一起使用 <br>
 */
public class CheckPhoneResult extends BaseResult {

    private boolean bExist;

    @JSONField(name = "isexist")
    private int isexist;

    public int getIsexist() {

        return this.isexist;
    }

    public void setIsexist(int isexist) {

        this.isexist = isexist;
        // Only 1 means the number exists; 0, 2 or any other value gives false. Calling setExist
        // alone changes only the boolean.
        setExist(isexist == 1);
    }

    public boolean isExist() {

        return bExist;
    }

    public void setExist(boolean exist) {

        this.bExist = exist;
    }

    @Override
    public String toString() {

        return "CheckPhoneResult [bExist=" + bExist + ", isexist=" + isexist + "]";
    }

}
