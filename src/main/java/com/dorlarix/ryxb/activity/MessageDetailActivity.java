/*
 * Shows one message passed in the intent's "info" extra. It fills the time, content and title
 * views from that MessagesInfo, and the back button finishes the screen.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.MessagesInfo;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

public class MessageDetailActivity extends BaseActivity {

    private TextView mTVtime;
    private TextView mTvcontent;
    private TextView mTVtitle;
    MessagesInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initViews() {
        mTVtime = (TextView) findViewById(R.id.mTVtime);
        mTvcontent = (TextView) findViewById(R.id.mTvcontent);
        mTVtitle = (TextView) findViewById(R.id.mTVtitle);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("信息详情");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

            @Override
            public void onLeftBtnClick(View button) {
               finish();
            }
        }, null);
        // The extra must be a MessagesInfo. It is read in initContent and uses the views bound in
        // initViews. Its create time is displayed exactly as stored, with no formatting.
        info = (MessagesInfo)getIntent().getSerializableExtra("info");
        mTVtime.setText(info.getCreateTime());
        mTvcontent.setText(info.getContent());
        mTVtitle.setText(info.getTitle());
    }

    @Override
    public void onClick(View v) {
    }
}
