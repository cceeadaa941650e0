/*
 * Password-reset screen that reuses the registration layout and relabels its main button. Three
 * text watchers call over() after each edit. over() enables the reset button and gives it the
 * strong red background only when phone, new password and code are all non-empty. The get button
 * asks AuthCode for a code of type "2" for the entered phone. The reset button sends phone,
 * password and code to the server, shows the returned msg and closes the screen.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.AuthCode;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.ClearEditText;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity {

    private ClearEditText mEtphone;
    private ClearEditText mEtpsd;
    private ClearEditText mEtyzm;
    private Button mBtnget;
    private Button mBtnreg;
    /**
     * Obtained through AuthCode.getInstance in initContent and used by the get-code click.
     */
    AuthCode mAuthCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration layout is shared, and initViews relabels its register button rather
        // than using a separate layout.
        setContentView(R.layout.activity_reg);
    }

    @Override
    protected void initViews() {
        mBtnreg = (Button) findViewById(R.id.mBtnreg);
        mEtpsd = (ClearEditText) findViewById(R.id.mEtpsd);
        mEtyzm = (ClearEditText) findViewById(R.id.mEtyzm);
        mBtnget = (Button) findViewById(R.id.mBtnget);
        mEtphone = (ClearEditText) findViewById(R.id.mEtphone);
        mBtnreg.setText("修改");
    }

    @Override
    protected void setListener() {
        mBtnreg.setOnClickListener(this);
        mBtnget.setOnClickListener(this);

        // All three watchers act only after the text has changed. Each one re-checks every field,
        // not just the one that was edited.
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
        mEtyzm.addTextChangedListener(new TextWatcher() {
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
     * Example: phone and password filled but code empty. The OR is true, its negation is false, so
     * the button is disabled and given the light background. Until the first edit this method has
     * not run, so the button keeps its state from the layout.
     */
    void over() {
        if (!(Utils.isEmpty(mEtphone.getText().toString()) || Utils.isEmpty(mEtpsd.getText().toString()) ||
                Utils.isEmpty(mEtyzm.getText().toString()))) {
            mBtnreg.setBackgroundResource(R.drawable.circle_bg_red);
            mBtnreg.setEnabled(true);
        } else {
            mBtnreg.setBackgroundResource(R.drawable.circle_bg_red_light);
            mBtnreg.setEnabled(false);
        }
    }


    @Override
    protected void initContent() {
        mTitle.setTitle("找回密码");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

            @Override
            public void onLeftBtnClick(View button) {
                finish();
            }
        }, null);
        mAuthCode = AuthCode.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id.
        switch (v.getId()) {
            case R.id.mBtnget:
                try {
                    if (Utils.isEmpty(mEtphone.getText().toString())) {
                        Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();

                    } else {
                        // An empty phone gets a toast and no request. Otherwise AuthCode receives
                        // the context, the type "2", the button and the phone number.
                        mAuthCode.reqHttp(context, "2", mBtnget, mEtphone.getText().toString());
                    }
                } catch (UnsupportedEncodingException e) {
                    // reqHttp can throw UnsupportedEncodingException. It is only printed here, so
                    // the user sees no message in that case.
                    e.printStackTrace();
                }
                break;
            case R.id.mBtnreg:
                // No field check is made here. The button only becomes enabled through over(), and
                // over() enables it only when all three fields have text.
                mLoadingDialog.show();
                mRequestManager.resetCusPassword(mEtphone.getText().toString(), mEtpsd.getText().toString(), mEtyzm.getText().toString(),
                        new RequestCallBack2<JSONObject>() {
                            @Override
                            public void onResult(JSONObject result) {
                                mLoadingDialog.dismiss();
                                // On any result the returned msg is shown and the screen closes.
                                // On error only the dialog is dismissed and the inputs stay.
                                ToastUtils.showToast(context, result.optString("msg"));
                                finish();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                mLoadingDialog.dismiss();
                            }
                        });
                break;
        }

    }
}
