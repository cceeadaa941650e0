/*
 * Builds the personal-center screen. It binds the header and menu views, reloads the user's
 * profile and counts from the server on every resume, and sends each menu tap to a screen. The
 * fragment itself handles clicks for all views registered in initEvents. Logging out sends a
 * logout request, clears the stored token at once and opens the login screen without waiting for
 * the reply. initContent also writes the launcher icon as a logo image when none exists on disk.
 */
package com.dorlarix.ryxb.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseFragment;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.AddressActivity;
import com.dorlarix.ryxb.activity.LinkKefuActivity;
import com.dorlarix.ryxb.activity.LoginActivity;
import com.dorlarix.ryxb.activity.MineErweiCode;
import com.dorlarix.ryxb.activity.MineRedActivity;
import com.dorlarix.ryxb.activity.PersionInfoActivity;
import com.dorlarix.ryxb.activity.PsdModifyActivity;
import com.dorlarix.ryxb.activity.SunRecordActivity;
import com.dorlarix.ryxb.activity.WishMoneyRechargeActivity;
import com.dorlarix.ryxb.activity.XunBaoRecordActivity;
import com.dorlarix.ryxb.activity.ZJRecordActivity;
import com.dorlarix.ryxb.info.UserInfo;
import com.dorlarix.ryxb.tool.BitmapUtil;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.tool.QInterface;

import java.io.File;

import org.json.JSONObject;

/**
 * 个人中心
 */

public class MineFragment extends BaseFragment {

    private ImageView mIvhead;
    private Button mBtnlogout;
    private TextView mTvAccount;
    private TextView mTvLevel;
    private TextView mTvPersionInfo;
    private TextView mTvyue;
    private TextView mTvRed;
    private TextView mTvXunbaorecord;
    private TextView mTvzhongjiangrecord;
    private TextView mTvshaidanrecord;
    private TextView mTvaddress;
    private TextView mTvkefu;
    private TextView mTvsmodifypsd;
    private TextView mTvtip;

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {

        mBtnlogout = (Button) findViewById(R.id.mBtnlogout);
        mTvsmodifypsd = (TextView) findViewById(R.id.mTvsmodifypsd);
        mTvkefu = (TextView) findViewById(R.id.mTvkefu);
        mTvaddress = (TextView) findViewById(R.id.mTvaddress);
        mTvshaidanrecord = (TextView) findViewById(R.id.mTvshaidanrecord);
        mTvzhongjiangrecord = (TextView) findViewById(R.id.mTvzhongjiangrecord);
        mTvXunbaorecord = (TextView) findViewById(R.id.mTvXunbaorecord);
        mTvyue = (TextView) findViewById(R.id.mTvyue);
        mTvRed = (TextView) findViewById(R.id.mTvRed);
        mTvPersionInfo = (TextView) findViewById(R.id.mTvPersionInfo);
        mTvtip = (TextView) findViewById(R.id.mTvtip);
        mTvLevel = (TextView) findViewById(R.id.mTvLevel);
        mTvAccount = (TextView) findViewById(R.id.mTvAccount);
        mIvhead = (ImageView) findViewById(R.id.mIvhead);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running the request here rather than in initContent refreshes the balance, bonus count
        // and avatar each time the user comes back from one of the screens this fragment opens.
        getUserInfo();
    }

    void getUserInfo() {
        mRequestManager.findCustomerById(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                String path = response.optString("userPath");
                // Concatenating with an empty string passes a String, because
                // TextView.setText(int) would treat the number as a resource id.
                mTvRed.setText("" + response.optInt("bonusCount"));
                mTvyue.setText("" + response.optInt("cusAmount"));
                // The profile fields come from the nested record object, while the counts and the
                // image path sit at the top level of the reply.
                UserInfo mInfo = new Gson().fromJson(response.optJSONObject("record").toString(), UserInfo.class);
                mTvAccount.setText(mInfo.getNickname() + ",您好");
                mTvLevel.setText(mInfo.getLevelName());
                // The avatar address joins QInterface.baseimg, the reply's userPath and the
                // record's image name, in that order.
                GlideHelper.showAvatar(mContext, QInterface.baseimg + path + mInfo.getUserImage(), mIvhead);
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    protected void initEvents() {
        // Every listener is this fragment, so each tap on these views lands in onClick; three of
        // the targets are found by id without a field.
        mTvPersionInfo.setOnClickListener(this);
        findViewById(R.id.mLlred).setOnClickListener(this);
        findViewById(R.id.mLlxuyuanbi).setOnClickListener(this);
        mBtnlogout.setOnClickListener(this);
        mTvsmodifypsd.setOnClickListener(this);
        mTvkefu.setOnClickListener(this);
        mTvaddress.setOnClickListener(this);
        mTvshaidanrecord.setOnClickListener(this);
        mTvzhongjiangrecord.setOnClickListener(this);
        mTvXunbaorecord.setOnClickListener(this);
        findViewById(R.id.mllpersion).setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        // The check keeps an existing logo.png from being rewritten each time initContent runs.
        if (!new File(Utils.getfile_path(0) + "logo.png").exists()) {
            Bitmap mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
            BitmapUtil.saveMyBitmap(mBitmap, "logo");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mllpersion:
                startActivity(PersionInfoActivity.class);
                break;
            case R.id.mTvPersionInfo:
                startActivity(MineErweiCode.class);
                break;
            case R.id.mLlred:
                // Extra keys are case-sensitive: this one is fromMine, while the SunRecordActivity
                // entry below uses frommine, and each must match what its activity reads.
                startActivity(new Intent(mContext, MineRedActivity.class)
                        .putExtra("fromMine", true));
                break;
            case R.id.mLlxuyuanbi:
                startActivity(WishMoneyRechargeActivity.class);
                break;
            case R.id.mTvXunbaorecord:
                startActivity(XunBaoRecordActivity.class);
                break;
            case R.id.mTvzhongjiangrecord:
                startActivity(ZJRecordActivity.class);
                break;
            case R.id.mTvshaidanrecord:
                startActivity(new Intent(mContext, SunRecordActivity.class)
                        .putExtra("frommine", true));
                break;
            case R.id.mTvaddress:
                startActivity(AddressActivity.class);
                break;
            case R.id.mTvkefu:
                startActivity(LinkKefuActivity.class);
                break;
            case R.id.mTvsmodifypsd:
                startActivity(new Intent(mContext, PsdModifyActivity.class));
                break;
            case R.id.mBtnlogout:
                // Both callbacks are empty, so the steps after this call neither wait for the
                // reply nor depend on it.
                mRequestManager.customerLoginOut(new RequestCallBack2<JSONObject>() {
                    @Override
                    public void onResult(JSONObject response) {

                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
                // The token is cleared locally at once, whatever the server answers, and the
                // message goes to the login screen under the key error.
                sp.putString("token", "");
                startActivity(new Intent(mContext, LoginActivity.class)
                        .putExtra("error", "退出成功"));
                break;
        }
    }
}
