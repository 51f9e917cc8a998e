/*
 * A four-page guide that opens the app and then sends the user onward. setupViews builds one
 * full-screen ImageView per guide drawable, gives them to GuidePagerAdapter, saves the current app
 * version and opens page 0. Swipes and selectPage keep the page dots and the "just in" button in
 * step, and the button shows only on the last page. The button, the "just in" text and a leftward
 * fling on the last page all call startNextScreen. That method either just closes or picks
 * registration, the main screen or the register-type choice from AppPrefs.
 */
package com.lanvemex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.UApplication;
import com.lanvemex.common.AppPrefs;
import com.lanvemex.common.AppUtils;
import com.lanvemex.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动页
 * 
 * @category UserGuideActivity
 */
public class FirstActivity extends BaseActivity {
    
    ViewPager guidePager;
    
    private ImageView pageImage1;
    private ImageView pageImage2;
    private ImageView pageImage3;
    ImageView pageImage4;
    
    private ImageView dotImage1;
    private ImageView dotImage2;
    private ImageView dotImage3;
    private ImageView dotImage4;
    
    private Button justInButton;
    private TextView justInText;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Filled in setupViews so that list index, pager position and guideDrawables index all match,
     * 0 to 3.
     */
    private List<ImageView> pageImages = new ArrayList<ImageView>(4);
    private int[] guideDrawables = {
            R.drawable.img_guide1, R.drawable.img_guide2, R.drawable.img_guide3, R.drawable.img_guide4
    };
    
    GestureDetector gestureDetector;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        
        setupViews();
    }
    
    protected void setupViews() {
        dotImage1 = (ImageView)findViewById(R.id.img_dot1);
        dotImage2 = (ImageView)findViewById(R.id.img_dot2);
        dotImage3 = (ImageView)findViewById(R.id.img_dot3);
        dotImage4 = (ImageView)findViewById(R.id.img_dot4);
        
        justInButton = (Button)findViewById(R.id.btn_guide_just_in);
        
        justInText = (TextView)findViewById(R.id.tv_just_in);
        
        // The current app version is written under "config_old_app_version" each time the guide is
        // built.
        AppPrefs.save("config_old_app_version", AppPrefs.getAppVersion());
        
        // image -1
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The single LayoutParams object above is shared by all four page views, each filling the
        // pager.
        ImageLoader imgLoader = ImageLoader.getInstance();
        
        pageImage1 = new ImageView(this);
        pageImage1.setLayoutParams(lparam);
        pageImage1.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoader.loadResource(this, guideDrawables[0], pageImage1, 0, 0);
        
        // image -2
        pageImage2 = new ImageView(this);
        pageImage2.setLayoutParams(lparam);
        pageImage2.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoader.loadResource(this, guideDrawables[1], pageImage2, 0, 0);
        
        // image -3
        pageImage3 = new ImageView(this);
        pageImage3.setLayoutParams(lparam);
        pageImage3.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoader.loadResource(this, guideDrawables[2], pageImage3, 0, 0);
        
        // image -4
        pageImage4 = new ImageView(this);
        pageImage4.setLayoutParams(lparam);
        pageImage4.setScaleType(ImageView.ScaleType.FIT_XY);
        imgLoader.loadResource(this, guideDrawables[3], pageImage4, 0, 0);
        
        // Explicit indexes keep the order that getCount, instantiateItem and destroyItem depend
        // on.
        pageImages.add(0, pageImage1);
        pageImages.add(1, pageImage2);
        pageImages.add(2, pageImage3);
        pageImages.add(3, pageImage4);
        
        guidePager = (ViewPager)findViewById(R.id.viewpager_user_guide);
        guidePager.setOnPageChangeListener(pageChangeListener);
        
        justInButton.setOnClickListener(clickListener);
        justInText.setOnClickListener(clickListener);
        
        pagerAdapter = new GuidePagerAdapter(pageImages);
        guidePager.setAdapter(pagerAdapter);
        // The touch listener copies every event into gestureDetector and then returns false, so
        // the pager still handles the swipe itself.
        guidePager.setOnTouchListener(touchListener);
        
        pagerAdapter.attachPager(guidePager);
        
        gestureDetector = new GestureDetector(this, gestureListener);
        
        // Must run after the dots, the button and the pager are assigned, because it sets all of
        // them. It marks the first dot and hides the button.
        selectPage(0);
        
        // “直接进入”是否可见
        if (AppUtils.isQuickEntryEnabled()) {
            // "Just in" text is shown only when quick entry is enabled. The last-page button
            // follows the page instead.
            justInText.setVisibility(View.VISIBLE);
        } else {
            justInText.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
            // 直接进入
                case R.id.tv_just_in:
                // The text and the last-page button lead to the same place.
                case R.id.btn_guide_just_in:
                    startNextScreen();
                    break;
            
            }
        }
    };
    
    /**
     * 按注册状态跳转到下一个页面
     */
    final void startNextScreen() {
        // When the guide is opened with "show_guide", it only closes and no other screen starts.
        boolean showGuideOnly = getIntent().getBooleanExtra("show_guide", false);
        if (showGuideOnly) {
            finish();
            return;
        }
        
        // The checks run in order. needRegister opens RegActivity. Otherwise, a chosen register
        // type or disabled quick entry leads to the main screen. Otherwise SelectRegistActivity
        // opens. For example, no type chosen with quick entry disabled starts MainActivity with
        // "sip_login" set to true.
        if (AppPrefs.needRegister()) {
            startActivity(new Intent(this, RegActivity.class));
            
        } else if (AppPrefs.hasChosenRegisterType() || !AppUtils.isQuickEntryEnabled()) {
            // Only a chosen type that is also pending goes through enterMain(false). A chosen type
            // that is not pending starts MainActivity directly.
            if (AppPrefs.hasChosenRegisterType() && AppPrefs.isRegisterPending()) {
                UApplication.getInstance().enterMain(false);
            } else {
                Intent intentMain = new Intent(this, MainActivity.class);
                intentMain.putExtra("sip_login", true);
                startActivity(intentMain);
            }
            
            // 跳到注册方式选择页面
        } else {
            startActivity(new Intent(this, SelectRegistActivity.class));
        }
        
        // Finishing after the start removes the guide from the back stack for every route.
        finish();
    }
    
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            // Sets the button for the new page. selectPage then applies the same rule and moves
            // the selected dot.
            switch (position) {
                case 0:
                    justInButton.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    justInButton.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    justInButton.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    justInButton.setVisibility(View.VISIBLE);
                    break;
            }
            
            selectPage(position);
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            
        }
    };
    
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
        
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
        
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts when the finger moves left more than 120 px. For example, from x=500
            // to x=300 is 200 px, so on the last page (index 3, the only one above 2)
            // startNextScreen runs. touchListener ignores the detector's result, so these return
            // values have no effect on the pager.
            if (e1 != null && e2 != null && e1.getX() - e2.getX() > 120) {
                if (guidePager.getCurrentItem() > 2) {
                    startNextScreen();
                    return false;
                }
            }
            
            return true;
        }
        
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };
    
    /**
     * Clears all four dots and then marks the one for index. An index outside 0 to 3 marks the
     * first dot and hides the button.
     */
    final void selectPage(int index) {
        guidePager.setCurrentItem(index, true);
        
        dotImage1.setSelected(false);
        dotImage2.setSelected(false);
        dotImage3.setSelected(false);
        dotImage4.setSelected(false);
        
        switch (index) {
            case 0:
                justInButton.setVisibility(View.INVISIBLE);
                dotImage1.setSelected(true);
                break;
            case 1:
                justInButton.setVisibility(View.INVISIBLE);
                dotImage2.setSelected(true);
                break;
            case 2:
                justInButton.setVisibility(View.INVISIBLE);
                dotImage3.setSelected(true);
                break;
            case 3:
                justInButton.setVisibility(View.VISIBLE);
                dotImage4.setSelected(true);
                break;
            default:
                justInButton.setVisibility(View.INVISIBLE);
                dotImage1.setSelected(true);
                break;
        }
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return false;
        }
    };
    
    @Override
    protected void onDestroy() {
        
        // Clears the page fields and asks for a garbage collection before the base class is torn
        // down. System.gc is only a request to the runtime.
        pageImage1 = null;
        pageImage2 = null;
        pageImage3 = null;
        pageImage4 = null;
        
        System.gc();
        
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like FeedBackActivity, the back key finishes the screen and is reported as handled.
        boolean retVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                retVal = super.onKeyDown(keyCode, event);
                break;
        }
        
        return retVal;
    }
    
    /**
     * Serves the fixed list of prebuilt page views instead of creating views. Each view is added
     * to the pager when its page is created and removed when the page is destroyed. POSITION_NONE
     * makes the pager treat every page as changed whenever the data set changes, and saveState
     * returning null means the adapter keeps no state of its own.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        
        private List<ImageView> pageViews;
        private ViewPager attachedPager;
        
        public GuidePagerAdapter(List<ImageView> views) {
            pageViews = views;
        }
        
        public void attachPager(ViewPager pager) {
            attachedPager = pager;
        }
        
        @Override
        public int getCount() {
            return pageViews.size();
        }
        
        @Override
        public Parcelable saveState() {
            return null;
        }
        
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the view itself, so an identity check is
            // enough.
            return view == object;
        }
        
        /**
         * Removes the view for this position and requests a collection. The view stays in
         * pageViews and is added again if the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(pageViews.get(position));
            System.gc();
        }
        
        @Override
        public Object instantiateItem(View container, int position) {
            // Falls back to the container as the pager when attachPager was not called first.
            if (attachedPager == null) {
                attachedPager = (ViewPager)container;
            }
            
            // The same ImageView is reused each time this position is created. It is inserted at
            // child index 0.
            ImageView iv = pageViews.get(position);
            ((ViewPager)container).addView(iv, 0);
            
            return iv;
        }
        
    }
    
    @Override
    public void handleUIEvent(Object msgObj, int action, Object obj) {
    
    }
    
    @Override
    public void registerEvents() {
    
    }
    
    @Override
    public void unregisterEvents() {
    
    }
    
}
