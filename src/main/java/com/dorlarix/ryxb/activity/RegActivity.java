/*
 * Registration screen that takes a phone number, a verification code and a password. Every edit in
 * any of the three fields runs over(), which enables the register button only while all three hold
 * text. The get-code button hands the phone number to the shared AuthCode helper. The register
 * button checks the fields again, including a minimum password length, then sends them through the
 * inherited request manager. After a reply it shows the server's message and closes the screen;
 * after an error it only hides the loading dialog.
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

public class RegActivity extends BaseActivity {
    private Button mBtnreg;
    private ClearEditText mEtpsd;
    private ClearEditText mEtyzm;
    private Button mBtnget;
    private ClearEditText mEtphone;
    /**
     * Set in initContent from AuthCode.getInstance and used only by the get-code branch of
     * onClick, so it is null until initContent has run.
     */
    AuthCode mAuthCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
    }

    @Override
    protected void initViews() {
        mBtnreg = (Button) findViewById(R.id.mBtnreg);
        mEtpsd = (ClearEditText) findViewById(R.id.mEtpsd);
        mEtyzm = (ClearEditText) findViewById(R.id.mEtyzm);
        mBtnget = (Button) findViewById(R.id.mBtnget);
        mEtphone = (ClearEditText) findViewById(R.id.mEtphone);
    }

    @Override
    protected void setListener() {
        mBtnreg.setOnClickListener(this);
        mBtnget.setOnClickListener(this);
        // All three watchers do the same thing: after each edit they call over(), so the button
        // follows whichever field changed last; the before and on callbacks are left empty.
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
     * Any empty field, e.g. phone and password filled but code blank, gives the light background
     * and disables the button; only three non-empty fields give the solid background and enable
     * it. The six-character rule is not applied here, so a three-character password still enables
     * the button and is refused later in onClick.
     */
    void over() {
        if (Utils.isEmpty(mEtphone.getText().toString())
                || Utils.isEmpty(mEtpsd.getText().toString())
                || Utils.isEmpty(mEtyzm.getText().toString())
                ) {
            mBtnreg.setBackgroundResource(R.drawable.circle_bg_red_light);
            mBtnreg.setEnabled(false);
        } else {
            mBtnreg.setBackgroundResource(R.drawable.circle_bg_red);
            mBtnreg.setEnabled(true);
        }
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("注册");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View button) {
                finish();
            }
        }, null);
        // AuthCode is obtained through getInstance with the inherited context rather than
        // constructed here.
        mAuthCode = AuthCode.getInstance(context);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnget: {
                // reqHttp declares UnsupportedEncodingException; when it is thrown the trace is
                // printed and the click has no other effect.
                try {
                    if (Utils.isEmpty(mEtphone.getText().toString())) {
                        Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // The literal "1" and the get-code button itself are passed along with the
                        // typed number.
                        mAuthCode.reqHttp(context, "1", mBtnget, mEtphone.getText().toString());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.mBtnreg: {
                // The checks run in the order phone, code, password, length, and only the first
                // failure is shown; a five-character password passes the first three and is
                // refused at the last because 5 < 6.
                if (Utils.isEmpty(mEtphone.getText().toString())) {
                    ToastUtils.showToast(context, "手机号不能为空");
                } else if (Utils.isEmpty(mEtyzm.getText().toString())) {
                    ToastUtils.showToast(context, "验证码不能为空");
                } else if (Utils.isEmpty(mEtpsd.getText().toString())) {
                    ToastUtils.showToast(context, "密码不能为空");
                } else if (mEtpsd.getText().toString().length() < 6) {
                    ToastUtils.showToast(context, "密码长度不能少于6位数");
                } else {
                    // The dialog is shown before the request, and each callback dismisses it.
                    mLoadingDialog.show();
                    mRequestManager.register(mEtphone.getText().toString(), mEtpsd.getText().toString(),
                            mEtyzm.getText().toString(), new RequestCallBack2<JSONObject>() {

                                @Override
                                public void onResult(JSONObject jsonObject) {
                                    mLoadingDialog.dismiss();
                                    // Whatever the server replies, its msg field is shown as a
                                    // toast and the screen is closed.
                                    ToastUtils.showToast(context, jsonObject.optString("msg"));
                                    finish();
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    // After a network error the dialog is closed and the typed
                                    // values stay in place, so the user can press register again.
                                    mLoadingDialog.dismiss();
                                }
                            });
                }
            }
            break;
            default:
                break;
        }
    }


}
