/*
 * Extends a list view with pull-to-refresh: a header row sits above the first item and is hidden
 * by a negative top padding equal to its measured height. Touch events drive a state machine over
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. onScroll records the first visible
 * position, so a pull only starts at the top. updateHeaderState redraws the header for each state,
 * and releasing past the threshold calls the refresh callback and shows the refresh time. The
 * header stays open until resetState is called, and touches are not tracked until a refresh
 * listener is set.
 */
package com.lanvemex.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvemex.R;
import com.lanvemex.common.CommonUtil;

/**
 * 定制 ListView，实现下拉刷新
 */
public class ChatInfoListView extends ListView implements
        AbsListView.OnScrollListener {

    private static final String TAG = null;

    private LinearLayout headerView;

    /**
     * 用来指定手势操作的状态
     */
    private final static int RELEASE_TO_REFRESH = 0;
    private final static int PULL_TO_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;
    private final static int LOADING = 4;

    /**
     * 是否由松开刷新状态转回下拉刷新状态
     */
    private boolean bounceBack;

    /**
     * 下拉刷新的回调接口
     */
    private ActionCallback refreshListener;

    /**
     * 表头View的宽、高
     */
    private int headerWidth;
    /**
     * The measured header height is used both as the hiding padding and as the pull threshold. It
     * is measured once, in initView.
     */
    private int headerHeight;

    /**
     * headerView 的 LayoutInflater
     */
    private LayoutInflater inflater;

    /**
     * HeaderView 里面的内容
     */
    private ImageView arrowImage;
    private ProgressBar progressBar;
    private TextView titleText, lastRefreshText;
    private LinearLayout lastRefreshLayout;

    /**
     * The arrow flips up over 250 ms when the pull passes the threshold and back down over 200 ms
     * when it falls below. Fill-after keeps the arrow at its end angle.
     */
    private RotateAnimation rotateUp, rotateDown;

    /**
     * 当前的状态
     */
    private int state;

    /**
     * 是否正在跟踪下拉手势
     */
    private boolean pulling;

    /**
     * 是否启用刷新功能
     */
    private boolean refreshEnabled;

    /**
     * 上次刷新的时间
     */
    private String lastRefreshTime;

    /**
     * 当前能够显示的一个 item 的下标
     */
    private int firstVisibleItem;

    /**
     * 拉取数据的开始Y坐标
     */
    private int startY;

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 构造
     */
    public ChatInfoListView(Context context) {
        super(context);
        initView(context);
    }

    public ChatInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化 HeaderView，添加相应的 Listener
     */
    private void initView(Context context) {

        // 缓存背景色设为透明
        this.setCacheColorHint(Color.TRANSPARENT);

        inflater = LayoutInflater.from(context);
        headerView = (LinearLayout) inflater.inflate(
                R.layout.layout_info_listview, null);
        lastRefreshLayout = (LinearLayout) headerView.findViewById(R.id.ll_head_lasttime);

        arrowImage = (ImageView) headerView.findViewById(R.id.iv_head_arrow);
        arrowImage.setMinimumWidth(70);
        arrowImage.setMinimumHeight(50);
        progressBar = (ProgressBar) headerView
                .findViewById(R.id.pb_head_progressBar);
        titleText = (TextView) headerView.findViewById(R.id.tv_head_title);
        lastRefreshText = (TextView) headerView.findViewById(R.id.tv_head_lasttime);
        // The header is measured before it is attached so its height is known for the negative
        // padding. Without this, getMeasuredHeight would still be 0 and the header would not be
        // hidden.
        measureHeader(headerView);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
        // A top padding of minus the height pushes all header content above the list top. For
        // example, a 60 px header gets padding -60 and is fully hidden.
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        headerView.invalidate();
        addHeaderView(headerView);
        // The list listens to its own scrolling so it can keep firstVisibleItem current.
        setOnScrollListener(this);

        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(250);
        rotateUp.setFillAfter(true);

        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);
        // The list starts idle, with touch handling off until setOnRefreshListener is called and
        // the last-refresh row hidden because the time is null.
        state = DONE;
        refreshEnabled = false;
        setLastRefreshTime(null);
    }

    /**
     * 测量 HeaderView 的尺寸
     */
    private void measureHeader(View view) {
        // With no layout params yet, full width and wrap-content height are assumed.
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is unspecified mode with size 0, so the width is not bounded by a
        // real parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly. Wrap or match heights are measured
        // unspecified, so the content decides.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Each case sets the visibility of the arrow, the spinner and the title. DONE and REFRESHING
     * also set the padding that hides or fully shows the header.
     */
    private void updateHeaderState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                // 清除动画，在播放可以起到更新作用
                arrowImage.clearAnimation();
                // 旋转动画效果
                arrowImage.startAnimation(rotateUp);
                titleText.setText(R.string.release_refresh);
                break;
            case PULL_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (bounceBack) {
                    bounceBack = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                    titleText.setText(R.string.drop_down_refresh);
                } else {
                    titleText.setText(R.string.drop_down_refresh);
                }
                break;
            case REFRESHING:
                // Zero padding shows the whole header while the refresh runs.
                headerView.setPadding(0, 0, 0, 0);
                progressBar.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                titleText.setText(R.string.refreshing);
                break;
            case DONE:
                // The hidden padding and the arrow image are restored after refreshing swapped the
                // arrow for the spinner.
                headerView.setPadding(0, -1 * headerHeight, 0, 0);
                progressBar.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.refresh_buttom_arrow);
                titleText.setText(R.string.drop_down_refresh);
                break;
        }
    }

    /**
     * 触发下拉刷新的动作
     */
    private void triggerRefresh() {
        // 调用刷新接口
        if (refreshListener != null) {
            // The callback runs before the time is recorded. The header stays in REFRESHING until
            // resetState is called.
            refreshListener.onAction();
        }
        lastRefreshTime = CommonUtil.formatDateTime(System
                .currentTimeMillis());
        setLastRefreshTime(lastRefreshTime);
    }

    /**
     * A null or empty time hides the whole last-refresh row instead of showing a blank time.
     */
    private void setLastRefreshTime(String time) {
        if (TextUtils.isEmpty(time)) {
            lastRefreshLayout.setVisibility(View.GONE);
        } else {
            lastRefreshLayout.setVisibility(View.VISIBLE);
            lastRefreshText.setText(time);
        }
    }

    /**
     * 重置为初始状态，隐藏 HeaderView
     */
    public void resetState() {
        state = DONE;
        updateHeaderState();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // This is stored so touch handling knows whether the list is at its top; a pull only
        // begins when it is 0.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Until a refresh listener is set, every touch goes straight to the list.
        if (refreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 第一项显示且不在拉动刷新
                    if (firstVisibleItem == 0 && !pulling) {
                        pulling = true;
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 没有在刷新
                    if (state != REFRESHING && state != LOADING) {
                        // The two checks run in order. Once PULL_TO_REFRESH has been reset to
                        // DONE, the second check no longer matches, so a short pull never triggers
                        // a refresh.
                        if (state == PULL_TO_REFRESH) {
                            // 松开回到初始状态
                            state = DONE;
                            updateHeaderState();
                        }
                        if (state == RELEASE_TO_REFRESH) {
                            state = REFRESHING;
                            updateHeaderState();
                            triggerRefresh();
                        }
                    }
                    // Tracking always ends on release, so the next gesture measures from a fresh
                    // startY.
                    pulling = false;
                    bounceBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 获得移动时的Y坐标
                    int y = (int) ev.getY();
                    // If the list reaches its top during a move rather than at touch down, the
                    // pull starts from the current y.
                    if (!pulling && firstVisibleItem == 0) {
                        pulling = true;
                        startY = y;
                    }

                    if (pulling && state != REFRESHING && state != LOADING) {
                        if (state == RELEASE_TO_REFRESH) {
                            // 处理向上滑动的情况
                            this.setSelection(0);

                            // Drag distances are divided by 3, so the header moves at a third of
                            // the finger's speed. For example, with a 60 px header a 150 px drag
                            // gives 50 < 60, which falls back to PULL_TO_REFRESH.
                            if (((y - startY) / 3) < headerHeight && (y - startY) > 0) {
                                // 回退到下拉刷新状态
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            } else if (y - startY <= 0) {
                                // 回到初始状态
                                state = DONE;
                                updateHeaderState();
                            }
                        }

                        // 还没有被拉到可以松开刷新的状态
                        if (state == PULL_TO_REFRESH) {
                            // 往下拉到露出HeaderView的时候
                            this.setSelection(0);
                            // The threshold is reached once drag/3 equals the header height, which
                            // is 180 px for a 60 px header. bounceBack is armed here so that a
                            // later fall-back plays the reverse rotation.
                            if (((y - startY) / 3) >= headerHeight) {
                                state = RELEASE_TO_REFRESH;
                                bounceBack = true;
                                updateHeaderState();
                            } else if (y - startY <= 0) {
                                // 整个头部还未显示的时候
                                state = DONE;
                                updateHeaderState();
                            }
                        }

                        // 初始状态下开始下拉
                        if (state == DONE) {
                            // These blocks run in sequence within one move event, so a state
                            // changed above is handled again below in the same event. For example,
                            // DONE turning into PULL_TO_REFRESH here gets its padding set at once.
                            if ((y - startY) > 0) {
                                state = PULL_TO_REFRESH;
                                updateHeaderState();
                            }
                        }

                        // The padding grows from -headerHeight toward 0. With a 60 px header and a
                        // 90 px drag it is -60 + 30 = -30, so half the header shows.
                        if (state == PULL_TO_REFRESH) {
                            // y开始时的高度是负值，我们可以设置 padding值，使得刚开始不可见，然后随着下拉越来越可见
                            headerView.setPadding(0, -1 * headerHeight + (y - startY) / 3, 0, 0);
                        }

                        // 拉动超过HeaderView的高度就可以松开刷新
                        if (state == RELEASE_TO_REFRESH) {
                            // 可以下拉的空间：（y - startY）/ 3) - headerHeight
                            int pad = ((y - startY) / 3) - headerHeight;
                            // Past the threshold, the extra padding is the overshoot beyond the
                            // header height, capped at one header height. For example, a 240 px
                            // drag with a 60 px header gives 80 - 60 = 20.
                            headerView.setPadding(0,
                                    pad > headerHeight ? headerHeight : pad,
                                    0, 0);
                        }
                    }
                    break;
            }
        }
        // The event is always passed on to ListView afterwards, so normal scrolling and item
        // clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * Setting a listener is what turns pull-to-refresh on. Passing null still enables it, but the
     * callback is then skipped.
     */
    public void setOnRefreshListener(ActionCallback refreshListener) {
        this.refreshListener = refreshListener;
        refreshEnabled = true;
    }
}
