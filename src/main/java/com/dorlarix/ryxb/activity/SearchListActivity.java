/*
 * Search results screen that lists goods page by page, with pull-to-refresh and load-more. A query
 * passed in the "content" extra pre-fills the search field, and every request reads the query from
 * that field at the time it is sent. Refresh and the search button both empty the list, go back to
 * page 1 and fetch. Load-more advances the page unless it passes the page count from the last
 * reply. Replies are parsed with Gson and appended to one list shared with the adapter. Items can
 * also be added to the cart, and a counter label is bumped.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.tool.libirary.utils.StringUtil;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.SearchListAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.ClearEditText;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private ListView listView;
    ImageView mIvback;
    TextView mTVsearch;
    ClearEditText mEtcontent;
    ImageView mIvcart;
    SearchListAdapter mAdapter;

    TextView mTvcount;
    private PullToRefreshLayout ptrl;
    /**
     * This list is given to the adapter in initContent; it is then cleared and appended to in
     * place, each change followed by notifyDataSetChanged.
     */
    private ArrayList<ShopInfo> mList = new ArrayList<>();
    //分页
    private int pageCount = 0;//最大页数
    private int pageSize = 20;//每页数量
    private int page = 1;//当前页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.content_view);
        mIvback = (ImageView) findViewById(R.id.back);
        mTVsearch = (TextView) findViewById(R.id.search);
        mEtcontent = (ClearEditText) findViewById(R.id.searchet);
        mIvcart = (ImageView) findViewById(R.id.cart);
        mTvcount = (TextView) findViewById(R.id.mTvcount);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
    }

    /**
     * The label text is parsed as an int and one is added, e.g. "3" becomes "4"; text that is not
     * a plain integer makes parseInt throw. The request then sends info.getMinLimit() as the
     * quantity.
     */
    public void addCart(ShopInfo info, int num) {
        mTvcount.setText(Integer.parseInt(mTvcount.getText().toString()) + 1 + "");
        addToCart(info, info.getMinLimit());
    }

    void addToCart(final ShopInfo info, int num) {
        mLoadingDialog.show();
        // Sends the item's id, the quantity and its issue; a reply shows the server's msg, and an
        // error only hides the dialog.
        mRequestManager.addCatalogue(info.getId(), num, info.getIssue(), new RequestCallBack2<JSONObject>() {

            @Override
            public void onResult(JSONObject jsonObject) {
                mLoadingDialog.dismiss();
                ToastUtils.showToast(context, jsonObject.optString("msg"));
            }

            @Override
            public void onError(VolleyError volleyError) {
                mLoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void setListener() {
        mIvback.setOnClickListener(this);
        mTVsearch.setOnClickListener(this);
        mIvcart.setOnClickListener(this);
    }

    @Override
    protected void initContent() {
        setTitleGone();
        // The extra is copied into the field only when it is non-empty, and getShops later reads
        // the query from that field.
        if(!StringUtil.isEmpty(getIntent().getStringExtra("content"))){
            mEtcontent.setText(getIntent().getStringExtra("content"));
        }
        mAdapter = new SearchListAdapter(context, mList);
        listView.setAdapter(mAdapter);
        // The first load is started through the refresh layout; getShops is not called directly
        // here.
        ptrl.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cart: {
                startActivity(new Intent(context, CartActivity.class));
            }
            break;
            case R.id.back: {
                finish();
            }
            break;
            case R.id.search: {
                search(mEtcontent.getText().toString());
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getShops();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is raised before the bound check: with pageCount 3 and page 3, page becomes 4,
        // the toast shows and the spinner stops. page stays at 4, so each later pull raises it
        // again until a refresh or search sets it back to 1.
        page++;
        if (page > pageCount) {
            ToastUtils.showToast(context, "最后一页");
            ptrl.loadmoreFinish(0);
        } else {
            getShops();
        }
    }

    /**
     * Same reset as onRefresh; the query used is whatever the search field holds when getShops
     * sends the request.
     */
    void search(String content) {
        mList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getShops();
    }

    void getShops() {
        mRequestManager.goodsList(mEtcontent.getText().toString(), page, pageSize, new RequestCallBack2<JSONObject>() {

            @Override
            public void onResult(JSONObject jsonObject) {
                // Called on every reply, after a refresh as well as after a load-more.
                ptrl.loadmoreFinish(0);
                mAdapter.setImagepath(jsonObject.optString("goodPath"));
                // The page count comes from the server's total and pageSize via
                // Utils.getPageCount, and onLoadMore compares page against it.
                pageCount = Utils.getPageCount(jsonObject.optInt("total"), pageSize);
                JSONArray array = jsonObject.optJSONArray("items");
                // When "items" is missing, the list is left as it is and no toast is shown.
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        ShopInfo info = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
                        mList.add(info);
                    }
                    // The list is emptied before page 1 is fetched, so this toast appears when the
                    // first page brings no items.
                    if (mList.size() == 0) {
                        ToastUtils.showToast(context, "暂无数据，换个关键词试试");
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--;
                // A failed request ends the spinner with 1, a successful one with 0.
                ptrl.loadmoreFinish(1);
            }
        });
    }
}
