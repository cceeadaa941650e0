/*
 * Pager adapter for a carousel of LunBoInfo banners. With more than one banner it reports
 * Integer.MAX_VALUE pages and maps each page index to a banner by modulo, so swiping seems
 * endless. With zero or one banner it reports the real count. Each page inflates ad_viewpage_item
 * and loads the banner thumb. A tap opens ShopDetailActivity for the banner's product when it has
 * an id. fitxy chooses between stretching the image and drawing it unscaled.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.LunBoInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.Utils;

import java.util.ArrayList;
import java.util.List;


public class LBAdapter extends PagerAdapter {
	private List<LunBoInfo> mImgs = new ArrayList<>();
	private Context mContext;
	boolean display;
	public void setDisplay(boolean display) {
		this.display = display;
	}
	public LBAdapter(Context context, List<LunBoInfo> imgs) {
		mContext = context;
		// A null list keeps the empty default, so getCount returns 0 instead of throwing.
		if (imgs != null) {
			mImgs = imgs;
		}
	}

	@Override
	public int getCount() {
		// With 3 banners the pager reports Integer.MAX_VALUE pages, and page 7 shows banner 7 % 3
		// = 1. A single banner gives exactly one page.
		return mImgs.size() > 1 ? Integer.MAX_VALUE: mImgs.size();
	}

	boolean fitxy=true;

	public void setFitxy(boolean fitxy) {
		this.fitxy = fitxy;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view that instantiateItem added, keyed by that same object.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.ad_viewpage_item, null);
		final ImageView mIvImage = (ImageView) view.findViewById(R.id.adimg);
		// In the default fitxy mode the image fills its parent on both axes and is stretched. The
		// cast requires the image's parent in ad_viewpage_item to be a LinearLayout. Otherwise
		// MATRIX draws the image at its own size.
		if(fitxy){
			mIvImage.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams   linearParams = (LinearLayout.LayoutParams) mIvImage.getLayoutParams(); //取图片控件当前的布局参数
			linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT;// 宽高都铺满父布局

			linearParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

			mIvImage.setLayoutParams(linearParams);
		}else{
			mIvImage.setScaleType(ImageView.ScaleType.MATRIX);
		}
		// With no banners, no image or click is set, but the page view is still added and
		// returned.
		if (mImgs.size() > 0) {
			String imgUrl =mImgs.get(position % mImgs.size()).getThumb();
			GlideHelper.showImage(mContext, imgUrl, mIvImage);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Banners without a product id ignore taps. For the others, id is copied into
					// goodsId before the info is sent to the detail screen.
					if(!Utils.isEmpty(mImgs.get(position % mImgs.size()).getInfo().getId())){
						mImgs.get(position % mImgs.size()).getInfo().setGoodsId(mImgs.get(position % mImgs.size()).getInfo().getId());
						mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("info",mImgs.get(position % mImgs.size()).getInfo()));
					}
				}
			});
		}
		// The view must be added here and returned, because the pager matches pages by this object
		// in isViewFromObject and destroyItem.
		container.addView(view);
		return view;
	}

}
