/*
 * A shared five-second timer that, each time it finishes, calls the registered callback and starts
 * itself again. This gives a repeating pulse until the static stop flag is set. getInstance
 * replaces the callback on every call, but creates the timer and clears stop only on the first
 * call.
 */
package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.os.CountDownTimer;

public class CounterTV extends CountDownTimer {
    public static CounterTV mCounterTV = null;
    public static boolean stop;
    private String TAG = "AuthCode";
    protected RequestManager mRequestManager;

    private static onFinishBack back;

    public CounterTV(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    private static Context mcontext;

    public static CounterTV getInstance(Context context, onFinishBack backs) {
        mcontext = context;
        if (null == mCounterTV) {
            stop = false;
            mCounterTV = new CounterTV(5000, 1000);
        }
        back = backs;
        return mCounterTV;
    }

    public interface onFinishBack {
        void onback();
    }

    @Override
    public void onFinish() {
        // Setting stop to true ends the cycle at the next finish. Once the instance exists,
        // nothing in this class clears stop again.
        if (!stop) {
            back.onback();
            mCounterTV.start();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }


}
