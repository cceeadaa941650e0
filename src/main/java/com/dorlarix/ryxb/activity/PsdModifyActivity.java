/*
 * Changes the account password through a form with three fields: old, new and repeated new. Every
 * edit to any field re-runs over, which enables the submit button and shows its strong red
 * background only when all three fields are non-empty. On submit, the new password must match the
 * repeat and be at least six characters before modifyCusPassword is called with the old and new
 * values. The screen closes on any server result.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.ClearEditText;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import org.json.JSONObject;

public class PsdModifyActivity extends BaseActivity {

    private Button mBtnsubmit;
    private ClearEditText mEtnewpsdaging, mEtnewpsd, mEtoldpsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_psd);
    }


    @Override
    protected void initViews() {
        mBtnsubmit = (Button) findViewById(R.id.mBtnsubmit);
        mEtnewpsdaging = (ClearEditText) findViewById(R.id.mEtnewpsdaging);
        mEtnewpsd = (ClearEditText) findViewById(R.id.mEtnewpsd);
        mEtoldpsd = (ClearEditText) findViewById(R.id.mEtoldpsd);
    }

    @Override
    protected void setListener() {
        mBtnsubmit.setOnClickListener(this);
        // All three watchers act only in afterTextChanged, so the button state follows every
        // change to any field.
        mEtoldpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                over();
            }
        });
        mEtnewpsd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                over();
            }
        });
        mEtnewpsdaging.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                over();
            }
        });
    }

    /**
     * Example: old "a", new "abcdef" and repeat "" leave the button disabled with the light
     * background.
     */
    void over() {
        if (!Utils.isEmpty(mEtoldpsd.getText().toString())
                && !Utils.isEmpty(mEtnewpsdaging.getText().toString())
                && !Utils.isEmpty(mEtnewpsd.getText().toString())
             ) {
            mBtnsubmit.setBackgroundResource(R.drawable.circle_bg_red);
            mBtnsubmit.setEnabled(true);
        } else {
            mBtnsubmit.setBackgroundResource(R.drawable.circle_bg_red_light);
            mBtnsubmit.setEnabled(false);

        }
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("修改密码");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnsubmit:
                // Mismatch is tested before length, so "12345" against "1234" reports the
                // mismatch, not the length.
                if(!mEtnewpsd.getText().toString().equals(mEtnewpsdaging.getText().toString()))
                {
                    ToastUtils.showToast(context,"两次输入新密码不一致");
                    return;
                }
                // Counts the characters of the new password: 6 passes and 5 is rejected. The old
                // password is only required to be non-empty, by over.
                if(mEtnewpsd.getText().toString().length()<6)
                {
                    ToastUtils.showToast(context,"密码长度少于6位数");
                    return;
                }
                // The callbacks dismiss the loading dialog. On a result the server msg is shown
                // and the screen closes whatever it says; on error the screen stays open.
                mRequestManager.modifyCusPassword(mEtoldpsd.getText().toString(),
                        mEtnewpsd.getText().toString(), new RequestCallBack2<JSONObject>() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        mLoadingDialog.dismiss();
                        ToastUtils.showToast(context,jsonObject.optString("msg"));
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
