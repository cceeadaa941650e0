/*
 * Drives the home screen: a banner carousel through LunboPresenter, a two-column paged goods grid
 * under pull-to-refresh, and a rotating winner notice line. initContent asks the layout to refresh
 * and fetches the banners, while onResume fetches the notices every time. Paging tracks page and
 * pageCount, with pageCount recomputed from each reply's total. The grid adapter's callback adds
 * the tapped item to the cart. Notice rotation runs on the static CounterTV timer, which
 * conterDestroy stops on destroy or when a reply has no notices.
 */
package com.dorlarix.ryxb.fragment;

import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseFragment;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.HomeSearchAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.presenter.LunboPresenter;
import com.dorlarix.ryxb.tool.CounterTV;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.FixedGridView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * description：夺宝首页
 */

public class HomeSearchFragment extends BaseFragment implements  PullToRefreshLayout.OnRefreshListener {
    private FixedGridView gridView;
    private HomeSearchAdapter mAdapter;

    private LunboPresenter mPresenterlb;
    private ArrayList<ShopInfo> mListLb = new ArrayList<ShopInfo>();

    private ArrayList<ShopInfo> mListInfo = new ArrayList<ShopInfo>();

    private PullToRefreshLayout ptrl;
    /**
     * Page count from the last reply; while it is 0, before the first reply, any load-more shows
     * the last-page toast.
     */
    private int pageCount = 0;
    /**
     * One-based page being shown or requested; refresh resets it to 1, and a failed load-more
     * steps it back.
     */
    private int page = 1;
    private int pageSize = 20;
    Gson gson;


    private TextView mTvNotice;
    /**
     * Index into mListNotice of the notice currently shown.
     */
    int mIntCounterIndex;
    ArrayList<HashMap<String, String>> mListNotice = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initViews() {
        gson = new Gson();
        mPresenterlb = new LunboPresenter(mContext);
        mPresenterlb.initView(rootView);

        mTvNotice = getViewById(R.id.mTvnotice);
        gridView = getViewById(R.id.content_view);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

    }

    @Override
    protected void initEvents() {
        gridView.setNumColumns(2);

        mAdapter = new HomeSearchAdapter(mContext, mListInfo);
        gridView.setAdapter(mAdapter);

        mPresenterlb.setListener(this);
        // The adapter passes the tapped ShopInfo, which is added to the cart at its minimum
        // quantity for its issue.
        mAdapter.setBack(new LoadDataOverBack() {
            @Override
            public void onback(Object response) {
                addToCart((ShopInfo) response);
            }
        });
    }


    @Override
    protected void initContent() {
        mPresenterlb.initContent();

        // The grid and the banners load through separate requests with no order between them.
        ptrl.autoRefresh();
        getLunBotu();


    }

    @Override
    public void onResume() {
        super.onResume();
        getWinNotice();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Page 1 makes the reply handler clear the grid before adding items.
        page = 1;
        getShops();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The page is advanced before the check, so with pageCount 3, a pull on page 3 asks for
        // page 4 and shows the toast instead.
        page++;
        if (page > pageCount) {
            ToastUtils.showToast(mContext, "最后一页");
            ptrl.loadmoreFinish(0);
        } else {
            getShops();
        }

    }
    void addToCart(ShopInfo info) {
        mLoadDialog.show();
        mRequestManager.addCatalogue(info.getId(), info.getMinLimit(), info.getIssue(), new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                mLoadDialog.dismiss();
                // The server's "msg" text is shown as the result of the add.
                ToastUtils.showToast(mContext,result.optString("msg"));


            }

            @Override
            public void onError(VolleyError error) {
                // The loading dialog is dismissed on failure too, so it never stays open.
                mLoadDialog.dismiss();
            }
        });
    }

    void getShops() {
        mRequestManager.goodsList("", page, pageSize, new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // Page 1 replaces the grid and later pages append to it.
                if (page == 1) {
                    mListInfo.clear();
                }
                ptrl.loadmoreFinish(0);
                mAdapter.setImagepath(result.optString("goodPath"));
                // pageCount is recomputed on every reply, so a changed server total takes effect
                // on the next load-more.
                pageCount = Utils.getPageCount(result.optInt("total"), pageSize);
                JSONArray array = result.optJSONArray("items");
                if (array != null) {

                    for (int i = 0; i < array.length(); i++) {
                        ShopInfo info = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
                        mListInfo.add(info);

                    }
                    // The grid is only notified when the reply has an items array.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed load-more is asked for again by the next one.
                if (page > 1) page--;
                // State 1 reports the failure to the refresh layout.
                ptrl.loadmoreFinish(1);
            }
        });
    }

    void getLunBotu() {
        mRequestManager.getHomePageImage(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // "homePath" is the image prefix handed to the presenter with the banner list.
                String path = result.optString("homePath");
                JSONArray array = result.optJSONArray("items");


                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    ShopInfo info = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
                    // Banners are appended without clearing mListLb; in this class they are
                    // fetched only from initContent.
                    mListLb.add(info);
                }
                mPresenterlb.setData(mListLb,path);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });


    }


    void getWinNotice() {
        mRequestManager.getWinNotice(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                JSONArray array = result.optJSONArray("items");
                // The notice list is rebuilt on each reply, and display restarts at the first
                // notice.
                mListNotice.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("content", array.optJSONObject(i).optString("content"));
                    mListNotice.add(map);
                }
                if (mListNotice.size() > 0) {
                    mIntCounterIndex = 0;
                    mTvNotice.setVisibility(View.VISIBLE);
                    mTvNotice.setText(mListNotice.get(0).get("content"));

                    // rotate through the notices on each timer tick
                    CounterTV.getInstance(mContext, new CounterTV.onFinishBack() {
                        @Override
                        public void onback() {

                            // Wraps around: with 3 notices, the index goes 1, 2, 0, and so on.
                            mIntCounterIndex++;
                            if (mIntCounterIndex >= mListNotice.size()) {
                                mIntCounterIndex = 0;
                            }
                            mTvNotice.setText(mListNotice.get(mIntCounterIndex).get("content"));
                        }
                    }).start();
                } else {
                    // With no notices, the line is hidden and the shared timer is stopped.
                    mTvNotice.setVisibility(View.GONE);
                    conterDestroy();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });


    }
    /**
     * Stops the shared static CounterTV state: it sets the static stop flag, then finishes and
     * drops the static mCounterTV. This affects every user of CounterTV, not only this fragment.
     */
    void conterDestroy() {
        // Resets the index so a later reply starts from the first notice.
        mIntCounterIndex = 0;
        CounterTV.stop = true;
        if (CounterTV.mCounterTV != null) {
            CounterTV.mCounterTV.onFinish();
            CounterTV.mCounterTV = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the static timer before teardown keeps it from calling back into this
        // fragment's notice view.
        conterDestroy();
        super.onDestroy();

    }
}
