/*
 * Reacts to focus changes on an EditText by setting the visibility of the delete button that
 * shares its RelativeLayout parent. The button is visible only while the field has focus and holds
 * text; other view types are ignored.
 */
package com.lanvemex.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvemex.R;

class DeleteButtonFocusListener implements View.OnFocusChangeListener {
    final ResetPswdActivity activity;
    DeleteButtonFocusListener(ResetPswdActivity resetpswdactivity) {
        super();
        activity = resetpswdactivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v instanceof EditText){//edittext获得焦点状态改变时，判断是否该显示删除键
            CharSequence content = ((EditText)v).getText().toString();
            if(TextUtils.isEmpty(content) || !hasFocus){
                // The button is looked up by the tag string resource. So the field's parent must
                // be a RelativeLayout with a child carrying that tag, or the cast or the
                // visibility call throws. INVISIBLE keeps the button's space in the layout.
                View btnDel = ((RelativeLayout)(v.getParent())).findViewWithTag(activity.getString(R.string.tag_editview_delete));
                btnDel.setVisibility(View.INVISIBLE);
            }else{
                View btnDel = ((RelativeLayout)(v.getParent())).findViewWithTag(activity.getString(R.string.tag_editview_delete));
                btnDel.setVisibility(View.VISIBLE);
            }
        }
    }
}
