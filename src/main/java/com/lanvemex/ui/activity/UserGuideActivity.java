/*
 * Shows a three-page image guide in a ViewPager with one dot indicator per page and a just-in
 * button. initData builds the three full-size ImageViews, wires the page, click, touch and fling
 * listeners, records the current app version as config_old_app_version and selects page 0.
 * closeGuide routes to login or the tabs by the same rule as StartActivity, unless the show_guide
 * extra is set. onDestroy evicts the guide images from PhotoCache.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvemex.R;
import com.lanvemex.common.Prefs;
import com.lanvemex.data.PhotoCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户导航界面
 */
public class UserGuideActivity extends BaseActivity {

    /**
     * 导航按钮图像
     */
    private ImageView dotIndicator1;
    private ImageView dotIndicator2;
    private ImageView dotIndicator3;

    /**
     * 跳过按钮
     */
    private Button justInButton;
    /**
     * 导航页面
     */
    private ImageView guidePage1;
    private ImageView guidePage2;
    ImageView guidePage3;

    /**
     * Holds the three page views in order; GuidePagerAdapter receives this list.
     */
    private List guidePages = new ArrayList(6);
    /**
     * 导航页面视图
     */
    ViewPager guidePager;
    /**
     * 导航页面适配器
     */
    private GuidePagerAdapter guideAdapter;

    GestureDetector gestureDetector;

    /**
     * Drawable ids of the three pages; onDestroy uses the same ids, as strings, as PhotoCache
     * keys.
     */
    int[] guideImages = {R.drawable.img_guide1, R.drawable.img_guide2,
            R.drawable.img_guide3};

    private View.OnClickListener buttonClickListener = new GuideSkipClickListener(this);

    /**
     * page切换监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new GuidePageListener(this);

    /**
     * 手势监听
     */
    private GestureDetector.OnGestureListener gestureListener = new GuideFlingGestureListener(this);
    private View.OnTouchListener touchListener = new GuideTouchListener(this);

    /**
     * 选择导航页
     *
     * @param page
     */
    final void selectGuidePage(int page) {
        // Animated move, then all dots are cleared and the one for the page is selected. Any index
        // outside 0-2 lights the first dot, so 5 selects dotIndicator1.
        guidePager.setCurrentItem(page, true);
        dotIndicator1.setSelected(false);
        dotIndicator2.setSelected(false);
        dotIndicator3.setSelected(false);

        switch (page) {
            case 0: {
                dotIndicator1.setSelected(true);
                break;
            }
            case 1: {
                dotIndicator2.setSelected(true);
                break;
            }
            case 2: {
                dotIndicator3.setSelected(true);
                break;
            }
            default:
                dotIndicator1.setSelected(true);
        }
    }


    final void closeGuide() {
        // With show_guide set, the guide only finishes. Otherwise it routes the same way
        // StartActivity does for an unchanged version.
        if (!getIntent().getBooleanExtra("show_guide", false)) {
            if (Prefs.isPhoneUserWithoutPassword())
            {
                startActivity(new Intent(UserGuideActivity.this,
                        LoginActivity.class));
            } else {
                Intent intent = new Intent(UserGuideActivity.this,
                        TabActivity.class);
                // Same sip_login extra that StartActivity adds when opening the tabs.
                intent.putExtra("sip_login", true);
                startActivity(intent);
            }
        }
        finish();
    }


    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_user_guide;
    }


    @Override
    protected void initData() {
        setTitleVisible(false);
        container.setPadding(0, 0, 0, 0);

        dotIndicator1 = (ImageView) findViewById(R.id.img_dot1);
        dotIndicator2 = (ImageView) findViewById(R.id.img_dot2);
        dotIndicator3 = (ImageView) findViewById(R.id.img_dot3);

        justInButton = (Button) findViewById(R.id.btn_guide_just_in);

        // Stores the current version under config_old_app_version as soon as the guide is set up,
        // before any page is viewed.
        Prefs.saveString("config_old_app_version",
                Prefs.getAppVersion());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Each page is a plain ImageView stretched with FIT_XY to fill the pager; no image is set
        // on it here.
        guidePage1 = new ImageView(this);
        guidePage1.setLayoutParams(params);
        guidePage1.setScaleType(ImageView.ScaleType.FIT_XY);

        guidePage2 = new ImageView(this);
        guidePage2.setLayoutParams(params);
        guidePage2.setScaleType(ImageView.ScaleType.FIT_XY);

        guidePage3 = new ImageView(this);
        guidePage3.setLayoutParams(params);
        guidePage3.setScaleType(ImageView.ScaleType.FIT_XY);


        guidePages.add(0, guidePage1);
        guidePages.add(1, guidePage2);
        guidePages.add(2, guidePage3);

        guidePager = (ViewPager) findViewById(R.id.viewpager_user_guide);

        //设置监听
        guidePager.setOnPageChangeListener(pageChangeListener);
        justInButton.setOnClickListener(buttonClickListener);

        // The adapter gets the page list here and the pager itself through setPager after
        // setAdapter.
        guideAdapter = new GuidePagerAdapter(this, guidePages);

        guidePager.setAdapter(guideAdapter);
        guidePager.setOnTouchListener(touchListener);

        guideAdapter.setPager(guidePager);
        gestureDetector = new GestureDetector(this, gestureListener);
        // Starting at page 0 also selects the first dot.
        selectGuidePage(0);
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
    protected void onDestroy() {
        // The page views are dropped and their bitmaps evicted by drawable id string before
        // super.onDestroy.
        guidePage1 = null;
        guidePage2 = null;
        guidePage3 = null;
        PhotoCache.removeBitmap(String.valueOf(R.drawable.img_guide1));
        PhotoCache.removeBitmap(String.valueOf(R.drawable.img_guide2));
        PhotoCache.removeBitmap(String.valueOf(R.drawable.img_guide3));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the guide without routing to login or the tabs, unlike closeGuide.
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


}
