/*
 * Shows one of three overlay tips, chosen by the key_show_type extra read in onCreate. Type 1 is a
 * notice from a serialized LocalizedText, type 2 a tip whose dismissal clears show_calllog_tips,
 * and type 3 a task tip positioned by a locationY extra. onCreate sets the layout and runs
 * initData for that type itself, and each tip is closed by its own click handler. Back is consumed
 * for every type except 1.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Prefs;
import com.lanvemex.model.LocalizedText;

/**
 * 显示提示界面
 */
public class TipsActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private int showType = 0;

    private void showNotice() {
        if (getIntent() != null) {
            LocalizedText notice = (LocalizedText) getIntent()
                    .getSerializableExtra("key_notice_info");
            // A missing notice finishes at once, leaving the views unfilled.
            if (notice == null) {
                finish();
            } else {
                ((TextView) findViewById(R.id.tv_notice_title)).setText(notice
                        .getName());
                ((TextView) findViewById(R.id.tv_notice_content))
                        .setText(notice.getTitle());
                ((TextView) findViewById(R.id.tv_notice_href)).setText(notice
                        .getSubtitle());

                // The link view's text, filled from the notice subtitle above, is what onClick
                // opens as a URL; the whole panel and the close icon both finish.
                findViewById(R.id.tv_notice_href).setOnClickListener(this);
                findViewById(R.id.iv_notice_close).setOnClickListener(this);
                findViewById(R.id.rl_notice).setOnClickListener(this);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        int result = 0;
        switch (showType) {
            case 1:
                result = R.layout.activity_show_notice;
                break;
            case 2:
                result = R.layout.layout_unregist_present_tips;
                break;
            case 3:
                result = R.layout.layout_more_task_tips;
                break;
            // Any other type finishes and returns 0.
            default:
                finish();
                break;
        }
        return result;
    }

    @Override
    protected void initData() {
        setTitleVisible(false);
        switch (showType) {
            case 1:
                showNotice();
                break;
            case 2:
                findViewById(R.id.iv_unregister_present_tips).setOnClickListener(this);
                break;
            case 3:
                // Clears the flag StartActivity sets after a version change, so this tip shows
                // once per change.
                Prefs.saveBoolean("show_task_tips",
                        false);
                // The top spacer takes locationY as its height, placing the tip below that point;
                // without the extra it is 0.
                int y = getIntent().getIntExtra("locationY", 0);
                View view = findViewById(R.id.view_moretask_top);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view
                        .getLayoutParams();
                lp.height = y;
                view.setLayoutParams(lp);

                findViewById(R.id.rl_more_task_tips).setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUiMessage(Object message, int code, Object data) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_href: {
                String title = ((TextView) v).getText().toString();
                // Empty link text is ignored rather than opened.
                if (!TextUtils.isEmpty(title)) {
                    CommonUtil.openUrl(this, title);
                }
                break;
            }
            case R.id.rl_notice:
            case R.id.iv_notice_close: {
                finish();
                break;
            }
            case R.id.rl_more_task_tips: {
                finish();
                break;
            }
            case R.id.iv_unregister_present_tips: {
                Prefs.saveBoolean("show_calllog_tips", false);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // showType is read before super.onCreate so it is already set when any base setup or
        // getContentLayoutId runs.
        showType = getIntent().getIntExtra("key_show_type", 0);
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to consumed, so back is swallowed for types 2 and 3 and any unknown type; only
        // type 1 lets the base class handle it.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showType == 1) {
                handled = super.onKeyDown(keyCode, event);
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}
