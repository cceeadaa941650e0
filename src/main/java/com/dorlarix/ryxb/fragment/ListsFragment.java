/*
 * Shows a paged, pull-to-refresh list of winning orders. initContent builds the adapter over mList
 * and fetches page 1. onRefresh restarts from page 1, and onLoadMore moves page forward until it
 * passes pageCount. getData requests one page, turns each JSON item into a ShopInfo appended to
 * mList, and then tells the adapter and the refresh layout it is done. page, pageCount and mList
 * are shared by all three paths.
 */
package com.dorlarix.ryxb.fragment;

import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseFragment;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.ListsAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中奖列表
 */

public class ListsFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private ListView listView;
    private PullToRefreshLayout ptrl;
    private int page = 1;
    private int pageSize = 20;

    private ArrayList<ShopInfo> mList = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_list;
    }

    ListsAdapter mAdapter;

    /**
     * Comes from the last response's total and stays 0 until a response arrives, so every
     * load-more before that is refused.
     */
    private int pageCount = 0;

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.content_view);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        listView.setDividerHeight(Utils.dip2px(mContext, 10));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initContent() {
        // The adapter holds mList itself, so rows appended in getData appear after
        // notifyDataSetChanged without building a new adapter.
        mAdapter = new ListsAdapter(mContext, mList);
        listView.setAdapter(mAdapter);
        mList.clear();
        page = 1;

        getData();
    }

    /**
     * Set from onHiddenChanged; while true, getData skips calling loadmoreFinish on the refresh
     * layout.
     */
    boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        mList.clear();
        // Notifying before the request empties the list on screen at once, instead of keeping the
        // old rows until the reply arrives.
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        // With pageCount 3 and page at 3, page becomes 4, which is past 3, so only a toast is
        // shown and no request is sent.
        if (page > pageCount) {
            ToastUtils.showToast(mContext, "最后一页");
            ptrl.loadmoreFinish(0);
        } else {
            getData();
        }

    }

    void getData() {
        mRequestManager.getOrderWinList(3, "", page, pageSize, new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject response) {
                // Each reply overwrites pageCount, so it follows the server's latest total.
                pageCount = Utils.getPageCount(response.optInt("total"), pageSize);
                String goodPath = response.optString("goodPath");
                String userPath = response.optString("userPath");
                JSONArray array = response.optJSONArray("items");
                mAdapter.setCurTime(response.optString("curTime"));
                mAdapter.setgoodPath(goodPath);
                Gson mGson = new Gson();
                // A missing items array skips the loop and leaves the list as it was.
                for (int i = 0; array != null && i < array.length(); i++) {
                    ShopInfo mInfo = mGson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
                    mInfo.setUserPath(userPath);
                    mInfo.setGoodPath(goodPath);
                    mList.add(mInfo);
                }

                mAdapter.notifyDataSetChanged();
                if (!hidden) {
                    ptrl.loadmoreFinish(0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--;
                if (!hidden) {
                    ptrl.loadmoreFinish(1);
                }
            }
        });
    }
}
