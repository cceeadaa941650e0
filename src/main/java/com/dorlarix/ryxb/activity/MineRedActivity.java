/*
 * Lists red packets in one of two modes chosen by the starting intent. If the intent carries a
 * "list" extra, those items fill listview2 and the pull-to-refresh container mRllist is hidden.
 * Otherwise the container is shown, refresh is wired up, and autoRefresh fetches the list through
 * init. Both modes share mList and madapter. setResultSelect hands a chosen RedInfo back to the
 * caller unless the screen was opened with fromMine set to true.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.RedAdapter;
import com.dorlarix.ryxb.info.RedInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineRedActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{
    private ArrayList<RedInfo> mList = new ArrayList<>();
    private RedAdapter madapter;
    private ListView listView;
    /**
     * Used only in the mode where the intent supplies the list.
     */
    private ListView listview2;
    private PullToRefreshLayout ptrl;
    /**
     * init never assigns this, so it stays 0. Any onLoadMore therefore gives page > 0 and ends at
     * the last-page toast.
     */
    private int pageCount = 0;
    private int page = 1;
    /**
     * When fromMine is missing or false, returns info as the "info" extra with RESULT_OK and
     * closes the screen. When fromMine is true, it does nothing.
     */
    public void setResultSelect(RedInfo info){
        if (!getIntent().getBooleanExtra("fromMine",false)){
            setResult(RESULT_OK,new Intent().putExtra("info",info));
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red);
    }

    @Override
    protected void initViews() {
        listView = (ListView)findViewById(R.id.content_view);
        ptrl = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        listview2 = (ListView)findViewById(R.id.listview2);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initContent() {
        mTitle.setTitle("我的红包");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        // A non-null "list" extra selects the preset mode, in which no request is made and no
        // refresh listener is set.
        if (getIntent().<RedInfo>getParcelableArrayListExtra("list")!=null){
            mList.addAll(getIntent().<RedInfo>getParcelableArrayListExtra("list"));
            listview2.setVisibility(View.VISIBLE);
            findViewById(R.id.mRllist).setVisibility(View.GONE);
            madapter = new RedAdapter(context, mList);
            listview2.setAdapter(madapter);


        }else {
            findViewById(R.id.mRllist).setVisibility(View.VISIBLE);
            // The listener is set only in this branch, so onRefresh and init run only in fetch
            // mode.
            ptrl.setOnRefreshListener(this);
            madapter = new RedAdapter(context, mList);
            listView.setAdapter(madapter);
            ptrl.autoRefresh();
            // Pull-up is turned off, so in practice loading happens only through a refresh.
            ptrl.setPullUpEnable(false);
        }
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // init only appends, so this clear keeps a refresh from showing the same packets twice.
        mList.clear();
        madapter.notifyDataSetChanged();
        page = 1;
        init();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        if (page > pageCount){
            ToastUtils.showToast(context,"最后一页");
            ptrl.loadmoreFinish(0);
        }
    }

    void init(){
        // The request takes no page argument, so the whole list arrives in one response and page
        // is never sent.
        mRequestManager.findCusBonusList(new RequestCallBack2<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                ptrl.loadmoreFinish(1);
            }

            @Override
            public void onResult(JSONObject data) {
                // Loading is finished before parsing, so the refresh indicator stops even when
                // there are no items.
                ptrl.loadmoreFinish(0);
                JSONArray array = data.optJSONArray("items");
                // A missing "items" array and an empty one both lead to the same "no red packets"
                // toast. When the array is missing, the adapter is not notified; the list was
                // already emptied and notified in onRefresh.
                if (array == null) {
                    ToastUtils.showToast(context,"暂无红包");
                }else{
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        RedInfo redInfo = gson.fromJson(array.optJSONObject(i).toString(), RedInfo.class);
                        mList.add(redInfo);
                    }
                    if (mList.size() == 0) {
                        ToastUtils.showToast(context,"暂无红包");
                    }
                    madapter.notifyDataSetChanged();
                }


            }
        });
    }


}
