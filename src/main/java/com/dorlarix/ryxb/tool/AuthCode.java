/*
 * Drives the countdown on a send-verification-code button through one shared timer of 60 seconds
 * with one-second ticks, obtained from getInstance. reqHttp asks the server for an SMS code of the
 * given type behind a loading dialog. On a reply it toasts the server's msg, starts the shared
 * timer and greys the button. Each tick then shows the seconds left and blocks clicks, and
 * onFinish restores the button with retry text in red. The button and context live in fields that
 * those callbacks read, so reqHttp must run before the timer fires. createRandom separately builds
 * random strings holding at least two digits.
 */
package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.view.LoadingDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AuthCode extends CountDownTimer {
    /**
     * The reply callback in reqHttp starts this shared instance, so callers should get the object
     * through getInstance.
     */
    public static AuthCode mAuthCode = null;

    private String TAG = "AuthCode";
    protected RequestManager mRequestManager;

    private Button mBtn;
    private String mType = "";
    private String msg = "";
    private String mobile = "";
    private String authcode = "";

    public String getAuthcode() {
        return authcode;
    }

    /**
     * Static, so onFinish reads resources from whichever context was passed most recently to
     * getInstance or reqHttp.
     */
    private static Context mcontext;

    public AuthCode(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public static AuthCode getInstance(Context context) {
        mcontext = context;
        if (null == mAuthCode) {
            // 60000 ms in 1000 ms steps gives a 60-second countdown. Later calls reuse this
            // instance, so those values are fixed after the first call.
            mAuthCode = new AuthCode(60000, 1000);
        }
        return mAuthCode;
    }

    public void reqHttp(final Context context, String type, final Button button, String phone) throws UnsupportedEncodingException {
        mBtn = button;
        mType = type;
        mcontext = context;
        final LoadingDialog dialog=new LoadingDialog(context);
        dialog.show();
        RequestManager.getInstance(context).getSmsCode(phone,mType, new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(final JSONObject jsonObject) {
                dialog.dismiss();
                Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                // The timer starts on any reply, whatever msg says. onError only closes the
                // dialog, so the button keeps its state.
                mAuthCode.start();
                mBtn.setBackgroundResource(R.drawable.circle_bg_gray);
                mBtn.setTextColor(context.getResources().getColor(R.color.color_333333));
            }

            @Override
            public void onError(VolleyError volleyError) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onFinish() {
        mBtn.setText("重新获取");
        mBtn.setClickable(true);
        mBtn.setBackgroundResource(R.drawable.circle_bg_white_gray_line);
        mBtn.setTextColor(mcontext.getResources().getColor(R.color.red));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mBtn.setClickable(false);
        // Integer division truncates, e.g. 59400 ms left shows 59.
        mBtn.setText(millisUntilFinished / 1000 + "");
    }
    public static String createRandom(boolean numberFlag, int length) {
        String retStr = "";
        // With numberFlag true every character is a digit, so the two-digit check below passes on
        // the first round whenever length is 2 or more.
        String strTable = numberFlag ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
        int len = strTable.length();
        boolean retry = true;
        do {
            retStr = "";
            int count = 0;
            for (int i = 0; i < length; i++) {
                double dblR = Math.random() * len;
                // Math.random is below 1, so intR runs from 0 to len - 1 and charAt stays in
                // bounds.
                int intR = (int) Math.floor(dblR);
                char c = strTable.charAt(intR);
                if (('0' <= c) && (c <= '9')) {
                    count++;
                }
                retStr += strTable.charAt(intR);
            }
            // A result with fewer than two digits is discarded and rebuilt from scratch, e.g.
            // length 6 giving ab3cde goes round again.
            if (count >= 2) {
                retry = false;
            }
        } while (retry);

        return retStr;
    }
}
