/*
 * Lays out the content at its top, with the header just above it and the footer just below it,
 * both outside its own bounds; a bar is shown by shifting all children together with translationY.
 * dispatchTouchEvent sees every gesture before the content does. In INIT it turns drags at the
 * content's top or bottom into offset changes and swallows those moves. On release it either
 * starts a refresh or load, holding the offset at one bar height, or slides back. mState blocks
 * new pulls until loadmoreFinish sets DONE; 500 ms later mHide returns the state to INIT and the
 * offset to 0.
 */
package com.dorlarix.ryxb.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarix.ryxb.R;

/**
 * Pull-to-refresh container. Its only XML child is the content (best a Pullable view); the header
 * above it and the footer below it are made here. Pulling the content down at its top past the
 * header height refreshes, pulling it up at its bottom past the footer height loads more.
 * loadmoreFinish ends either one (0 success, other values failure) and slides back.
 */
public class PullToRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * INIT allows pulling; REFRESHING and LOADING wait for loadmoreFinish; DONE shows the result
     * until mHide runs.
     */
    private static final int INIT = 0, REFRESHING = 1, LOADING = 2, DONE = 3;

    private View mContent;
    private TextView mHeader;
    private TextView mFooter;
    private OnRefreshListener mListener;
    private boolean mPullUpEnable = true;
    private int mState = INIT;
    /** Content offset: above 0 shows the header, below 0 the footer. */
    private float mOffset;
    private float mLastY;
    /**
     * Becomes true once the current gesture has moved a bar, and is reset on each ACTION_DOWN.
     */
    private boolean mPulling;
    /**
     * 60 dp in pixels: both the height of each bar and the pull distance that triggers an action.
     */
    private final int mBarHeight;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            mState = INIT;
            move(0);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBarHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = bar(context, "下拉刷新");
        mFooter = bar(context, "上拉加载更多");
    }

    private TextView bar(Context context, String text) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        bar.setTextColor(getResources().getColor(R.color.color_666666));
        return bar;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the bars are added, so the XML child is child 0 and the bars come after it.
        mContent = getChildAt(0);
        addView(mHeader);
        addView(mFooter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setPullUpEnable(boolean enable) {
        mPullUpEnable = enable;
    }

    /** Shows the header as refreshing and calls onRefresh. */
    public void autoRefresh() {
        // Otherwise a pending mHide from an earlier finish would reset the state and collapse the
        // new refresh.
        removeCallbacks(mHide);
        startRefresh();
    }

    /** Ends the refresh or load in progress; result 0 is success. */
    public void loadmoreFinish(int result) {
        if (mState == REFRESHING) {
            mHeader.setText(result == 0 ? "刷新成功" : "刷新失败");
        } else if (mState == LOADING) {
            mFooter.setText(result == 0 ? "加载成功" : "加载失败");
        }
        // Set even when nothing was running, which still blocks pulls until mHide runs.
        mState = DONE;
        removeCallbacks(mHide);
        // Replaces any earlier pending reset, so the 500 ms counts from the last call.
        postDelayed(mHide, 500);
    }

    private void startRefresh() {
        mState = REFRESHING;
        mHeader.setText("正在刷新");
        move(mBarHeight);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoad() {
        mState = LOADING;
        mFooter.setText("正在加载");
        move(-mBarHeight);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private boolean canPullDown() {
        // Without Pullable, the content may be pulled down when it cannot scroll any further up.
        return mContent instanceof Pullable ? ((Pullable) mContent).canPullDown() : !mContent.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return mContent instanceof Pullable ? ((Pullable) mContent).canPullUp() : !mContent.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels resisted.
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                // While a refresh, a load or a result is showing, moves pass straight to the
                // content, which scrolls as usual.
                if (mState != INIT) {
                    break;
                }
                // A bar that is already out keeps the gesture in its own branch; at offset 0, the
                // direction and the content's edge pick one. Example: at density 2 the bar is 120
                // px, so the finger travels 240 px before the header reads release-to-refresh.
                if (mOffset > 0 || (mOffset == 0 && dy > 0 && canPullDown())) {
                    // Clamps the offset at 0, so pushing the header back cannot overshoot into the
                    // footer in one step.
                    move(Math.max(0, mOffset + dy));
                    mHeader.setText(mOffset >= mBarHeight ? "释放立即刷新" : "下拉刷新");
                    mPulling = true;
                } else if (mOffset < 0 || (mOffset == 0 && dy < 0 && mPullUpEnable && canPullUp())) {
                    move(Math.min(0, mOffset + dy));
                    mFooter.setText(-mOffset >= mBarHeight ? "释放立即加载" : "上拉加载更多");
                    mPulling = true;
                }
                if (mPulling) {
                    // Consumes the move here, so the content neither scrolls nor sees the drag.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Past one bar height, the offset snaps to exactly one bar and the action
                    // starts; short of that, everything slides back to 0.
                    if (mOffset >= mBarHeight) {
                        startRefresh();
                    } else if (-mOffset >= mBarHeight) {
                        startLoad();
                    } else {
                        move(0);
                    }
                    // The content saw a press but no release: cancel it so no click fires.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void move(float offset) {
        mOffset = offset;
        // Header, content and footer all move by the same amount, so the header's bottom edge
        // stays on the content's top edge.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the content with this layout's own specs; the layout then takes the content's
        // size, limited by those specs.
        measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(mContent.getMeasuredHeight(), heightMeasureSpec);
        int barWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int barHeight = MeasureSpec.makeMeasureSpec(mBarHeight, MeasureSpec.EXACTLY);
        mHeader.measure(barWidth, barHeight);
        mFooter.measure(barWidth, barHeight);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = mContent.getMeasuredHeight();
        mContent.layout(0, 0, mContent.getMeasuredWidth(), h);
        // Puts the header in the band above the top edge and the footer below the content; both
        // stay out of view until translated.
        mHeader.layout(0, -mBarHeight, w, 0);
        mFooter.layout(0, h, w, h + mBarHeight);
    }
}
