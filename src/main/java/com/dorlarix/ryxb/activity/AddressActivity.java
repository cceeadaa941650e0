/*
 * Shows a delivery-address form, fills it from the server and saves it back. initContent sets the
 * title and back button, then calls getdetail. getdetail fills the four fields and stores
 * addressID when the response reports a non-zero total. Tapping submit checks the fields in a
 * fixed order and stops at the first empty one. Otherwise it sends the values with the stored
 * addressID and closes the screen once the server answers. Each request shows the loading dialog
 * first, and both the result and error callbacks dismiss it.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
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

public class AddressActivity extends BaseActivity {

    private ClearEditText mEtname;
    private ClearEditText mEtphone;
    private ClearEditText mEtArea;
    private ClearEditText mEtaddress;
    private Button mBtnsubmit;


    /**
     * Id of the existing address. It stays an empty string until getdetail finds a record, so a
     * save without a loaded record sends an empty id.
     */
    String addressID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
    }

    @Override
    protected void initViews() {
        mBtnsubmit = (Button) findViewById(R.id.mBtnsubmit);
        mEtaddress = (ClearEditText) findViewById(R.id.mEtaddress);
        mEtArea = (ClearEditText) findViewById(R.id.mEtArea);
        mEtphone = (ClearEditText) findViewById(R.id.mEtphone);
        mEtname = (ClearEditText) findViewById(R.id.mEtname);
    }

    @Override
    protected void setListener() {
        mBtnsubmit.setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("收获地址");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

            @Override
            public void onLeftBtnClick(View button) {
                finish();
            }
        }, null);
        getdetail();
    }

    /**
     * Loads the saved address. A total of 0 leaves every field and addressID unchanged, so the
     * form stays blank.
     */
    void getdetail() {
        mLoadingDialog.show();
        mRequestManager.findCAddressByCusId(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                mLoadingDialog.dismiss();
                if (result.optInt("total") != 0) {
                    JSONObject object = result.optJSONObject("record");
                    addressID = object.optString("addressID");
                    mEtname.setText(object.optString("receiverName"));
                    mEtaddress.setText(object.optString("streetInfo"));
                    mEtphone.setText(object.optString("cellPhone"));
                    // The postal code goes into mEtArea, which onClick checks with the postal-code
                    // message and sends as the last text argument.
                    mEtArea.setText(object.optString("postalCode"));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On failure the form keeps whatever it held, which is usually empty.
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnsubmit) {
            // Checked in the order name, phone, postal code, address. Only the first empty field
            // gets a toast, and nothing is sent.
            if (Utils.isEmpty(mEtname.getText().toString())) {
                ToastUtils.showToast(context, "收货人不能为空");
            } else if (Utils.isEmpty(mEtphone.getText().toString())) {
                ToastUtils.showToast(context, "手机号码不能为空");
            } else if (Utils.isEmpty(mEtArea.getText().toString())) {
                ToastUtils.showToast(context, "邮政编码不能为空");
            } else if (Utils.isEmpty(mEtaddress.getText().toString())) {
                ToastUtils.showToast(context, "详细地址不能为空");
            } else {
                mLoadingDialog.show();
                // Arguments go in the order id, name, phone, street and then postal code. The
                // street comes before the postal code here, unlike the check order above.
                mRequestManager.saveCAddress(addressID, mEtname.getText().toString(),
                        mEtphone.getText().toString(),
                        mEtaddress.getText().toString(),
                        mEtArea.getText().toString(),
                        new RequestCallBack2<JSONObject>() {
                            @Override
                            public void onResult(JSONObject result) {
                                mLoadingDialog.dismiss();
                                // The server's msg is shown and the screen finishes on any result,
                                // whatever msg says.
                                ToastUtils.showToast(context, result.optString("msg"));
                                finish();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                // On error only the dialog closes, so the user can edit and submit
                                // again.
                                mLoadingDialog.dismiss();
                            }
                        });

            }


        }
    }
}
