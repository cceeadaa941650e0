/*
 * Drives the turning with one Handler on the main looper and one Runnable that reposts itself:
 * startAutoScroll queues it, each run turns one page and queues the next, and ondestroy removes
 * it. mAutoScroll records whether turning is on and mStoppedByTouch whether a touch paused it, so
 * dispatchTouchEvent resumes only a pause it caused itself.
 */
package com.dorlarix.ryxb.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that turns its pages every interval ms on the main looper. Direction 1 goes forward,
 * 0 backward; with cycle on, the ends wrap round. A touch can pause the turning until release.
 */
public class AutoScrollViewPager extends ViewPager {

    private long mInterval = 1500;
    private int mDirection = 1;
    private boolean mCycle = true;
    private boolean mStopScrollWhenTouch = true;
    private boolean mAutoScroll;
    private boolean mStoppedByTouch;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each turn, so a new mInterval takes effect from the next turn on.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    /** Starts turning pages; the first turn comes after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        // Removing first keeps a second start from running two chains of the task, which would
        // turn pages twice as often.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayTimeInMills);
    }

    /** Stops the turning; called when the screen is destroyed. */
    public void ondestroy() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn; the task keeps reposting and
        // checks again next time.
        if (count <= 1) {
            return;
        }
        // Any direction other than 0 counts as forward.
        int next = mDirection == 0 ? getCurrentItem() - 1 : getCurrentItem() + 1;
        // With 4 pages going forward from page 3, next is 4, equal to count, so with cycle on the
        // pager jumps to page 0 without animation; with cycle off it stays on the last page.
        if (next < 0) {
            if (mCycle) {
                setCurrentItem(count - 1, false);
            }
        } else if (next == count) {
            if (mCycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mStopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // ondestroy clears mAutoScroll, so only a touch that actually paused the turning sets
            // mStoppedByTouch and later restarts it.
            if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
                mStoppedByTouch = true;
                ondestroy();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
                mStoppedByTouch = false;
                // After release, the next turn comes one full interval later.
                startAutoScroll((int) mInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
