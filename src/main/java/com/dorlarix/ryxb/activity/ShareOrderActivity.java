/*
 * Screen for posting a review of one ordered item, with optional photos. The item comes in the
 * "info" parcelable extra, and its picture comes from the "imagepath" extra. Tapping the
 * placeholder cell in the photo grid opens a popup for the album or the camera. The chosen file
 * comes back in onActivityResult, which sets picPath and mStrPicName before upload compresses the
 * file and sends it in the background. Each successful upload adds the server's image name to a
 * comma-joined list and shows the local path in the grid. Submit sends the order fields, the text
 * and that list, then returns RESULT_OK with the caller's "pos" before closing.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.tool.libirary.utils.ActivityResultUtil;
import com.tool.libirary.utils.IntentUtil;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.SunRecordImageAdapter;
import com.dorlarix.ryxb.info.AttachInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.UploadRequestAsyncTask;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.tool.compress.CompressHelper;
import com.dorlarix.ryxb.view.FixedGridView;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.popupwindow.SelectPicPopupWindow;
import com.dorlarix.ryxb.tool.QInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class ShareOrderActivity extends BaseActivity {
    private FixedGridView mGvimg;
    SunRecordImageAdapter mAdpterimg;
    /**
     * Grid data: it starts as [""], and after uploads it holds local image paths followed by one
     * trailing "+" entry.
     */
    ArrayList<String> mArrayList = new ArrayList<String>();
    /**
     * Replaced by each camera or album pick, and sent as the upload's fileName.
     */
    String mStrPicName = "temp.png";
    /**
     * Local path of the last picked image; upload reads it and the success callback adds it to the
     * grid.
     */
    String picPath = "";
    ShopInfo info;
    private EditText metcontent;
    private TextView mTvtitle;
    private ImageView mIvimg;
    private Button mBtnsubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("URIA","onRestoreonCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_record);
    }

    @Override
    protected void initViews() {
        mGvimg = (FixedGridView) findViewById(R.id.mGvimg);
        metcontent = (EditText) findViewById(R.id.metcontent);
        mTvtitle = (TextView) findViewById(R.id.mTvtitle);
        mIvimg = (ImageView) findViewById(R.id.mIvimg);
        mBtnsubmit = (Button) findViewById(R.id.submit);
    }

    @Override
    protected void setListener() {
        mBtnsubmit.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              mLoadingDialog.show();
                                              // imageNames is empty if nothing was uploaded, or
                                              // comma-joined, e.g. "a,b" after two uploads.
                                              mRequestManager.saveOrderComment(info.getIssue(), info.getGoodsId(), info.getOrderNum(), metcontent.getText().toString(), imageNames.toString(), new RequestCallBack2<JSONObject>() {

                                                  @Override
                                                  public void onResult(JSONObject jsonObject) {
                                                      mLoadingDialog.dismiss();
                                                      ToastUtils.showToast(context, jsonObject.optString("msg"));
                                                      // The "pos" extra is sent back unchanged, or -1 if
                                                      // the caller gave none, together with RESULT_OK.
                                                      setResult(RESULT_OK,new Intent().putExtra("pos",getIntent().getIntExtra("pos",-1)));
                                                      finish();
                                                  }

                                                  @Override
                                                  public void onError(VolleyError volleyError) {
                                                      mLoadingDialog.dismiss();
                                                  }
                                              });
                                          }
                                      }
        );
        // The grid listener set in initContent shows this popup, so that listener relies on pop
        // being set here first.
        pop = new SelectPicPopupWindow(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.takePhotoAlbum: {// 相册
                        pop.dismiss();
                        IntentUtil.intentToAlbum(context);
                    }
                    break;
                    case R.id.pickPhotoBtn: {// 拍照
                        pop.dismiss();
                        // The name is the current time in milliseconds followed by "ryxb.png", so
                        // each photo gets a new file name. onActivityResult rebuilds the same path
                        // from Utils.getfile_path(0) and this name.
                        mStrPicName = new Date().getTime() + "ryxb.png";
                        IntentUtil.intentToCamera(context, Utils.getfile_path(0), mStrPicName);
                    }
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

    @Override
    protected void initContent() {
        mTitle.setTitle("晒单");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View button) {
                finish();
            }
        }, null);
        // Used by the title below and by submit, so the screen expects the "info" extra to be
        // present.
        info = getIntent().getParcelableExtra("info");
        Log.i("URIimg",getIntent().getStringExtra("imagepath")+"");

        GlideHelper.showImage(context,getIntent().getStringExtra("imagepath"),mIvimg);
        mTvtitle.setText(""+info.getGoodsName());
        // The single empty entry is the grid's add-photo cell until the first upload succeeds.
        mArrayList.add("");
        mAdpterimg = new SunRecordImageAdapter(context, mArrayList);
        mGvimg.setAdapter(mAdpterimg);
        mGvimg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the placeholder entries "" and "+" open the popup; taps on uploaded image
                // paths do nothing.
                if (mArrayList.get(position).equals("") || mArrayList.get(position).equals("+")) {
                    pop.showAtLocation(findViewById(R.id.bottomll),
                            Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    SelectPicPopupWindow pop;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002) {
            // 拍照
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            ActivityResultUtil.ActivityResult actResult = ActivityResultUtil.onCameraResult(this, requestCode,
                    resultCode, Utils.getfile_path(0) + mStrPicName, false, false);
            // The path is built from the same directory and name that were handed to the camera.
            picPath = Utils.getfile_path(0) + mStrPicName;
            upload(actResult);

        }
        if (requestCode == 1001) {
            // 相册
            if (data == null) {
                // With no data the album pick is dropped; otherwise the path is read from the
                // result's "_path" value.
                return;
            }
            ActivityResultUtil.ActivityResult actResult = ActivityResultUtil.onAlbumResult(this, requestCode, resultCode,
                    data, true, false);
            picPath = actResult.getData().getString("_path");
            // The file name is whatever follows the last slash, e.g. "/a/b/c.jpg" gives "c.jpg".
            mStrPicName = picPath.substring(picPath.lastIndexOf("/") + 1);
            upload(actResult);
        }
        if (requestCode == 1003) {
            // The crop result is passed on to the helper, and nothing is uploaded here.
            ActivityResultUtil.onCameraCropResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Comma-joined image names returned by the server, in the order the uploads succeeded.
     */
    StringBuffer imageNames = new StringBuffer();

    void upload(ActivityResultUtil.ActivityResult actResult) {
        File file = new File(picPath);
        // The compressed file, not the original, is what gets sent, and its name and path are
        // passed to the task.
        File compressed = CompressHelper.getDefault(getApplicationContext()).compressToFile(file);

        HashMap<String, Object> params = new HashMap<>();
        params.put("file", "file");
        params.put("fileName", mStrPicName);
        params.put("imagePath", "comment");
        HashMap<String, File> files = new HashMap<>();
        files.put("file", compressed);
        UploadRequestAsyncTask task = new UploadRequestAsyncTask(context, QInterface.upload, params, files,
                compressed.getName(), mLoadingDialog, compressed.getPath(), "file", new UploadRequestAsyncTask.UpdateSucBack() {

            @Override
            public void onback(AttachInfo info) {
                // The first success turns the lone "" into "+". Then the path goes in before the
                // last entry: [""] becomes ["+"] and then [p1, "+"], and the next upload gives
                // [p1, p2, "+"].
                if (mArrayList.size() == 1) {
                    mArrayList.remove(0);
                    mArrayList.add("+");
                }
                // No comma goes in before the first name; later names get a leading comma, e.g.
                // "a" and then "a,b".
                if (imageNames.length() == 0) {
                    imageNames.append(info.getImageName());
                } else {
                    imageNames.append("," + info.getImageName());
                }
                mArrayList.add(mArrayList.size() - 1, picPath);
                // After each upload a new adapter is built over the updated list and set on the
                // grid.
                mAdpterimg = new SunRecordImageAdapter(context, mArrayList);
                mGvimg.setAdapter(mAdpterimg);
            }
        });
        task.execute();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {//屏幕旋转时调用此方法
        super.onConfigurationChanged(newConfig);
    }
}
