/*
 * Shows each string of the list as an image in a list_item_imageview row.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.GlideHelper;

import java.util.ArrayList;

/**
 * 图片展示adapter
 */
public class ImageViewAdapter extends SuperLVAdapter<String> {

	public ImageViewAdapter(Context mContext, ArrayList<String> mArrayList) {
		super(mContext, R.layout.list_item_imageview, mArrayList);
	}

	int widths=400;
	public void setWidths(int widths) {
		this.widths = widths;
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initViewContent(View convertView, int position) {
		ImageView mIvimg=holder.get(convertView,R.id.mIvimg);
		// The string goes to GlideHelper with no base URL prefix, unlike the other adapters, so
		// each item must already be a full image address.
		GlideHelper.showImage(mContext, getItem(position), mIvimg);
	}
}
