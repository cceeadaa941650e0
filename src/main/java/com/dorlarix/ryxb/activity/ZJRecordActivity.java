/*
 * Paged list of the user's winning records, 10 per page, using the same record adapter and layout
 * in "ZJ" mode. Refresh and load-more keep page, pageCount and mList in step as in the other
 * record list. share opens the share-order screen with request code 16. A result carrying the
 * row's position marks that row as commented and redraws the list.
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
import com.dorlarix.ryxb.adapter.XunBaoRecordAdapter;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.refreshview.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 中奖记录
 */
public class ZJRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
	
	private ListView listView;
	private PullToRefreshLayout ptrl;
	XunBaoRecordAdapter mAdapter;
	private ArrayList<ShopInfo> mList = new ArrayList<ShopInfo>();
	private int pageCount = 0;
	private int page = 1;
	/**
	 * Used both in the request and to turn the response's total into pageCount, so the two must
	 * match.
	 */
	private int pageSize = 10;
	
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
		mTitle.setTitle("中奖记录");
		mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {

			@Override
			public void onLeftBtnClick(View button) {
				finish();
			}
		}, null);
		mAdapter = new XunBaoRecordAdapter(context, mList, "ZJ");
		listView.setAdapter(mAdapter);
		ptrl.autoRefresh();
	}

	@Override
	public void onClick(View view) {
		
	}
	/**
	 * pos is the row index in mList. The share screen sends it back so onActivityResult can mark
	 * that row.
	 */
	public void share(ShopInfo info,String imagepath,int pos) {
		startActivityForResult(new Intent(context, ShareOrderActivity.class).putExtra("info", info)
				.putExtra("imagepath", imagepath).putExtra("pos", pos),16);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned Intent under request 16 counts.
		if(data!=null&&requestCode==16){
			// -1 means the result carried no position. A position past mList, as when the list
			// was reloaded meanwhile, is ignored; the reload shows the comment.
			int pos=data.getIntExtra("pos", -1);
			if(pos!=-1&&pos<mList.size()){
				mList.get(pos).setReadyComment("1");
				mAdapter.notifyDataSetChanged();
			}
		}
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
		// The leading 2 and "" go to the request unchanged.
		mRequestManager.getOrderWinList(2,"",page,pageSize, new RequestCallBack2<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				// Unlike the record list, pageCount updates, rows redraw and load-more finishes
				// even when items is missing.
				pageCount = Utils.getPageCount(jsonObject.optInt("total"), pageSize);
				String goodpath=jsonObject.optString("goodPath");
				String userpath=jsonObject.optString("userPath");
				JSONArray array = jsonObject.optJSONArray("items");
				Gson gson=new Gson();
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						ShopInfo item = gson.fromJson(array.optJSONObject(i).toString(), ShopInfo.class);
						item.setUserPath(userpath);
						// Here each item carries goodPath itself rather than the adapter holding
						// it.
						item.setGoodPath(goodpath);
						mList.add(item);
					}
				}
				mAdapter.notifyDataSetChanged();
				ptrl.loadmoreFinish(0);
					
			}
			@Override
			public void onError(VolleyError volleyError) {
				// Errors finish with 1, and the next load-more asks for the failed page again.
				if (page > 1) page--;
				ptrl.loadmoreFinish(1);
			}
		});
	}
	
}
