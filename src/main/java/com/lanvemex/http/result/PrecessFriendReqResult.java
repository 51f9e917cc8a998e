/*
 * Friend-request response that overrides isValid to run CommonUtil.containsInt on the result code
 * with 1 and 808.
 */
package com.lanvemex.http.result;

import com.lanvemex.common.CommonUtil;

public class PrecessFriendReqResult extends BaseResult {
    @Override
    public boolean isValid() {
        return CommonUtil.containsInt(getResult(), new int[]{1, 808});
    }
}
