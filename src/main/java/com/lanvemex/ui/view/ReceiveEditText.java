/*
 * EditText that changes what onKeyDown reports for the delete key.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 自定义删除键处理的 EditText
 */
public class ReceiveEditText extends EditText {

    public ReceiveEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReceiveEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiveEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When there is text and the cursor is past position 0, EditText handles the delete and
        // the key is always reported as consumed. With empty text or the cursor at the start,
        // EditText's own result is returned, so an unhandled delete can pass on to other key
        // handlers.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (!TextUtils.isEmpty(this.getText().toString()) && this.getSelectionStart() != 0) {
                super.onKeyDown(keyCode, event);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
