/*
 * Binds each ClassesInfo category to a grid_item_classes cell showing its icon and name. The icon
 * URL is the image base, then imagepath, then the item's icon name, so setImagePath should run
 * before the grid is drawn.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.ClassesInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

/**
 * 分类adapter
 */
public class ClassesAdapter extends SuperLVAdapter<ClassesInfo> {

	public ClassesAdapter(Context mContext, ArrayList<ClassesInfo> mArrayList) {
		super(mContext, R.layout.grid_item_classes, mArrayList);
	}
	String imagepath;

	public void setImagePath(String imagepath) {
		this.imagepath = imagepath;
	}

	/**
	 * 初始化view
	 */
	@Override
	public void initViewContent(View convertView, int position) {
		ImageView mIvlogo=holder.get(convertView,R.id.mIvlogo);
		TextView mTvtitle=holder.get(convertView,R.id.mTvtitle);
		ClassesInfo info=getItem(position);
		// The icon name is appended as-is, with no comma splitting, unlike the product adapters.
		GlideHelper.showImage(mContext, QInterface.baseimg + imagepath+info.getIcon(), mIvlogo);
		mTvtitle.setText(info.getCatalogue());
	}
}
