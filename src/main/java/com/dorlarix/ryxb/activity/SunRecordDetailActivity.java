/*
 * Shows one shared-order record passed in the Intent under "info": the poster's avatar, name and
 * time, the goods name, comment text, issue, entry count and draw time, a two-style winning
 * number, and one image per name in the record's comment-image list. initContent reads every view
 * that initViews looks up, so initViews must run first.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.RecordInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;
import java.util.List;

/**
* @Description: 晒单详情
*/
public class SunRecordDetailActivity extends BaseActivity {
	
	private TextView mTVdes;
	private ImageView  mIVopen;
	private TextView mTVcanyu;
	private SpanTextView mTvCode;
	private TextView mTVtitle;
	private TextView mTVqi;
	private TextView mTVtime;
	private TextView mTVname;

	RecordInfo info;
	private ImageView headimg;
	
	LinearLayout mllcontainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sun_record_detail);
	}
	
	@Override
	protected void initViews() {
		mTVdes = (TextView) findViewById(R.id.mTVdes);
		mIVopen = (ImageView) findViewById(R.id.mIVopen);
		mTVcanyu = (TextView) findViewById(R.id.mTVcanyu);
		mTvCode = (SpanTextView) findViewById(R.id.mTvCode);
		mTVtitle = (TextView) findViewById(R.id.mTVtitle);
		mTVqi = (TextView) findViewById(R.id.mTVqi);
		mTVtime = (TextView) findViewById(R.id.mTVtime);
		mTVname = (TextView) findViewById(R.id.mTVname);
		headimg = (ImageView) findViewById(R.id.headimg);
		mllcontainer=(LinearLayout) findViewById(R.id.mllcontainer);
	}
	
	@Override
	protected void setListener() {
	}
	
	@Override
	protected void initContent() {
		mTitle.setTitle("晒单详情");
		mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onLeftBtnClick(View button) {
				finish();
				
			}
		}, null);
		// The caller must put a RecordInfo under "info"; every line below dereferences it without
		// a check.
		info=(RecordInfo) getIntent().getSerializableExtra("info");
		// Image URLs are plain concatenation: server base, then the record's user path, then the
		// file name.
		GlideHelper.showAvatar(context, QInterface.baseimg + info.getUserPath()+info.getUserImage(), headimg);
		mTVname.setText(info.getNickname());
		mTVtime.setText(info.getCreateTime());
		mTVtitle.setText(info.getGoodsName());
		mTVdes.setText(info.getComment());
		mTVqi.setText("第"+info.getIssue()+"期");
		mTVcanyu.setText("本期夺宝"+info.getPersonCount()+"人次         揭晓时间"+info.getDrawTime());
		// Each spanedable chain appends one styled piece: the gray 14 label first, then the red 18
		// number after it.
		mTvCode.spanedable("中奖号码     ").absoluteSize(14, true).color(context.getResources().getColor(R.color.color_666666)).commit();
		mTvCode.spanedable(info.getOrderNum()).absoluteSize(18, true).color(context.getResources().getColor(R.color.red)).commit();
		
		List<ImageView>  imgs=new ArrayList<>();
		// The comment images arrive as one comma-joined string; "a.jpg,b.jpg" gives two views. An
		// empty string still splits into one element, so one view is added.
		String[] imageNames=info.getCommentImage().split(",");
		for(int i=0;i<imageNames.length;i++){
			ImageView img=new ImageView(getApplicationContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			// The margin is in raw pixels, while the minimum height below is converted from 150
			// dp.
			params.topMargin=10;
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setMinimumHeight(Utils.dip2px(context,150));
			img.setLayoutParams(params);
			GlideHelper.showImage(getApplicationContext(), QInterface.baseimg + info.getCommentPath()+imageNames[i],img);
			mllcontainer.addView(img);
			
		}
	}
	
	@Override
	public void onClick(View view) {
		
		
	}
	
}
