/*
 * Lists customer-service contacts fetched once in initContent. Each element of the response's
 * items array becomes a map with mobile, qq1 and qq2 entries, and KefuAdapter shows these maps.
 * Each row displays the qq1 and qq2 values. Tapping either value opens a chat with that number
 * through an mqqwpa URI. This happens only if isQQClientAvailable finds the client's package
 * installed; otherwise the tap does nothing.
 */
package com.dorlarix.ryxb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.SuperLVAdapter;
import com.dorlarix.ryxb.view.SDSimpleTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkKefuActivity extends BaseActivity {

    ListView mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_kefu);
    }

    @Override
    protected void initViews() {
        mList = (ListView) findViewById(R.id.mList);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("联系客服");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

            @Override
            public void onLeftBtnClick(View button) {
                finish();
            }
        }, null);

        mLoadingDialog.show();
        mRequestManager.getContactMode(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                mLoadingDialog.dismiss();
                // The response must contain an items array; each element is read as an object with
                // optString, so absent keys become empty strings.
                JSONArray array = result.optJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject object = array.optJSONObject(i);
                    // mobile joins Mobile1 and Mobile2 with " , ". Values A and B give "A , B",
                    // and two absent keys give " , ".
                    map.put("mobile", object.optString("Mobile1") + " , " + object.optString("Mobile2"));
                    map.put("qq1", object.optString("QQ1"));
                    map.put("qq2", object.optString("QQ2"));
                    mLists.add(map);
                }
                // The adapter is set once after the loop, so the list appears with every row at
                // once.
                mList.setAdapter(new KefuAdapter(context, mLists));
            }

            @Override
            public void onError(VolleyError error) {
                mLoadingDialog.dismiss();
            }
        });


    }


    /**
     * Rows built in onResult and handed to KefuAdapter. Items are appended to whatever the list
     * already holds.
     */
    ArrayList<HashMap<String, String>> mLists = new ArrayList<HashMap<String, String>>();

    /**
     * Walks the installed-package list fetched with flags 0 and returns true at the first exact
     * package-name match. It returns false when the list is null or has no match. It runs again on
     * every tap.
     */
    public boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        ArrayList<PackageInfo> pinfo = (ArrayList) packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Row adapter over the contact maps. holder and mContext come from SuperLVAdapter.
     */
    class KefuAdapter extends SuperLVAdapter<HashMap<String, String>> {

        public KefuAdapter(Context mContext, ArrayList<HashMap<String, String>> mArrayList) {
            super(mContext, R.layout.list_item_kefu, mArrayList);
        }

        @Override
        public void initViewContent(View convertView, int position) {
            // The view bound as mTVmobile shows the qq1 value, and mTVQQ shows the qq2 value.
            TextView mTVmobile = holder.get(convertView, R.id.mTVmobile);
            TextView mTVQQ = holder.get(convertView, R.id.mTVQQ);

            // map is final so both click listeners can capture it. Each row's listeners therefore
            // open that row's own numbers.
            final HashMap<String, String> map = getItem(position);

            mTVmobile.setText("客服QQ1：" + map.get("qq1"));
            mTVQQ.setText("客服QQ2：" + map.get("qq2"));

            mTVmobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQQClientAvailable(context)) {
                        // The number is placed as the uin query value. An empty qq1 still produces
                        // a URI, with an empty uin.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + map.get("qq1");
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });

            mTVQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isQQClientAvailable(context)) {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + map.get("qq2");
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
        }
    }


}
