/*
 * Shows a QR code for the app's share-download address and offers four buttons that share that
 * address. initContent draws the QR image from BASE_URl + shareDownload. setListener sends the
 * four button clicks to onClick. onClick turns each view id into a ShareSDK platform name and
 * calls showShare. showShare builds a OnekeyShare that uses the same address as title link, page
 * link and site link, and it shows a toast only when a share succeeds.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.tool.QInterface;

import java.io.File;
import java.util.HashMap;

public class MineErweiCode extends BaseActivity{

    private TextView mTVzone;
    private TextView mTVQQ;
    private RelativeLayout activitymineerweicode;
    private TextView mTVcircle;
    private TextView mTVWX;
    private ImageView mIverweima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_erwei_code);
    }

    @Override
    protected void initViews() {
        activitymineerweicode = (RelativeLayout)findViewById(R.id.activity_mine_erwei_code);
        mTVzone = (TextView)findViewById(R.id.mTVzone);
        mTVQQ = (TextView)findViewById(R.id.mTVQQ);
        mTVcircle = (TextView)findViewById(R.id.mTVcircle);
        mTVWX = (TextView)findViewById(R.id.mTVWX);
        mIverweima = (ImageView)findViewById(R.id.mIverweima);

    }

    @Override
    protected void setListener() {
        // The activity itself is passed as the listener, so all four clicks end up in onClick
        // below.
        mTVQQ.setOnClickListener(this);
        mTVzone.setOnClickListener(this);
        mTVWX.setOnClickListener(this);
        mTVcircle.setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("我的二维码");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        // Width and height both come from 200dp converted to pixels, so the code stays square and
        // the same physical size on any screen density.
        Utils.createQRImage(mIverweima,QInterface.BASE_URl + QInterface.shareDownload ,Utils.dip2px(context,200f),Utils.dip2px(context,200f));

        }

    @Override
    public void onClick(View v) {
        // Each of the four ids maps to exactly one platform: QZone, QQ, WechatMoments or Wechat.
        // Any other id does nothing.
        switch (v.getId()) {
            case R.id.mTVzone:
                showShare(QZone.NAME);
                break;
            case R.id.mTVQQ:
                showShare(QQ.NAME);
                break;
            case R.id.mTVcircle:
                showShare(WechatMoments.NAME);
                break;
            case R.id.mTVWX:
                showShare(Wechat.NAME);
                break;

        }
        }
    private void showShare(String platformname) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("如愿寻宝");
        oks.setTitleUrl(QInterface.BASE_URl + QInterface.shareDownload);

        oks.setText("如愿寻宝，一元如您所愿");
        // Uses the local logo.png from Utils.getfile_path(0) when that file exists. When it is
        // missing, the share falls back to the logo1.png image hosted under BASE_URl, so the share
        // always gets an image from one source or the other, never both.
        if (!new File(Utils.getfile_path(0)+"logo.png").exists()){

            oks.setImageUrl(QInterface.BASE_URl + "assets/images/logo1.png");
        }else {
            oks.setImagePath(Utils.getfile_path(0)+"logo.png");
        }
        oks.setUrl(QInterface.BASE_URl + QInterface.shareDownload);
        oks.setComment("如愿寻宝，一元如您所愿");
        oks.setSite("如愿寻宝");
        oks.setSiteUrl(QInterface.BASE_URl + QInterface.shareDownload);

        // Names the single target platform chosen in onClick.
        oks.setPlatform(platformname);

        // Only onComplete gives feedback. onError and onCancel are empty, so a failed or cancelled
        // share shows nothing.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {


                ToastUtils.showToast(context, "分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // The activity is passed as the context that shows the share.
        oks.show(this);
    }

}
