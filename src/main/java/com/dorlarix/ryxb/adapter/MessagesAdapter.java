/*
 * Binds MessagesInfo entries to list_item_messages rows with title, content and time, and picks
 * the icon and tap action by messageType. Types "1" and "3" open MessageDetailActivity with the
 * message. Type "2" builds a ShopInfo from the message's goodsId and issue and opens
 * ShopDetailActivity. Any other type keeps the recycled row's icon and ignores taps.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.MessageDetailActivity;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.MessagesInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;

import java.util.ArrayList;

public class MessagesAdapter extends SuperLVAdapter<MessagesInfo> {

	public MessagesAdapter(Context mContext, ArrayList<MessagesInfo> mArrayList) {
		super(mContext, R.layout.list_item_messages, mArrayList);

	}
	@Override
	public void initViewContent(View convertView, final int position) {
		ImageView mIvFlag=holder.get(convertView,R.id.mIvFlag);
		TextView mTVtitle=holder.get(convertView,R.id.mTVtitle);
		TextView mTVtime=holder.get(convertView,R.id.mTVtime);
		TextView mTvcontent=holder.get(convertView,R.id.mTvcontent);
		final MessagesInfo info=getItem(position);
		mTVtitle.setText(info.getTitle());
		mTvcontent.setText(info.getContent());
		mTVtime.setText(info.getCreateTime());
		switch (info.getMessageType()){
			case "1":
				mIvFlag.setImageResource(R.mipmap.icon_notice_);
				break;
			case "2":
				mIvFlag.setImageResource(R.mipmap.icon_notice_zhongjiang);
				break;
			case "3":
				mIvFlag.setImageResource(R.mipmap.icon_notice_wl);
				break;
		}

		holder.get(convertView,R.id.mLlroot).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is checked again at tap time from the item captured for this row.
				switch (info.getMessageType()){
					case "1":
					case "3":
						mContext.startActivity(new Intent(mContext, MessageDetailActivity.class).putExtra("info",info));
						break;
					case "2":
						ShopInfo infos=null;
						// A type "2" message needs an issue to find the draw. Without one the user
						// sees a toast and nothing opens.
						if(Utils.isEmpty(info.getIssue())){
							ToastUtils.showToast(mContext,"数据不合法");
							return;
						}
						infos=new ShopInfo();
						// id and goodsId both get the goods id, the same pairing the other
						// adapters set up before opening the detail screen.
						infos.setId(info.getGoodsId());
						infos.setGoodsId(info.getGoodsId());
						// The issue is held as text and parsed here, so non-numeric text throws.
						infos.setIssue(Integer.parseInt(info.getIssue()));
						mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("info",infos));
						break;
				}
			}
		});
	}
}
