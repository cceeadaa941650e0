/*
 * Pages through past results for one goods item, which is identified by the "id" extra.
 * autoRefresh leads to onRefresh, which resets page to 1 and empties mList. onLoadMore advances
 * page while it stays within pageCount. getData requests one page of pageSize items for goodsId.
 * Each response updates pageCount and copies the response-level goodPath and userPath into every
 * item before appending it.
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
import com.dorlarix.ryxb.adapter.OpenedListAdapter;
import com.dorlarix.ryxb.info.OpenInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenedListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    private ArrayList<OpenInfo> mList = new ArrayList<>();
    OpenedListAdapter mAdapter;
    private ListView listView;
    private PullToRefreshLayout ptrl;
    private int pageCount = 0;
    private int page = 1;
    /**
     * Used both as the request size and as the divisor for pageCount, so a change here changes
     * both together.
     */
    private int pageSize = 10;
    String goodsId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opened_list);
    }


    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.content_view);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initContent() {
        mTitle.setTitle("往期揭晓");
        // goodsId is read before autoRefresh below, so the first request already carries it.
        goodsId = getIntent().getStringExtra("id");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        mAdapter = new OpenedListAdapter(context, mList);
        listView.setAdapter(mAdapter);
        // The divider is set to 10dp converted to pixels, so the gap between rows looks the same
        // on any screen density.
        listView.setDividerHeight(Utils.dip2px(context, 10f));
        ptrl.autoRefresh();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        if (page > pageCount) {
            ToastUtils.showToast(context, "最后一页");
            ptrl.loadmoreFinish(0);
        } else {
            getData();
        }
    }

    void getData() {
        mRequestManager.getOrderWinList(1, goodsId, page, pageSize, new RequestCallBack2<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--;
                ptrl.loadmoreFinish(1);
            }

            @Override
            public void onResult(JSONObject data) {
                pageCount = Utils.getPageCount(data.optInt("total"), pageSize);
                // These two paths come once per response rather than per item, so the loop stamps
                // both onto every OpenInfo.
                String goodPath = data.optString("goodPath");
                String userPath = data.optString("userPath");
                JSONArray array = data.optJSONArray("items");
                Gson gson = new Gson();
                for (int i = 0; array != null && i < array.length(); i++) {
                    OpenInfo openInfo = gson.fromJson(array.optJSONObject(i).toString(), OpenInfo.class);
                    openInfo.setUserPath(userPath);
                    openInfo.setGoodPath(goodPath);
                    mList.add(openInfo);


                }
                // Checks the whole list, not just this page, so the toast appears only when
                // nothing has been loaded at all.
                if (mList.size() == 0) {
                    ToastUtils.showToast(context, "暂无数据");
                }
                mAdapter.notifyDataSetChanged();
                ptrl.loadmoreFinish(0);

            }

        });
    }
}
