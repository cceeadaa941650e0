/*
 * A countdown timer that forwards each tick's remaining milliseconds to the LoadDataOverBack given
 * at construction, boxed as a Long. It reports 0 on finish, so a listener can render time left
 * that always ends at zero.
 */
package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.os.CountDownTimer;

public class LastTimeCounter extends CountDownTimer {
    public static LastTimeCounter mLastTimeCounter = null;

    private String TAG = "AuthCode";
    protected RequestManager mRequestManager;

    LoadDataOverBack mBack;

    public LastTimeCounter(long millisInFuture, long countDownInterval, LoadDataOverBack mBack) {
        super(millisInFuture, countDownInterval);
        this.mBack = mBack;
    }

    private static Context mcontext;

    @Override
    public void onFinish() {
        mBack.onback(0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mBack.onback(millisUntilFinished);
    }


}
