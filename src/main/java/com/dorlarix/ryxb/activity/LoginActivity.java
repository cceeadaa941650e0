/*
 * Login screen that restores the last phone number. The login button is enabled only when phone
 * and password are both non-empty. On success it stores token, phone and customerId, opens
 * MainActivity and finishes itself. The two text labels open the forgot-password and registration
 * screens without closing this one. When started with an "error" extra, it shows that text and
 * posts an Event tagged 1.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.MainActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.Event;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.ClearEditText;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private TextView mTVforgetpsd;
    private TextView mTVreg;
    private Button mBtnlog;
    private ClearEditText mEtpsd;
    private ClearEditText mEtphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        mTVforgetpsd = (TextView) findViewById(R.id.mTVforgetpsd);
        mTVreg = (TextView) findViewById(R.id.mTVreg);
        mBtnlog = (Button) findViewById(R.id.mBtnlog);
        mEtpsd = (ClearEditText) findViewById(R.id.mEtpsd);
        mEtphone = (ClearEditText) findViewById(R.id.mEtphone);
    }

    @Override
    protected void setListener() {
        mBtnlog.setOnClickListener(this);
        mTVforgetpsd.setOnClickListener(this);
        mTVreg.setOnClickListener(this);

        // Starts disabled, and only over() enables it. A restored phone alone cannot enable it,
        // because the password is still empty.
        mBtnlog.setEnabled(false);

        mEtpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                over();
            }
        });
        mEtphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                over();
            }
        });
    }

    /**
     * Example: phone filled but password empty. The OR is true, so the button is disabled with the
     * light background. Once both fields have text it turns strong red and enabled.
     */
    void over() {
        if (!(Utils.isEmpty(mEtphone.getText().toString()) || Utils.isEmpty(mEtpsd.getText().toString()))) {
            mBtnlog.setBackgroundResource(R.drawable.circle_bg_red);
            mBtnlog.setEnabled(true);
        } else {
            mBtnlog.setBackgroundResource(R.drawable.circle_bg_red_light);
            mBtnlog.setEnabled(false);
        }
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("登录");
        mTitle.removeLeftButton();
        // Pre-fills the phone number saved by the last successful login in onResult.
        mEtphone.setText(sp.getString("phone"));
        // The Event with int tag 1 is posted only when the intent carried a non-empty error
        // message.
        if (!Utils.isEmpty(getIntent().getStringExtra("error"))) {
            ToastUtils.showToast(context, getIntent().getStringExtra("error"));
            postEvent(new Event().setmIntTag(1));
        }
    }

    /**
     * Overridden to do nothing, so events delivered to this screen are ignored.
     */
    @Override
    public void onEventMainThread(Event event) {
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnlog) {
            mLoadingDialog.show();
            mRequestManager.customerLoginIn(mEtphone.getText().toString(), mEtpsd.getText().toString(),
                    new RequestCallBack2<JSONObject>() {
                        @Override
                        public void onResult(JSONObject result) {
                            mLoadingDialog.dismiss();
                            // The values are stored before MainActivity starts and this screen
                            // finishes. phone is read from the field when the response arrives,
                            // not when the request was sent.
                            sp.putString("token", result.optString("token"));
                            sp.putString("phone", mEtphone.getText().toString());
                            sp.putString("customerId", result.optString("customerId"));
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // On error only the dialog closes, and both inputs keep their text.
                            mLoadingDialog.dismiss();
                        }
                    });
        }
        else if (v == mTVforgetpsd) {
            // The opened screen is stacked on top, so going back returns to this login screen.
            startActivity(new Intent(context, ForgetPsdActivity.class));
        }else if (v == mTVreg) {
            startActivity(new Intent(context, RegActivity.class));
        }
    }
}
