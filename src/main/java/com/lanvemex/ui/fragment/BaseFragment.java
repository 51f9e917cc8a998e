/*
 * Fragment base. onAttach keeps the host activity, and onCreateView inflates the id from
 * getContentView. onActivityCreated finds the shared title views in the root before calling
 * initSubView and then registerListener. onCoreEvent reposts each event onto a main-looper
 * Handler, so handleUIEvent always runs on the UI thread. showTitle slides the title bar and
 * reports the result through TitleVisibileChanged. Only the most recent loading dialog is kept for
 * dismissLoadingDialog.
 */
package com.lanvemex.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.core.UiEventListener;
import com.lanvemex.ui.view.CustomDialog;

/**
 * Base of the fragments: inflates getContentView() (0: the subclass inflates its own view), binds
 * the title views of that view, then runs initSubView and registerListener before the subclass's
 * onActivityCreated body. unregisterListener runs in onDestroy. UCore's notifications reach
 * handleUIEvent on the UI thread.
 */
public abstract class BaseFragment extends Fragment implements UiEventListener {

    protected Activity activity;
    protected ViewGroup layoutTitle;
    protected TextView tvActivityTitle, tvLeftTextTitle;
    protected ImageView ivLeftBtn, ivRightBtn;
    private TitleVisibileChanged titleVisibleListener;
    private CustomDialog loadingDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract int getContentView();

    protected abstract void initSubView(View root);

    public abstract void registerListener();

    public abstract void unregisterListener();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for CustomDialog.showLoading, which is given this activity.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A 0 id returns null here, so such a subclass must override onCreateView to supply its
        // view; getContentView is called twice and should return the same id.
        return getContentView() == 0 ? null : inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View root = getView();
        // findViewById gives null for a missing id, so showTitle needs rl_title in the layout.
        layoutTitle = (ViewGroup) root.findViewById(R.id.rl_title);
        tvActivityTitle = (TextView) root.findViewById(R.id.tv_title_name);
        tvLeftTextTitle = (TextView) root.findViewById(R.id.tv_title_left);
        ivLeftBtn = (ImageView) root.findViewById(R.id.btn_title_left);
        ivRightBtn = (ImageView) root.findViewById(R.id.btn_title_right);
        // Title views are bound before initSubView so subclasses can use them, and listeners
        // register only after the subviews exist.
        initSubView(root);
        registerListener();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated, before the fragment's own teardown.
        unregisterListener();
        super.onDestroy();
    }

    @Override
    public void onCoreEvent(final Object sender, final int type, final Object param) {
        // Posting to the main looper moves the handling onto the UI thread, whatever thread
        // delivered the event; sender, type and param are passed on unchanged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleUIEvent(sender, type, param);
            }
        });
    }

    public void setTitleVisibleListener(TitleVisibileChanged listener) {
        titleVisibleListener = listener;
    }

    /**
     * Slides the title bar in or out (at once unless animate), then tells the listener.
     */
    public void showTitle(final boolean show, boolean animate) {
        // Made visible first so a GONE bar can slide in; the offset uses the bar's height, e.g. a
        // 48 px bar moves to -48 to hide.
        layoutTitle.setVisibility(View.VISIBLE);
        layoutTitle.animate().translationY(show ? 0 : -layoutTitle.getHeight()).setDuration(animate ? 200 : 0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The final visibility is applied only after the slide, so a hiding bar
                        // stays drawn while it moves out.
                        layoutTitle.setVisibility(show ? View.VISIBLE : View.GONE);
                        if (titleVisibleListener != null) {
                            if (show) {
                                titleVisibleListener.onShowed();
                            } else {
                                titleVisibleListener.onHided();
                            }
                        }
                    }
                });
    }

    protected void showLoadingDialog(String content, boolean cancelable) {
        // Overwrites the field, so only the latest dialog is later closed by dismissLoadingDialog.
        loadingDialog = CustomDialog.showLoading(activity, content, null, cancelable);
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a second dismiss call does nothing.
            loadingDialog = null;
        }
    }
}
