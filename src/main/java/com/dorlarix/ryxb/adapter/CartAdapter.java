/*
 * Binds each cart entry (ShopInfo) to a list_item_cart row, where the user can step the quantity,
 * fill it to the remaining count, or delete the entry through a server request. Quantity changes
 * are written straight into the item. Stepper changes and deletions are also reported to the
 * optional LoadDataOverBack set with setBack: it receives the new quantity, or null after a
 * delete. goodPath sits between the image base URL and the image name, so setGoodPath should run
 * before rows are bound.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.view.AddReduceView;
import com.dorlarix.ryxb.view.LoadingDialog;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购物车adapter
 */
public class CartAdapter extends SuperLVAdapter<ShopInfo> {

	public CartAdapter(Context mContext, ArrayList<ShopInfo> mArrayList) {
		super(mContext, R.layout.list_item_cart, mArrayList);
		// One dialog per adapter, shown for the length of each delete request.
		mLoadDialog=new LoadingDialog(mContext);
	}
	LoadingDialog mLoadDialog;
	String goodPath="";
	public void setGoodPath(String goodPath) {
		this.goodPath = goodPath;
	}
	public void setBack(LoadDataOverBack back) {
		this.back = back;
	}
	LoadDataOverBack back;
	/**
	 * 初始化view
	 */
	@Override
	public void initViewContent(View convertView, final int position) {
		SpanTextView mTVshengyu=holder.get(convertView,R.id.mTVshengyu);
		ImageView mIvdelete=holder.get(convertView,R.id.mIvdelete);
		TextView mTVtitle=holder.get(convertView,R.id.mTVtitle);
		ImageView mIvimg=holder.get(convertView,R.id.mIvimg);
		final TextView mTVzongxu=holder.get(convertView,R.id.mTVzongxu);
		AddReduceView mViewAR=holder.get(convertView, R.id.count);
		TextView mTVcanyu=holder.get(convertView,R.id.mTVcanyu);
		final ShopInfo info=getItem(position);
		mTVtitle.setText(info.getGoodsName());
		// Only the first comma-separated image name is loaded, so "a.jpg,b.jpg" loads "a.jpg".
		GlideHelper.showImage(mContext, QInterface.baseimg + goodPath+getImagepath(info.getGoodsImage()), mIvimg);
		// The price doubles as the upper limit for the quantity a user can choose in this row.
		final int total=info.getPrice();
		mTVzongxu.setText("总需  "+total);
		mViewAR.setBack(new LoadDataOverBack() {
			@Override
			public void onback(Object object) {
				// Clamps the stepper value. With total 100, a reported 120 sets the quantity to
				// 100, redraws so the stepper shows 100, and reports 100 to back. A reported 40 is
				// stored and reported as 40. A value whose text is not an integer makes parseInt
				// throw.
				if(Integer.parseInt(object.toString())>total){
					ToastUtils.showToast(mContext, "总需为"+total);
					info.setQuantity(total);
					notifyDataSetChanged();
					if(back!=null){
						back.onback(total);
					}
				}else{
					info.setQuantity( Integer.parseInt(object.toString()));
					if(back!=null){
						back.onback(Integer.parseInt(object.toString()));
					}
				}
			}
		});
		// The count is set once this row's listener is in place, not the recycled row's.
		mViewAR.setNumOver(info.getQuantity(),info.getMinLimit());
		mTVcanyu.setText("参与人次需为"+info.getMinLimit()+"的整数倍");
		mTVshengyu.setText("");
		mTVshengyu.spanedable("剩余").absoluteSize(11,true).color(mContext.getResources().getColor(R.color.color_666666)).commit();
		mTVshengyu.spanedable(""+info.getRestQuantity()).absoluteSize(50).color(mContext.getResources().getColor(R.color.red)).commit();
		mTVshengyu.spanedable("人次").absoluteSize(11,true).color(mContext.getResources().getColor(R.color.color_666666)).commit();
		mIvdelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server delete is keyed by goods id, and the local removal by the position
				// captured when this row was bound.
				delete(info.getGoodsId(),position);
			}
		});
		holder.get(convertView,R.id.mLLbaowei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fills the quantity up to the remaining count and redraws. Unlike the stepper
				// path, back is not called here.
				info.setQuantity( info.getRestQuantity());
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * String.split drops trailing empty strings, so input made only of commas gives an empty array
	 * and the length check returns "". A plain "" still gives one element, "".
	 */
	String getImagepath(String str){
		String[] imgs=str.split(",");
		return imgs.length>0?imgs[0]:"";
	}
	/**
	 * 从购物车里删除
	 * @param goodid
	 * @param pos
	 */
	void delete(String goodid, final int pos) {
		// The dialog is dismissed in both callbacks, so it never stays open after the request
		// ends.
		mLoadDialog.show();
		RequestManager.getInstance(mContext).deleteCartList(goodid, new RequestCallBack2<JSONObject>() {
			@Override
			public void onResult(JSONObject jsonObject) {
				mLoadDialog.dismiss();
				ToastUtils.showToast(mContext,"删除成功");
				// On success the row is removed, the list redraws and back gets null rather than a
				// count. On error only the dialog closes and the list is left as it was.
				mArrayList.remove(pos);
				notifyDataSetChanged();
				if(back!=null){
					back.onback(null);
				}
			}

			@Override
			public void onError(VolleyError volleyError) {
				mLoadDialog.dismiss();
			}
		});
	}
}
