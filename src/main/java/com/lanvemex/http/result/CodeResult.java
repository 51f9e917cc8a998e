/*
 * Response carrying a remaining count; fastjson binds the JSON key remainnum to nCount, which is
 * read through getnCount.
 */
package com.lanvemex.http.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 返回剩余次数的接口数据实体类
 *
 */
public class CodeResult extends BaseResult {
    @JSONField(name = "remainnum")
    private int nCount;

    public int getnCount() {
        return nCount;
    }

    public void setnCount(int nCount) {
        this.nCount = nCount;
    }
}
