/*
 * Binds draw records (ShopInfo) to list_item_xunbao_record rows: product image and value, winner
 * avatar, winning code, winner name, and a countdown to the draw. winStatus "1" shows the pending
 * section with a countdown, and "2", "3", "4" and "9" show the opened section and flag. Any other
 * value leaves visibility as the recycled row had it. When a countdown's callback runs, the win
 * info is fetched from the server, written into the item and marked "2", and the list redraws, so
 * the row moves to the opened layout. setCurTime gives the time the countdowns start from, and
 * setgoodPath gives the image path segment.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.LastTimeCounterView;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class ListsAdapter extends SuperLVAdapter<ShopInfo> {

	public ListsAdapter(Context mContext, ArrayList<ShopInfo> mArrayList) {
		super(mContext, R.layout.list_item_xunbao_record, mArrayList);

	}
	String goodPath="";

	public void setCurTime(String curTime) {
		this.curTime = curTime;
		// elapsedRealtime is monotonic and is unaffected by changes to the device clock, so the
		// time passed since this call can be measured reliably.
		curTimeAt = SystemClock.elapsedRealtime();
	}

	/** When curTime came, so a row bound later counts down from the time left now. */
	long curTimeAt;

	/**
	 * Until setCurTime is called, curTime is empty and curTimeAt is 0.
	 */
	String curTime="";
	public void setgoodPath(String goodPath) {
		this.goodPath = goodPath;
	}
	@Override
	public void initViewContent(View convertView, final int position) {
		TextView mTVtitle=holder.get(convertView,R.id.mTVtitle);
		ImageView mIvhead=holder.get(convertView,R.id.mIvhead);
		ImageView mIvimage=holder.get(convertView,R.id.mIvimg);
		ImageView mIvopenflag=holder.get(convertView,R.id.mIvopenflag);
		SpanTextView mTVprice=holder.get(convertView,R.id.mTVprice);
		SpanTextView mTVwinnerCode=holder.get(convertView,R.id.mTVwinnerCode);
		SpanTextView mTVwinner=holder.get(convertView,R.id.mTVwinner);
		TextView mTVopentime=holder.get(convertView,R.id.mTVopentime);
		LinearLayout mLLwillOpen=holder.get(convertView,R.id.mLLwillOpen);
		LinearLayout mLLOpened=holder.get(convertView,R.id.mLLOpened);
		LastTimeCounterView mLastTimeCounter=holder.get(convertView, R.id.counter);
		final ShopInfo info=getItem(position);
		mTVtitle.setText(info.getGoodsName());
		// Cleared first, so the spanedable calls below build the label again on a recycled row.
		mTVprice.setText("");
		mTVprice.spanedable("价值 ").absoluteSize(12,true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
		mTVprice.spanedable(""+info.getGoodPrice()).absoluteSize(18,true).color(mContext.getResources().getColor(R.color.red)).commit();
		GlideHelper.showImage(mContext, QInterface.baseimg + goodPath+getImagepath(info.getGoodsImage()), mIvimage);
		// The avatar URL uses the item's own userPath rather than goodPath.
		GlideHelper.showAvatar(mContext, QInterface.baseimg + info.getUserPath()+info.getUserImage(), mIvhead);
		mTVwinnerCode.setText("");
		mTVwinnerCode.spanedable("中奖号码     ").absoluteSize(12,true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
		mTVwinnerCode.spanedable(info.getOrderNum()+"").absoluteSize(12,true)
				.color(mContext.getResources().getColor(R.color.red)).commit();
		mTVwinner.setText("");
		mTVwinner.spanedable("中奖者      ").absoluteSize(12,true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
		mTVwinner.spanedable(info.getNickname()+"").absoluteSize(12,true).color(mContext.getResources().getColor(R.color.color_666666)).commit();
		mTVopentime.setText("本期夺宝"+info.getPersonCount()+"人次    揭晓时间"+info.getDrawTime());
		switch (info.getWinStatus()){
			case "1":
				// Without a draw time no countdown is started, but the pending section is still
				// shown.
				if(!Utils.isEmpty(info.getDrawTime())){
					// When invoked, this callback fetches the result for this goods id and issue.
					mLastTimeCounter.setOverBack(new LoadDataOverBack() {
						@Override
						public void onback(Object object) {
							RequestManager.getInstance(mContext).getOrderWinInfo(info.getGoodsId(), info.getIssue()+"", new RequestCallBack2<JSONObject>() {
								@Override
								public void onResult(JSONObject jsonObject) {
									// The status is forced to "2" locally so the next bind shows
									// the opened layout. The server's winStatus is stored
									// separately through setWin_status. userPath is read from the
									// top level of the response, and the other fields from
									// "items".
									info.setWinStatus("2");
									info.setWin_status(jsonObject.optJSONObject("items").optString("winStatus"));
									info.setOrderNum(jsonObject.optJSONObject("items").optString("orderNum"));
									info.setNickname(jsonObject.optJSONObject("items").optString("nickname"));
									info.setPersonCount(jsonObject.optJSONObject("items").optString("personCount"));
									info.setUserPath(jsonObject.optString("userPath"));
									info.setUserImage(jsonObject.optJSONObject("items").optString("userImage"));
									notifyDataSetChanged();
								}

								// On failure nothing changes, and the row keeps its pending
								// layout.
								@Override
								public void onError(VolleyError volleyError) {

								}
							});
						}
					});
					// The time left is the gap from curTime to the draw, minus the time passed
					// since setCurTime. For example, a draw 60000 ms after curTime, bound 15000 ms
					// after setCurTime, starts the counter at 45000.
					mLastTimeCounter.setLastTime(Utils.getTimeBetween(info.getDrawTime(),curTime) - (SystemClock.elapsedRealtime() - curTimeAt));
				}
				mLLwillOpen.setVisibility(View.VISIBLE);
				mIvopenflag.setVisibility(View.GONE);
				mLLOpened.setVisibility(View.GONE);
				break;
			// Statuses "2", "3", "4" and "9" all get the same opened layout.
			case "2":
				mLLwillOpen.setVisibility(View.GONE);
				mIvopenflag.setVisibility(View.VISIBLE);
				mLLOpened.setVisibility(View.VISIBLE);
				break;
			case "3":
				mLLwillOpen.setVisibility(View.GONE);
				mIvopenflag.setVisibility(View.VISIBLE);
				mLLOpened.setVisibility(View.VISIBLE);
				break;
			case "4":
				mLLwillOpen.setVisibility(View.GONE);
				mIvopenflag.setVisibility(View.VISIBLE);
				mLLOpened.setVisibility(View.VISIBLE);
				break;
			case "9":
				mLLwillOpen.setVisibility(View.GONE);
				mIvopenflag.setVisibility(View.VISIBLE);
				mLLOpened.setVisibility(View.VISIBLE);
				break;

		}
		// Unlike the search and banner adapters, the item is sent to the detail screen without
		// copying id into goodsId.
		holder.get(convertView,R.id.mLlroot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("info",info));
			}
		});
	}

	/**
	 * Same first-name rule as the other adapters: "a,b" gives "a", and "," gives "".
	 */
	String getImagepath(String path){
		String[] imgs=path.split(",");
		return imgs.length>0?imgs[0]:"";
	}
}
