/*
 * Edits the user's profile: nickname, birthday, gender and avatar. getDetail loads the record into
 * userInfo and fills the form, and save sends the form values plus userInfo's image name through
 * modifyCustomer. A new avatar comes from the popup's album or camera choice, goes through
 * ActivityResultUtil, and the cropped bitmap from request 1003 is saved as temphead.jpg and
 * uploaded. After a successful upload the avatar view and sp are updated, and userInfo takes the
 * new image name, so a later save carries it.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tool.libirary.utils.ActivityResultUtil;
import com.tool.libirary.utils.IntentUtil;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.dialog.DialogOndatePaker;
import com.dorlarix.ryxb.info.AttachInfo;
import com.dorlarix.ryxb.info.UserInfo;
import com.dorlarix.ryxb.tool.FileUtils;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.UploadRequestAsyncTask;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.popupwindow.SelectPicPopupWindow;
import com.dorlarix.ryxb.tool.QInterface;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PersionInfoActivity extends BaseActivity {
    private Button mBtnsave;
    private RadioGroup mRGSex;
    private LinearLayout mLlsex, mLlbirth, mLlnick, mLlhead;
    private TextView mTVbirth;
    private EditText mEtnickName;
    private ImageView headimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion_info);
    }


    @Override
    protected void initViews() {
        mBtnsave = (Button) findViewById(R.id.mBtnsave);
        mLlsex = (LinearLayout) findViewById(R.id.mLlsex);
        mTVbirth = (TextView) findViewById(R.id.mTVbirth);
        mLlbirth = (LinearLayout) findViewById(R.id.mLlbirth);
        mLlnick = (LinearLayout) findViewById(R.id.mLlnick);
        mEtnickName = (EditText) findViewById(R.id.mEtnickName);
        mLlhead = (LinearLayout) findViewById(R.id.mLlhead);
        headimg = (ImageView) findViewById(R.id.headimg);
        mRGSex = (RadioGroup) findViewById(R.id.mRGSex);
    }

    @Override
    protected void setListener() {
        mBtnsave.setOnClickListener(this);
        mLlbirth.setOnClickListener(this);
        mLlhead.setOnClickListener(this);
        mLlnick.setOnClickListener(this);
        mLlsex.setOnClickListener(this);

        // The camera choice writes to getfile_path(0) plus mStrPicName, the same path the 1002
        // branch of onActivityResult reads back.
        pop = new SelectPicPopupWindow(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.takePhotoAlbum:
                        pop.dismiss();
                        IntentUtil.intentToAlbum(context);

                        break;
                    case R.id.pickPhotoBtn:
                        pop.dismiss();
                        IntentUtil.intentToCamera(context, Utils.getfile_path(0), mStrPicName);

                        break;
                    case R.id.cancelBtn:

                        pop.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Assigned in setListener and shown when the head row is clicked.
     */
    SelectPicPopupWindow pop;

    @Override
    protected void initContent() {
        mTitle.setTitle("个人资料");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        getDetail();

    }

    /**
     * The loading dialog is dismissed on both result and error, so it never stays up after the
     * request ends.
     */
    void getDetail() {
        mLoadingDialog.show();
        mRequestManager.findCustomerById(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                mLoadingDialog.dismiss();
                String userPath = jsonObject.optString("userPath");
                JSONObject record = jsonObject.optJSONObject("record");
                // userInfo is set only here, after a successful response; until then save does
                // nothing.
                userInfo = new Gson().fromJson(record.toString(), UserInfo.class);
                mEtnickName.setText(userInfo.getNickname());
                mTVbirth.setText(userInfo.getBirthday());
                // Gender 1 selects male and every other value female; save maps back with male as
                // 1 and anything else as 0.
                mRGSex.check(userInfo.getUserGender() == 1 ? R.id.male : R.id.female);

                // The avatar URL is baseimg, the response's userPath and the stored image name
                // joined with no separator added.
                GlideHelper.showAvatar(context, QInterface.baseimg + userPath + userInfo.getUserImage(), headimg);
            }

            @Override
            public void onError(VolleyError error) {
                mLoadingDialog.dismiss();

            }
        });
    }

    UserInfo userInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mLlhead:
                pop.showAtLocation(findViewById(R.id.bottomll), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.mLlbirth:
                DialogOndatePaker paker = new DialogOndatePaker(context, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker returns the chosen date as the clicked view's tag; only the
                        // label changes, and its text is what save sends.
                        mTVbirth.setText(v.getTag() + "");
                    }
                });
                paker.show();
                break;
            case R.id.mBtnsave:
                // Nothing is saved until the profile has loaded.
                if (userInfo == null)
                    break;
                mLoadingDialog.show();
                // No selection also counts as 0, since only the male id maps to 1.
                int gender = mRGSex.getCheckedRadioButtonId() == R.id.male ? 1 : 0;
                // The image name sent is the loaded one or the name from the last upload. On a
                // result the server msg is shown and the screen closes; on error it stays open.
                mRequestManager.modifyCustomer(userInfo.getUserImage(), mEtnickName.getText().toString(), mTVbirth.getText().toString(), gender, new RequestCallBack2<JSONObject>() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        mLoadingDialog.dismiss();
                        ToastUtils.showToast(context, jsonObject.optString("msg"));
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



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Name of the camera capture file; the 1002 branch rebuilds the same path from it, so both
     * must use this field.
     */
    String mStrPicName = "temp.png";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {

            // A cancelled capture leaves the avatar unchanged.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            ActivityResultUtil.onCameraResult(this, requestCode, resultCode, Utils.getfile_path(0)
                    + mStrPicName, true, true);
        }
        if (requestCode == 1001) {
            // A cancelled album pick returns no intent and is ignored.
            if (data == null) {
                return;
            }
            ActivityResultUtil.onAlbumResult(this, requestCode, resultCode, data, true, true);
        }

        // Only a successful 1003 result is handled: the bitmap under "_image" is saved as
        // temphead.jpg and uploaded under that name to the "user" folder.
        if (requestCode == 1003 && resultCode == RESULT_OK) {

            ActivityResultUtil.ActivityResult result = ActivityResultUtil.onCameraCropResult(this, requestCode, resultCode, data);
            final Bitmap photo = result.getData().getParcelable("_image");
            // Built before the upload starts, but set on the avatar only inside onback.
            final Drawable drawable = new BitmapDrawable(null, photo);
            final String picPath = FileUtils.saveFile(context, "temphead" + ".jpg", photo);
            HashMap<String, Object> params = new HashMap<String, Object>();
            HashMap<String, File> files = new HashMap<String, File>();
            params.put("file", "file");
            params.put("fileName", "temphead" + ".jpg");// 保存服务器图片名称
            params.put("imagePath", "user");// 文件夹
            files.put("file", new File(picPath));


            new UploadRequestAsyncTask(context, QInterface.upload, params, files,
                    "temphead" + ".jpg", mLoadingDialog, picPath, "file",
                    new UploadRequestAsyncTask.UpdateSucBack() {
                        @Override
                        public void onback(AttachInfo info) {
                            // 拿到新图片url
                            ImageView headimg = (ImageView) PersionInfoActivity.this.findViewById(R.id.headimg);
                            headimg.setImageDrawable(drawable);
                            // userInfo can still be null if the profile has not loaded, hence the
                            // check; the new image name reaches the server's profile record only
                            // through a later save.
                            sp.putString("imgpath", info.getUrl());
                            if (userInfo != null)
                                userInfo.setUserImage(info.getImageName());
                        }
                    }).execute();

        }


    }
}
