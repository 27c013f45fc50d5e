/*
 * Turns a ListView into a list with pull-down refresh and a footer "load more" button. The header
 * is measured once in init and hidden by a negative top padding equal to its height. onTouchEvent
 * tracks the drag from a recorded start Y while the first visible row is index 0, which onScroll
 * keeps in mFirstItemIndex. The drag moves mState among DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * and REFRESHING, and changeHeaderViewByState redraws the header for each state. Releasing past
 * the threshold calls the refresh listener, and the caller must then call onHeadRefreshComplete or
 * refreshComplete to return to DONE. The footer button calls a separate listener and is reset
 * through onFooterRefreshComplete, onFooterNodata or refreshComplete.
 */
package com.belsanor.netease.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.netease.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新和上拉加载更多
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 松开刷新
     */
    private static final int RELEASE_TO_REFRESH = 0;
    /**
     * 下拉刷新
     */
    private static final int PULL_TO_REFRESH = 1;
    /**
     * 刷新数据中
     */
    private static final int REFRESHING = 2;
    /**
     * 刷新完成
     */
    private static final int DONE = 3;

    private LayoutInflater mInflater;

    /**
     * 头部，下拉刷新布局
     */
    private LinearLayout mHeadView;
    /**
     * 底部，上拉加载更多布局
     */
    private RelativeLayout mFooterView;
    /**
     * Header child views, looked up once in init and then updated only by changeHeaderViewByState
     * and onHeadRefreshComplete.
     */
    private ImageView mArrowImageView;
    private ProgressBar mHeadProgressBar;
    private TextView mTipsTextView;
    private TextView mLastUpdateTextView;

    /**
     * 用于保证startY的值在一个完整的touch事件中只被记录一次
     */
    private boolean mIsRecorded;

    /**
     * 不可见头部的高度
     */
    private int mHeadContentHeight;
    /**
     * 不可见头部的宽度
     */
    private int mHeadContentWidth;

    /**
     * Y of the touch where the current pull began; every drag distance is the current Y minus this
     * value, and it goes back to 0 on ACTION_UP.
     */
    private int mStartY;
    /**
     * Last firstVisibleItem reported to onScroll; 0 means the header row is at the top, which is
     * what allows pull handling in onTouchEvent.
     */
    private int mFirstItemIndex;

    /**
     * 当前状态：松开刷新，下拉刷新，刷新数据中，刷新完成
     */
    private int mState = DONE;

    /**
     * 判断是否是由松开刷新状态回到下拉刷新状态
     */
    private boolean mIsBack;

    /**
     * mRefreshListener is called by onHeadRefresh when a pull is released; mFooterRefreshListener
     * is called when the footer button is clicked.
     */
    private IOnRefreshListener mRefreshListener;
    private IOnRefreshListener mFooterRefreshListener;
    private TextView mFootTextview;
    private Button mFootBtn;

    /**
     * The list registers itself as its own scroll listener in init, so an outside listener goes
     * through addOnScrollListener and is forwarded from here. Calling setOnScrollListener from
     * outside would replace the list itself and stop mFirstItemIndex from updating.
     */
    private OnScrollListener mOnScrollListener;

    /**
     * mAnimation turns the arrow from 0 to -180 degrees on entering the release state, and
     * mReverseAnimation turns it back when the drag falls back to the pull state. Both keep their
     * end pose because of fillAfter.
     */
    private RotateAnimation mAnimation;
    private RotateAnimation mReverseAnimation;

    private final boolean isLog = true;
    private final String LOGTAG = "[PullRefreshListView]";

    /**
     * Instantiates a new pull refresh list view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this XML-inflation constructor exists, so all header and footer setup happens here.
        init(context);
    }

    /**
     * Inits the.
     *
     * @param context the context
     */
    private void init(Context context) {
        try {
            mInflater = LayoutInflater.from(context);

            // The header is inflated without a parent, so it may carry no layout params, and
            // measureView then falls back to its own defaults.
            mHeadView = (LinearLayout) mInflater.inflate(
                    R.layout.list_view_head, null);

            mArrowImageView = (ImageView) mHeadView
                    .findViewById(R.id.head_arrowImageView);
            mArrowImageView.setMinimumWidth(50);
            mArrowImageView.setMinimumHeight(50);
            mHeadProgressBar = (ProgressBar) mHeadView
                    .findViewById(R.id.head_progressBar);
            mTipsTextView = (TextView) mHeadView
                    .findViewById(R.id.listview_head_tips);
            mLastUpdateTextView = (TextView) mHeadView
                    .findViewById(R.id.listview_head_lastupdate);

            // The header is measured before it is attached so that its height is known. That
            // height serves both as the hidden offset and as the pull threshold.
            measureView(mHeadView);
            mHeadContentHeight = mHeadView.getMeasuredHeight();
            mHeadContentWidth = mHeadView.getMeasuredWidth();

            // A top padding of minus the height pushes the content out of view; for example, a
            // height of 120 gives a top padding of -120.
            mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
            mHeadView.invalidate();
            addHeaderView(mHeadView);
            // Self-registration is what feeds mFirstItemIndex.
            setOnScrollListener(this);

            // Rotation turns about the arrow's centre (0.5 of its own width and height) and lasts
            // 300 ms; the reverse turn below lasts 500 ms.
            mAnimation = new RotateAnimation(0, -180,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setDuration(300);
            mAnimation.setFillAfter(true);

            mReverseAnimation = new RotateAnimation(-180, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            mReverseAnimation.setInterpolator(new LinearInterpolator());
            mReverseAnimation.setDuration(500);
            mReverseAnimation.setFillAfter(true);

            // The footer is added now but stays GONE until setShowFooterView turns it on with a
            // listener.
            mFooterView = (RelativeLayout) mInflater.inflate(
                    R.layout.list_view_footer, null);
            mFootBtn = (Button) mFooterView
                    .findViewById(R.id.list_view_footer_btn);
            addFooterView(mFooterView);
            mFooterView.setVisibility(View.GONE);
            // The last-update label starts with the construction time; the kk pattern gives hours
            // from 1 to 24.
            mLastUpdateTextView.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"
                    + new SimpleDateFormat("yyyy-MM-dd kk:mm")
                    .format(new Date()));
        } catch (Exception e) {
        }

    }

    public int headToTop = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * 设置文字
     *
     * @param footViewText the foot view text
     */
    public void setFootText(String footViewText) {
        // Sets the footer button label directly, and relies on init having found the button.
        mFootBtn.setText(footViewText);
    }

    /**
     * 设置文字
     */
    public void setFootText() {
        // Restores the default label, both when the footer is shown and after a load completes.
        if (mFootBtn != null) {
            mFootBtn.setText("\ufffd\u9ff4\ufffd\ufffd\ufffd");
        }
    }

    /**
     * 显示加载更多
     *
     * @param isShowFooterView    true or false
     * @param onFooterRefreshListener
     */
    public void setShowFooterView(boolean isShowFooterView,
            IOnRefreshListener onFooterRefreshListener) {
        // Both conditions are needed; a null listener takes the hide branch even when
        // isShowFooterView is true.
        if (isShowFooterView && onFooterRefreshListener != null) {
            setFootText();
            mFootBtn.postInvalidate();
            mFootBtn.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.VISIBLE);
            mFooterRefreshListener = onFooterRefreshListener;
            // Each call installs a new click handler that shows the loading label and then calls
            // the footer listener, replacing any earlier handler.
            mFootBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFootBtn.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
                    mFooterRefreshListener.onRefresh();
                }
            });
        } else {
            // Only the button is hidden here; INVISIBLE keeps its space, and the footer container
            // keeps whatever visibility it had.
            mFootBtn.setVisibility(View.INVISIBLE);
            mFootBtn.postInvalidate();
        }
    }

    /**
     * 加载完成
     *
     * @param isNoData the is no data
     */
    public void onFooterRefreshComplete(boolean isNoData) {
        // isNoData true hides the whole footer. False restores the default button text and shows
        // the button again, and the footer too once a listener has turned it on.
        try {
            if (isNoData) {
                mFooterView.setVisibility(View.INVISIBLE);
                mFooterView.postInvalidate();
            } else {
                setFootText();
                mFootBtn.postInvalidate();
                mFootBtn.setVisibility(View.VISIBLE);
                if (mFooterRefreshListener != null) {
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * On footer nodata.
     *
     * @param totalNum    the total num
     * @param currentSize the current size
     * @param isTop       the is top
     */
    public void onFooterNodata(int totalNum, int currentSize, boolean isTop) {
        // Footer and header outcome by case. With no items, the footer is hidden, and the header
        // is reset only for a top refresh. With items, a partial page (currentSize < totalNum)
        // hides the footer. A top refresh always resets the header. A bottom load resets only when
        // currentSize >= totalNum.
        if (currentSize != 0) {
            if (isTop) {
                if (currentSize < totalNum) {
                    mFooterView.postInvalidate();
                    mFooterView.setVisibility(View.INVISIBLE);
                }
                refreshComplete(isTop);
            } else {
                // For example, totalNum 50 with currentSize 20 on a bottom load hides the footer
                // and leaves the header untouched.
                if (currentSize < totalNum) {
                    mFooterView.postInvalidate();
                    mFooterView.setVisibility(View.INVISIBLE);
                } else {
                    refreshComplete(isTop);
                }
            }
        } else {
            mFooterView.postInvalidate();
            mFooterView.setVisibility(View.INVISIBLE);

            if (isTop) {
                refreshComplete(isTop);
            }
        }
    }

    /**
     * On footer nodata.
     */
    public void onFooterNodata() {
        // Hides the footer unconditionally; INVISIBLE keeps the space it occupies in the list.
        mFooterView.postInvalidate();
        mFooterView.setVisibility(View.INVISIBLE);
    }

    /**
     * 宽高处理
     *
     * @param child the child
     */
    private void measureView(View child) {
        // The parent spec 0 is UNSPECIFIED with size 0, so a match or wrap width is measured
        // unconstrained and a fixed width is taken exactly. A positive layout height is exact;
        // otherwise the height is UNSPECIFIED, so the header reports its natural height.
        try {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0,
                    p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                        MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                        MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        } catch (Exception e) {
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        mFirstItemIndex = firstVisibleItem;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * Adds the on scroll listener.
     *
     * @param onScrollListener the on scroll listener
     */
    public void addOnScrollListener(OnScrollListener onScrollListener) {
        // Holds a single listener, so a second call replaces the first.
        mOnScrollListener = onScrollListener;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Pull handling runs only when the top item is showing, and a release always ends the
        // gesture. The event is always passed on to ListView afterwards.
        if (mFirstItemIndex == 0 || event.getAction() == MotionEvent.ACTION_UP) {
            switch (event.getAction()) {
                /** 抬起手指，回滚头部 */
                case MotionEvent.ACTION_UP:
                    // On release, a pull below the threshold snaps back, while one past it starts
                    // a refresh; a refresh already running is left as it is. The gesture record
                    // is then cleared.
                    if (mState != REFRESHING) {
                        if (mState == PULL_TO_REFRESH) {
                            mState = DONE;
                            changeHeaderViewByState();
                        }
                        if (mState == RELEASE_TO_REFRESH) {
                            mState = REFRESHING;
                            changeHeaderViewByState();
                            onHeadRefresh();
                        }
                    }
                    mStartY = 0;
                    mIsRecorded = false;
                    mIsBack = false;
                    break;

                /** 按下屏幕时，初始化 */
                case MotionEvent.ACTION_DOWN:
                    // The start point is taken at most once per gesture, and only when the list is
                    // at the top.
                    if (mFirstItemIndex == 0 && !mIsRecorded) {
                        mIsRecorded = true;
                        mStartY = (int) event.getY();
                    }
                    break;

                /** 在松开手指前，判断头部移动状态更新，并且下拉头部 */
                case MotionEvent.ACTION_MOVE:
                    // When the list reaches the top partway through a move, the start is recorded
                    // here instead, so the distance is counted from the point where the top was
                    // reached.
                    int tempY = (int) event.getY();
                    if (!mIsRecorded && mFirstItemIndex == 0) {
                        mIsRecorded = true;
                        mStartY = tempY;
                    }
                    // In the release state, dragging back below the threshold while still below
                    // the start point returns to the pull state. In the pull or done states,
                    // moving back to or above the start point returns to DONE.
                    if (mState != REFRESHING && mIsRecorded) {
                        if (mState == RELEASE_TO_REFRESH) {
                            if ((tempY - mStartY) < mHeadContentHeight
                                    && (tempY - mStartY) > 0) {
                                mState = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            }
                        } else {
                            if ((tempY - mStartY) <= 0) {
                                mState = DONE;
                                changeHeaderViewByState();
                            }
                        }
                    }

                    // For example, with a height of 120 and a start of 300, reaching Y 420 gives a
                    // drag of 120 and switches to release. A header 70 px tall or less never
                    // reaches release. mIsBack marks that a later return to the pull state should
                    // play the reverse turn.
                    if (mState == PULL_TO_REFRESH) {
                        if ((tempY - mStartY) >= mHeadContentHeight
                                && mHeadContentHeight > 70) {
                            mState = RELEASE_TO_REFRESH;
                            mIsBack = true;
                            changeHeaderViewByState();
                        }
                    } else if ((tempY - mStartY) <= 0) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }

                    // From DONE, any downward drag begins a pull.
                    if (mState == DONE) {
                        if ((tempY - mStartY) > 0) {
                            mState = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        }
                    }

                    // The padding follows the finger one to one; with a height of 120 and a drag
                    // of 60 the padding is -60, half showing, and at a drag of 120 it is 0.
                    if (mState == PULL_TO_REFRESH) {
                        mHeadView.setPadding(0, -1 * mHeadContentHeight
                                + (tempY - mStartY), 0, 0);
                        mHeadView.invalidate();
                    }
                    // Past the threshold, the header grows by one fifth of the extra drag; a drag
                    // of 170 with a height of 120 gives a padding of 10.
                    if (mState == RELEASE_TO_REFRESH) {
                        mHeadView
                                .setPadding(0,
                                        (tempY - mStartY - mHeadContentHeight) / 5,
                                        0, 0);
                        mHeadView.invalidate();
                    }
                    break;
                default:
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 根据当前状态更新头部界面
     */
    private void changeHeaderViewByState() {
        // Called after every mState change to set arrow, progress bar and text visibility for the
        // new state.
        switch (mState) {
            case RELEASE_TO_REFRESH: // 下拉刷新->释放刷新
                mArrowImageView.setVisibility(View.VISIBLE);
                mHeadProgressBar.setVisibility(View.GONE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdateTextView.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.startAnimation(mAnimation);
                mTipsTextView.setText("\ufffd\u027f\ufffd\u02e2\ufffd\ufffd\ufffd\u0431\ufffd");
                break;

            case PULL_TO_REFRESH: // 释放刷新->下拉刷新
                mHeadProgressBar.setVisibility(View.GONE);
                mTipsTextView.setVisibility(View.VISIBLE);
                mLastUpdateTextView.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.VISIBLE);
                // 是由RELEASE_To_REFRESH状态转变来的
                if (mIsBack) {
                    mIsBack = false;
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mReverseAnimation);
                    mTipsTextView.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd\ufffd\u0431\ufffd");
                } else {
                    mTipsTextView.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd\ufffd\u0431\ufffd");
                }
                break;

            case REFRESHING:
                // Padding 0 shows the whole header while loading, and the translate slides the
                // whole list from a getTop() offset to its place in 150 ms.
                mHeadView.setPadding(0, 0, 0, 0);

                TranslateAnimation ta = new TranslateAnimation(0, 0, getTop(),
                        0f);
                ta.setDuration(150);
                startAnimation(ta);
                mHeadView.invalidate();
                mHeadProgressBar.setVisibility(View.VISIBLE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setVisibility(View.GONE);
                mTipsTextView.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\u00a3\ufffd\ufffd\ufffd\ufffd\u053a\ufffd...");
                mLastUpdateTextView.setVisibility(View.GONE);
                break;
            case DONE:
                // Hides the header again, and resetting the image with the animation cleared
                // leaves the arrow in its unrotated pose.
                mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
                mHeadView.invalidate();

                mHeadProgressBar.setVisibility(View.GONE);
                mArrowImageView.clearAnimation();
                mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
                mTipsTextView.setText("\ufffd\ufffd\ufffd\ufffd\u02e2\ufffd\ufffd\ufffd\u0431\ufffd");
                mLastUpdateTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 添加刷新监听
     *
     * @param refreshListener the refresh listener
     */
    public void setOnRefreshListener(IOnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 刷新监听，触发刷新动作
     */
    public void onHeadRefresh() {
        // With no listener, nothing is loaded, yet the state stays REFRESHING until
        // onHeadRefreshComplete is called.
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /**
     * 刷新完成，恢复隐藏头部状态
     */
    public void onHeadRefreshComplete() {
        // This is the only shown path out of REFRESHING besides the move branch, so callers must
        // invoke it after a refresh; the label then shows the time in kk-mm-ss form.
        mState = DONE;
        mLastUpdateTextView.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"
                + new SimpleDateFormat("kk-mm-ss").format(new Date()));
        changeHeaderViewByState();
    }

    /**
     * Fix head.
     */
    public void fixHead() {
        // Hides the header by padding alone, without changing mState.
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        mHeadView.invalidate();
    }

    /**
     * 得到底部View
     *
     * @return the foot view
     */
    public RelativeLayout getFootView() {
        return mFooterView;
    }

    /**
     * 所有刷新完毕
     *
     * @param isTop
     */
    public void refreshComplete(boolean isTop) {
        // A top refresh checks row 0 and resets the header; a bottom load only restores the footer
        // button.
        if (isTop) {
            setItemChecked(0, true);
            postInvalidate();
            onHeadRefreshComplete();
        } else {
            onFooterRefreshComplete(false);
        }
    }

    /**
     * 返回刷新完毕
     *
     * @param isTop the is top
     * @param size   the size
     */
    public void refreshComplete(boolean isTop, int size) {
        // A top refresh also resets the header.
        if (isTop) {
            setItemChecked(0, true);
            postInvalidate();
            onHeadRefreshComplete();
        }
        // Fewer than 20 new items counts as the last page and hides the footer; for example, a
        // size of 12 hides it and a size of 20 shows the button again. This runs for top refreshes
        // as well.
        onFooterRefreshComplete(size < 20);
    }

    /**
     * head 为 true 时不拦截触摸事件
     */
    public boolean head = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When head is true, touches are never intercepted, so child views receive every event;
        // otherwise ListView's default decision applies.
        if (head) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
