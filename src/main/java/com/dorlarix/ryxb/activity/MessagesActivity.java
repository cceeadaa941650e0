/*
 * Shows the user's messages as a paged pull-to-refresh list. initViews has to run before
 * initContent, because initContent uses listView and ptrl. initContent binds the adapter to the
 * shared mList and calls autoRefresh, which leads to onRefresh. onRefresh empties mList and resets
 * page to 1, and onLoadMore advances page until it passes pageCount. getData asks for the current
 * page, appends the parsed items to mList and updates pageCount from the response total.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.MessagesAdapter;
import com.dorlarix.ryxb.info.MessagesInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagesActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    private ArrayList<MessagesInfo> mList = new ArrayList<>();
    private MessagesAdapter mAdapter;
    private ListView listView;
    private PullToRefreshLayout ptrl;
    /**
     * Starts at 0, so a load-more before the first successful response gives page 2 > 0 and stops
     * at the last-page toast.
     */
    private int pageCount = 0;
    private int page = 1;
    private int pageSize = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
    }

    @Override
    protected void initViews() {
        listView = (ListView)findViewById(R.id.content_view);
        ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initContent() {
        mTitle.setTitle("站内信");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        mAdapter = new MessagesAdapter(context,mList);
        listView.setAdapter(mAdapter);
        listView.setDividerHeight(0);
        ptrl.autoRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // getData only appends, so without this clear a refresh would show the old rows again
        // above the new ones.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is raised before the check, so it is compared against the page count from the most
        // recent response.
        page++;
        if (page > pageCount){
            ToastUtils.showToast(context,"最后一页");
            ptrl.loadmoreFinish(0);
        }else{
            getData();
        }
    }

    void getData(){
        mRequestManager.getMessageList(page, pageSize, new RequestCallBack2<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                // Errors pass 1 to loadmoreFinish, while success passes 0. A failed load-more
                // is asked for again by the next one.
                if (page > 1) page--;
                ptrl.loadmoreFinish(1);
            }

            @Override
            public void onResult(JSONObject data) {
                // pageCount is recomputed from "total" and pageSize on every response, so a
                // growing total opens further pages.
                pageCount = Utils.getPageCount(data.optInt("total"), pageSize);
                JSONArray array = data.optJSONArray("items");
                Gson gson = new Gson();
                // The null check sits in the loop condition, so a response with no "items" adds
                // nothing but still notifies the adapter and finishes loading.
                for (int i = 0; array != null && i < array.length(); i++) {
                    MessagesInfo messagesInfo = gson.fromJson(array.optJSONObject(i).toString(), MessagesInfo.class);
                    mList.add(messagesInfo);
                }
                mAdapter.notifyDataSetChanged();
                // 0 is passed for a refresh result and for a load-more result alike.
                ptrl.loadmoreFinish(0);

            }
        });
    }
}
