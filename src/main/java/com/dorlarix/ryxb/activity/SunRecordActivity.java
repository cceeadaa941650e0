/*
 * Shows a paged, pull-to-refresh list of shared records, either for one item or for the user's
 * own. initContent picks the title from the "frommine" extra and calls autoRefresh. That call
 * reaches onRefresh, which clears the list, resets page to 1 and calls getData. Each response sets
 * pageCount and appends records. onLoadMore advances page and fetches again only while page stays
 * within pageCount.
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
import com.dorlarix.ryxb.adapter.SunRecordAdapter;
import com.dorlarix.ryxb.info.RecordInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SunRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener
{
    private ListView listView;
    private SunRecordAdapter mAdapter;
    private PullToRefreshLayout ptrl;
    private ArrayList<RecordInfo> mList = new ArrayList<>();

    /**
     * page is 1-based. pageCount stays 0 until the first response arrives, and pageSize is sent
     * with every request.
     */
    private int pageCount = 0, pageSize = 20, page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_record);


    }

    @Override
    protected void initViews()
    {
        // listView and ptrl must be bound before initContent uses them.
        listView = (ListView) findViewById(R.id.content_view);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

    }

    @Override
    protected void setListener()
    {

    }

    @Override
    protected void initContent()
    {

        if(getIntent().getBooleanExtra("frommine",false))
        {
            mTitle.setTitle("我的晒单");
        } else {

        mTitle.setTitle("往期晒单");
        }
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener()
        {
            @Override
            public void onLeftBtnClick(View button)
            {
                finish();
            }
        }, null);
        mAdapter = new SunRecordAdapter(context, mList);
        // The adapter gets the same "frommine" flag that chose the title.
        mAdapter.frommine(getIntent().getBooleanExtra("frommine",false));
        listView.setAdapter(mAdapter);
        // Starts the first load through onRefresh rather than calling getData directly.
        ptrl.autoRefresh();
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
    {
        // The old rows are dropped and shown as gone before page 1 is fetched again.
        mList.clear();
        mAdapter.notifyDataSetChanged();
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
    {
        // For example, with pageCount 3, a load-more from page 3 makes page 4, which is greater
        // than 3, so it shows "最后一页" and sends no request. page stays past the end until a refresh
        // resets it.
        page = page + 1;
        if (page > pageCount)
        {
            ToastUtils.showToast(context, "最后一页");
            ptrl.loadmoreFinish(0);
        } else
        {
            getData();
        }
    }

    void getData()
    {
        String goodid=getIntent().getStringExtra("id");
        int type=1;
        // Type 1 requests the records for the item id passed by the caller. A missing or empty id
        // switches to type 2.
        if(Utils.isEmpty(goodid)){
            type =2;
        }
        mRequestManager.getOrderCommentList(type,page,pageSize,goodid, new RequestCallBack2<JSONObject>()
        {
            @Override
            public void onResult(JSONObject response)
            {
                // The total is recomputed on every page, so pageCount follows the server's latest
                // count.
                pageCount = Utils.getPageCount(response.optInt("total"), pageSize);
                String commentPath = response.optString("commentPath");
                String userPath = response.optString("userPath");

                JSONArray array = response.optJSONArray("items");
                Gson gson = new Gson();
                // A missing "items" array is treated as no records.
                for (int i = 0; array != null && i < array.length(); i++)
                {
                    RecordInfo info = gson.fromJson(array.optJSONObject(i).toString(),
                            RecordInfo.class);
                    // Each record carries its own image paths for the adapter to use.
                    info.setUserPath(userPath);
                    info.setCommentPath(commentPath);
                    mList.add(info);
                }
                // Checks the whole accumulated list, so the toast appears only when nothing has
                // been loaded at all.
                if(mList.size() ==0){
                    ToastUtils.showToast(context,"暂无数据");
                }
                mAdapter.notifyDataSetChanged();
                // Called with 0 after both refreshes and load-mores.
                ptrl.loadmoreFinish(0);
            }

            @Override
            public void onError(VolleyError error)
            {
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--;
                // A 1 reports the failure to the refresh layout, while 0 is used on success.
                ptrl.loadmoreFinish(1);
            }
        });
    }
}
