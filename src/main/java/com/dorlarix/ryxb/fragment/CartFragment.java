/*
 * Shows the user's cart in a pull-to-refresh list with a total in 夺宝币 and a checkout button. The
 * cart is fetched again on resume, when the fragment is unhidden, and on pull-down. Each reply
 * replaces mList through Gson and then recomputes the total. The adapter's callback also triggers
 * getTotal. Checkout hands the current list to PayActivity.
 */
package com.dorlarix.ryxb.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseFragment;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.PayActivity;
import com.dorlarix.ryxb.adapter.CartAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {
    private ListView listView;
    private CartAdapter mAdapter;
    private PullToRefreshLayout ptrl;
    private ArrayList<ShopInfo> mList = new ArrayList<>();
    TextView mTVCountpay;
    SpanTextView mTvtotalMoney;

    /**
     * Sum of row quantities, recomputed by getTotal; onClick reads it to block checkout when it is
     * zero.
     */
    int money = 0;
    @Override
    protected int setContentViewId() {
        return R.layout.fragment_cart;
    }

    @Override
    protected void initViews() {
        listView = (ListView) findViewById(R.id.content_view);
        mTvtotalMoney = (SpanTextView) findViewById(R.id.mTvtotalMoney);
        mTVCountpay = (TextView) findViewById(R.id.mTVCountpay);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        // Pull-up is disabled, so onLoadMore only shows a last-page toast if it is ever reached.
        ptrl.setPullUpEnable(false);

        // Converts an 8 dp row gap to pixels for the list divider.
        listView.setDividerHeight(Utils.dip2px(mContext,8));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide switching does not call onResume, so becoming visible again refreshes the cart
        // here.
        if(!hidden){
            getData();
        }
    }

    @Override
    protected void initEvents() {
        getViewById(R.id.mTVjiesuan).setOnClickListener(this);

        mAdapter = new CartAdapter(mContext, mList);
        // The adapter calls back whenever it wants the total redone, so the footer stays in step
        // with row edits.
        mAdapter.setBack(new LoadDataOverBack() {
            @Override
            public void onback(Object response) {
                getTotal();
            }
        });
        listView.setAdapter(mAdapter);
    }


    @Override
    protected void initContent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    void getTotal(){
        // The checkout bar is hidden for an empty cart and shown otherwise.
        if(mList.isEmpty()){
            findViewById(R.id.mLLjiesuan).setVisibility(View.GONE);
        }else{
            findViewById(R.id.mLLjiesuan).setVisibility(View.VISIBLE);
        }
        money = 0;
        for (int i = 0; i < mList.size(); i++) {
            // Adds up quantities, not prices: rows with quantities 2 and 5 show a total of 7.
            money = money + mList.get(i).getQuantity();
        }
        mTvtotalMoney.setText("");
        mTVCountpay.setVisibility(View.GONE);
        mTvtotalMoney.spanedable("总计：").absoluteSize(14,true).color(getResources().getColor(R.color.color_333333)).commit();
        mTvtotalMoney.spanedable(money+"").absoluteSize(60).color(getResources().getColor(R.color.red)).commit();
        mTvtotalMoney.spanedable("夺宝币").absoluteSize(14,true).color(getResources().getColor(R.color.color_333333)).commit();


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mTVjiesuan:{
                // Does nothing when the cart is empty or the total is 0.
                if(money==0||mList.size()==0)return;

                // putParcelableArrayListExtra requires ShopInfo to be Parcelable; PayActivity
                // receives the whole current list under "lists".
                startActivity(new Intent(mContext,PayActivity.class)
                .putParcelableArrayListExtra("lists",mList));
            }
            break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        ToastUtils.showToast(mContext, "最后一页");
        loadState(0);

    }
    void getData() {
        mRequestManager.getCartList(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject result) {
                // Clearing first makes each reply replace the cart instead of adding to it.
                mList.clear();
                JSONArray array = result.optJSONArray("items");
                // The image path is handed to the adapter before notifyDataSetChanged, so rebound
                // rows use the new prefix.
                mAdapter.setGoodPath(result.optString("goodPath"));
                if (array != null) {
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        ShopInfo info = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
                        mList.add(info);
                    }
                }
                // A reply without items is an empty cart: the total, rows and indicator follow it.
                getTotal();
                mAdapter.notifyDataSetChanged();
                // State 0 reports success to the refresh layout, and onError reports 1.
                loadState(0);
            }

            @Override
            public void onError(VolleyError error) {
                loadState(1);
            }
        });
    }


    void loadState(int state) {
        // While the fragment is hidden, the refresh layout is not told to finish.
        if (isHidden()) return;
        ptrl.loadmoreFinish(state);
    }
}
