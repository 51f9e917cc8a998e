/*
 * Forwards each UserTaskDetailResult from the request, unchanged, to SignActivity.applySignResult,
 * and holds nothing besides the activity reference.
 */
package com.lanvemex.ui.activity;

import com.lanvemex.http.HttpCallback;
import com.lanvemex.http.result.UserTaskDetailResult;

/**
 * 签到详情的回复交给签到页显示
 */
class SignDetailCallback extends HttpCallback<UserTaskDetailResult> {
    final SignActivity activity;

    SignDetailCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void callback(UserTaskDetailResult result) {
        activity.applySignResult(result);
    }
}
