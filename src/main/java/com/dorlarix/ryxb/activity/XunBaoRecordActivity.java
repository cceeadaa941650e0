/*
 * Paged list of the user's entry records, 20 per page, shown by the shared record adapter in
 * "RECORD" mode. Pull-to-refresh resets to page 1 and clears the list, while load-more advances
 * page and appends. pageCount, taken from each response's total, decides when load-more stops.
 * Image paths and the server time go to the adapter, and the user path is copied into each item.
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
import com.dorlarix.ryxb.adapter.XunBaoRecordAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XunBaoRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	
	private ListView listView;
	private PullToRefreshLayout ptrl;
	XunBaoRecordAdapter mAdapter;
	private ArrayList<ShopInfo> mList = new ArrayList<ShopInfo>();
	/**
	 * Stays 0 until a response arrives, so a load-more before then reports the last page.
	 */
	private int pageCount = 0;
	private int page = 1;
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunbao_recordlist);
	}

	@Override
	protected void initViews() {
		listView = (ListView) findViewById(R.id.content_view);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initContent() {
		mTitle.setTitle("寻宝记录");
		mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

			@Override
			public void onLeftBtnClick(View button) {
				finish();
			}
		}, null);
		mAdapter = new XunBaoRecordAdapter(context, mList, "RECORD");
		listView.setAdapter(mAdapter);
		ptrl.autoRefresh();
	}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 1;
		// Rows are cleared and redrawn before the request, so old data vanishes even if the
		// request fails.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		getData();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// After the last page, page keeps rising with each attempt. Only a refresh sets it back to
		// 1.
		page++;
		if (page > pageCount) {
			ToastUtils.showToast(context, "最后一页");
			ptrl.loadmoreFinish(0);
		} else {
			getData();
		}
	}
	
	void getData() {
		mRequestManager.getOrderDetailList(page,pageSize,new RequestCallBack2<JSONObject>() {
			
			@Override
			public void onResult(JSONObject jsonObject) {
				JSONArray array = jsonObject.optJSONArray("items");
				// Without an items array the response changes nothing, including pageCount and the
				// load-more state.
				if (array != null) {
					// goodPath and curTime are shared by all rows and go on the adapter. userPath
					// is stored per item.
					mAdapter.setgoodPath(jsonObject.optString("goodPath"));
					String userPath=jsonObject.optString("userPath");
					mAdapter.setCurTime(jsonObject.optString("curTime"));
					pageCount = Utils.getPageCount(jsonObject.optInt("total"), pageSize);
					Gson gson=new Gson();
					for (int i = 0; i < array.length(); i++) {
						// Each element is turned back into text so Gson can map it onto ShopInfo.
						ShopInfo item = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
						item.setUserPath(userPath);
						mList.add(item);
					}
					mAdapter.notifyDataSetChanged();
					ptrl.loadmoreFinish(0);
				}
				}
			
			@Override
			public void onError(VolleyError volleyError) {
				// Failure finishes load-more with 1, where success uses 0, and the next load-more
				// asks for the failed page again.
				if (page > 1) page--;
				ptrl.loadmoreFinish(1);	
				}
		});	
	}
	
}
