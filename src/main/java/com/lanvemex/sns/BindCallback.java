package com.lanvemex.sns;

/**
 * 通用绑定回调.
 */
public interface BindCallback {

    /** 绑定成功回调 */
    void onSuccess();

    /** 绑定错误回调 */
    void onFailure(String msgStr);

}
