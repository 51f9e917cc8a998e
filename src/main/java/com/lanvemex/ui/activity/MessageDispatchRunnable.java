/*
 * Carries a target, a what code and an object, and on run passes them to the outer BaseActivity's
 * onUiMessage.
 */
package com.lanvemex.ui.activity;

class MessageDispatchRunnable implements Runnable {
    final Object target;
    final int what;
    final Object obj;
    final BaseActivity outer;

    MessageDispatchRunnable(BaseActivity baseActivity, Object obj, int i, Object obj2) {
        super();
        this.outer = baseActivity;
        this.target = obj;
        this.what = i;
        this.obj = obj2;
    }

    @Override
    public void run() {
        this.outer.onUiMessage(this.target, this.what, this.obj);
    }
}
