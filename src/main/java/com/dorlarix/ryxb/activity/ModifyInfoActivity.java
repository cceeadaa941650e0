/*
 * Edits a single text value and returns it to the screen that opened this one. The "type" extra
 * picks the title: "name" gives the nickname title and hint, and any other value gives the
 * phone-number title. The "content" extra prefills the field. Submit returns the edited text.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.view.ClearEditText;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

public class ModifyInfoActivity extends BaseActivity {
    ClearEditText mEtcontent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
    }

    @Override
    protected void initViews() {
        mEtcontent = (ClearEditText)findViewById(R.id.mEtcontent);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.mBtnsubmit).setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        // The caller must pass a "type" extra; if it is missing, equals is called on null.
        if (getIntent().getStringExtra("type").equals("name")){
            mTitle.setTitle("昵称");
            mEtcontent.setHint("昵称");
        }else{
            mTitle.setTitle("手机号");
        }
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        mEtcontent.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnsubmit:
                // The text goes back unchecked as the "result" extra. Leaving through the
                // title-bar button sets no result, so the caller sees Android's default cancelled
                // result.
                setResult(RESULT_OK,new Intent().putExtra("result",mEtcontent.getText().toString()));
                finish();
                break;
        }
    }
}
