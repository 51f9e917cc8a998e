/*
 * Shared base for the app's screens that fixes the order of lifecycle hooks. onCreate calls
 * registerEvents, then, for template screens, builds the title bar and calls initData and
 * initView. onDestroy calls unregisterActivity, unregisterEvents and releaseResources before
 * super, and onResume registers the screen with UApplication each time. One loading dialog per
 * screen is built lazily and reused by every showLoading variant until dismissLoading drops it.
 * The back key is always consumed: it either passes the screen to UApplication.sendTaskToBack or
 * finishes it.
 */
package com.lanvemex.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.core.CoreListener;
import com.lanvemex.core.UiEventListener;
import com.lanvemex.http.ErrorMessages;
import com.lanvemex.http.result.BaseResult;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Base for screens built on activity_base: a shared title bar above a container that holds the
 * subclass's content layout. It also receives core events and hands them to onUiMessage on the UI
 * thread. Screens that set their own content view (getContentLayoutId() below 0) skip that
 * template and take events in handleUIEvent, between registerEvents and unregisterEvents.
 */
public abstract class BaseActivity extends FragmentActivity implements CoreListener, UiEventListener {
    /**
     * Runtime class names whose back key goes to UApplication.sendTaskToBack instead of finish;
     * handleBack checks getClass().getName() against this list.
     */
    private static String[] allowedActivityNames = new String[]{DialpadActivity.class.getName(),
            CallLogActivity.class.getName(), ContactActivity.class.getName(), MessageActivity.class.getName(),
            GainPhoneFeeActivity.class.getName()};
    /**
     * Null until the first showLoading and again after dismissLoading, so the text and cancelable
     * flag passed in only take effect when a new dialog is built.
     */
    private CustomDialog loadingDialog;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; getHandler
     * lets helpers such as ChatTimerTask move work there.
     */
    private Handler handler = new Handler();

    /**
     * The title views and container are assigned only in initTitleBar, so they stay null on
     * screens whose content layout id is negative.
     */
    protected View titleView;
    protected TextView titleText;
    protected LinearLayout container;

    protected ImageView leftButton;
    protected ImageView rightButton;

    protected TextView titleLeftText;//主item标题
    protected TextView titleRightText;//右边文字按钮
    protected TextView midTitleLeftText;//中间item标题
    protected TextView midTitleRightText;//中间item按钮
    protected RelativeLayout titleLayout;

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    protected void initView() {
    }

    public void releaseResources() {
    }

    public void handleUIEvent(Object sender, int event, Object obj) {
    }

    /**
     * Runs at the very start of onCreate, before the layout check, so every subclass gets it.
     */
    public void registerEvents() {
    }

    public void unregisterEvents() {
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        registerEvents();
        // A negative id means the subclass sets its own content; since getLayoutId defaults to -1,
        // a subclass that overrides neither method takes this path.
        if (getContentLayoutId() < 0) {
            return;
        }
        setContentView(R.layout.activity_base);
        initTitleBar();
        initData();
        initView();
    }

    private void initTitleBar() {
        titleView = findViewById(R.id.activity_base_title);
        titleLayout = (RelativeLayout) titleView.findViewById(R.id.rl_title);
        titleText = (TextView) titleView.findViewById(R.id.tv_title_name);
        leftButton = (ImageView) titleView.findViewById(R.id.btn_title_left);
        rightButton = (ImageView) titleView.findViewById(R.id.btn_title_right);
        titleLeftText = (TextView) findViewById(R.id.tv_title_left);
        titleRightText = (TextView) findViewById(R.id.tv_title_right);
        midTitleLeftText = (TextView) findViewById(R.id.tv_mid_title_left);
        midTitleRightText = (TextView) findViewById(R.id.tv_mid_title_right);

        titleView.setVisibility(View.VISIBLE);
        // Both buttons start INVISIBLE, keeping their space in the bar.
        leftButton.setVisibility(View.INVISIBLE);
        // The left button always finishes, even on screens listed in allowedActivityNames whose
        // back key only hands the task to sendTaskToBack.
        leftButton.setOnClickListener(new BaseActivityCloseListener(this));

        rightButton.setVisibility(View.INVISIBLE);

        container = (LinearLayout) findViewById(R.id.activity_container);

        // Zero leaves the container empty under the title bar; a positive id is inflated into it.
        if (getContentLayoutId() != 0) {
            LayoutInflater inflater = LayoutInflater.from(getBaseContext());
            // Inflating with a null parent drops the root's layout attributes, which is why
            // MATCH_PARENT is given to addView below.
            View view = inflater.inflate(getContentLayoutId(), null);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 返回键：主界面退到后台，其他界面直接关闭
     */
    private void handleBack() {
        if (CommonUtil.containsString(getClass().getName(), allowedActivityNames)) {
            UApplication.getInstance().sendTaskToBack(this);
        } else {
            this.finish();
        }
    }

    /**
     * 提供内容布局
     */
    protected int getContentLayoutId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return -1;
    }

    protected void setContentBottomPadding(int bottomPadding) {
        // Only the bottom padding changes; the other three sides are read back and kept.
        if (getContentLayoutId() != 0) {
            container.setPadding(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), bottomPadding);
        }
    }

    /**
     * Reached on the UI thread from onCoreEvent and forwarded unchanged, so subclasses only
     * override handleUIEvent.
     */
    public void onUiMessage(Object sender, int event, final Object obj) {
        handleUIEvent(sender, event, obj);
    }

    protected Handler getHandler() {
        return handler;
    }

    @Override
    public void onCoreEvent(final Object sender, final int event, final Object obj) {
        // Core events may come from any thread; runOnUiThread runs the dispatch at once when
        // already on the UI thread and posts it otherwise.
        this.runOnUiThread(new MessageDispatchRunnable(this, sender, event, obj));
    }

    /**
     * 显示loading对话框
     */
    protected void showLoading(String content) {
        // An existing dialog is only shown again and keeps its old text; updateLoadingText is the
        // way to change it.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.showLoading(this, content, null, false);
        } else {
            loadingDialog.show();
        }
    }

    protected void showLoading(int messageId) {
        showLoadingById(messageId);
    }

    protected void showLoading(String content, boolean cancelable) {
        showLoadingCancelable(content, cancelable);
    }

    /**
     * 设定loading对话框是否支持手动取消
     */
    protected void showLoadingCancelable(String content, boolean cancelable) {
        // cancelable only applies when the dialog is first built; a reused dialog keeps its
        // earlier setting.
        if (loadingDialog == null) {
            loadingDialog = CustomDialog.showLoading(this, content, null, cancelable);
        } else {
            loadingDialog.show();
        }
    }

    /**
     * 显示loading对话框
     */
    protected void showLoadingById(int messageId) {
        String content = getString(messageId);
        showLoading(content);
    }

    protected void showLoadingById(int messageId, boolean cancelable) {
        showLoadingCancelable(getString(messageId), cancelable);
    }

    /**
     * 修改loading内容信息
     */
    protected void updateLoadingText(String content) {
        // Without a dialog this builds a non-cancelable one with the text; otherwise it rewrites
        // tv_loading_dialog_content and shows the dialog again.
        if (loadingDialog == null) {
            showLoading(content);
        } else {
            TextView contentView = (TextView) loadingDialog.getContentView().findViewById(R.id.tv_loading_dialog_content);
            contentView.setText(content);
            loadingDialog.show();
        }
    }

    /**
     * 修改loading内容信息
     */
    protected void updateLoadingTextById(int messageId) {
        String content = getString(messageId);
        updateLoadingText(content);
    }

    /**
     * 设置标题栏是否显示
     */
    protected void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void setTitleBarVisible(boolean visible) {
        setTitleVisible(visible);
    }

    protected void handleFailedResult(BaseResult result) {
        CommonUtil.showToast(result.getDesc());
    }

    protected void handleErrorToast(int errorCode) {
        CommonUtil.showToast(ErrorMessages.getMessage(errorCode));
    }

    protected void hideLoading() {
        dismissLoading();
    }

    /**
     * 隐藏loading对话框
     */
    protected void dismissLoading() {
        try {
            // A dialog that exists but is hidden is neither cancelled nor cleared, so the next
            // showLoading reuses it.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
            // 忽略关闭对话框时的异常
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in this order before super.onDestroy: unregister from the application, drop
        // event subscriptions, then let the subclass release what it holds.
        UApplication.getInstance().unregisterActivity(this);
        unregisterEvents();
        releaseResources();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registered on every resume; the only unregister call is in onDestroy, not onPause.
        UApplication.getInstance().registerActivity(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is handled on key down and reported as consumed, so the default back behavior
            // never runs.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
