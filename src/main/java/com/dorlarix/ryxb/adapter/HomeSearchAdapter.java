/*
 * Binds searched ShopInfo products to grid cells with image, name and progress bar. Tapping the
 * cell opens ShopDetailActivity with the item. Tapping the add button hands the item to the
 * LoadDataOverBack given to setBack, unless progress is exactly 100, in which case a toast is
 * shown instead. imagepath is the segment between the image base URL and the first image name.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.view.NumProgressBar;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

/**
 * 商品adapter
 */
public class HomeSearchAdapter extends SuperLVAdapter<ShopInfo> {

	public HomeSearchAdapter(Context mContext, ArrayList<ShopInfo> mArrayList) {
		super(mContext, R.layout.grid_item_home_search, mArrayList);
	}
	String imagepath;

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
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
		ImageView mIvimg=holder.get(convertView,R.id.mIvimg);
		TextView mTvtitle=holder.get(convertView,R.id.mTvtitle);
		TextView mTvprogress=holder.get(convertView,R.id.Tvprogress);
		NumProgressBar mPBprogress=holder.get(convertView,R.id.progress);
		Button mBtnAdd=holder.get(convertView,R.id.mBtnAdd);
		final ShopInfo info=getItem(position);
		GlideHelper.showImage(mContext, QInterface.baseimg + imagepath+getImagepath(info.getGoodsImage()), mIvimg);
		// The progress arrives as text and is parsed as a float, so non-numeric text throws here.
		mPBprogress.setProgress(Float.parseFloat(info.getProgress()));
		mTvtitle.setText(info.getGoodsName());
		holder.get(convertView,R.id.mllroot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies id into goodsId so the item passed on carries the product id in both
				// fields.
				info.setGoodsId(info.getId());
				mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("info",info));

			}
		});
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a value equal to 100 blocks buying, so "99.5" still reaches back.
				if(Float.parseFloat(info.getProgress())==100){
					ToastUtils.showToast(mContext,"待开奖状态，暂不能购买");
				}else{
					// back is used without a null check, so setBack must have been called before
					// the button can be tapped.
					back.onback(info);
				}
			}
		});
	}
	/**
	 * 获取图片路径
	 * @param goodsImage
	 * @return
	 */
	String getImagepath(String goodsImage) {
		// Keeps the first comma-separated name, so "x.png,y.png" gives "x.png".
		String[] imgs=goodsImage.split(",");
		return imgs.length>0?imgs[0]:"";
	}
}
