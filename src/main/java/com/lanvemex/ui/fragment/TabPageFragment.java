/*
 * Abstract base for the pages of a tab host. Each lifecycle callback writes a debug line tagged
 * with the concrete subclass's simple name, so a page's life can be traced in the log, and
 * otherwise defers to BaseFragment. Subclasses must answer sub-page pause and resume and decide
 * whether they consumed a back-key press. It also styles the inherited left button ivLeftBtn as a
 * small round avatar and can change that button's transparency.
 */
package com.lanvemex.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.common.CommonUtil;
import com.lanvemex.common.Logger;

/**
 * Tab页Fragment基类
 *
 */
public abstract class TabPageFragment extends BaseFragment {
    /**
     * All pages share this tag; the message carries the subclass name, e.g. a subclass Foo logs
     * "Foo:onStart".
     */
    private static final String LOG_TAG = "TabPageFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onCreateView");
        // Adds no layout of its own; the view is whatever BaseFragment builds.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onStart");
    }

    @Override
    public void onResume() {
        // For resume and every teardown callback the log comes before super, so the line precedes
        // the base class's work; the setup callbacks log after super.
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onStop");
    }

    @Override
    public void onDestroyView() {
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Logger.logDebug(LOG_TAG, getClass().getSimpleName() + ":" + "onDetach");
        super.onDetach();
    }

    /**
     * 子Tab页暂停时调用
     */
    public abstract void onSubPagePause();

    /**
     * 子Tab页开始
     */
    public abstract void onSubPageResume();

    /**
     * 返回键down事件处理
     *
     * @return 是否已经处理
     */
    public abstract boolean onBackKeyDown();


    /**
     * Does nothing while ivLeftBtn is null; View alpha runs from 0 (invisible) to 1 (opaque).
     */
    public void setPhotoAlpha(float alpha) {
        if (ivLeftBtn != null) {
            ivLeftBtn.setAlpha(alpha);
        }
    }

    /**
     * Shows the user's own photo from Prefs, or the default photo when none is stored. It makes
     * the button a 29dp square with a 10dp left margin. The 2px padding is in raw pixels, not dp.
     */
    protected void showMyPhoto() {
        if (ivLeftBtn != null) {
            ivLeftBtn.setVisibility(View.VISIBLE);
            Bitmap bitmap = Prefs.getAvatarBitmap();
            if (bitmap != null) {
                ivLeftBtn.setImageBitmap(bitmap);
            } else {
                ivLeftBtn.setImageResource(R.drawable.img_contact_default_photo);
            }

            // The button's parent must be a RelativeLayout, otherwise this cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivLeftBtn.getLayoutParams();
            lp.width = CommonUtil.dpToPx(getActivity(), 29);
            lp.height = CommonUtil.dpToPx(getActivity(), 29);
            ivLeftBtn.setScaleType(ImageView.ScaleType.FIT_XY);
            lp.leftMargin = CommonUtil.dpToPx(getActivity(), 10);
            ivLeftBtn.setPadding(2, 2, 2, 2);
            // Re-applying the mutated params is what makes the new size and margin take effect on
            // the next layout.
            ivLeftBtn.setLayoutParams(lp);
            // The circle background shows through the 2px padding around the photo.
            ivLeftBtn.setBackgroundResource(R.drawable.shape_white_circle);
        }
    }
}
