/*
 * Binds one participation record on the product detail page: the avatar, nickname, last IP, and a
 * line with the entry count and creation time. The avatar directory comes from setPath, which is
 * shared by every row; until it is set, the URL contains "null".
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.RecordInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

public class ShopDetailRecordAdapter extends SuperLVAdapter<RecordInfo> {
    String path;
    public ShopDetailRecordAdapter(Context mContext, ArrayList<RecordInfo> mArrayList) {
        super(mContext, R.layout.list_item_shopdetail_record, mArrayList);
    }
    public void setPath(String path){
        this.path=path;
    }
    @Override
    public void initViewContent(View convertView, int position) {
        ImageView mIvhead=holder.get(convertView,R.id.mIvimg);
        TextView mTVtitle=holder.get(convertView,R.id.mTVtitle);
        TextView mTVIp=holder.get(convertView,R.id.mTVIp);
        TextView mTVdetail=holder.get(convertView,R.id.mTVdetail);
        RecordInfo info=getItem(position);
        // The base address, path and user image name are joined with no separator added between
        // them.
        GlideHelper.showAvatar(mContext, QInterface.baseimg + path+info.getUserimage(),mIvhead);
        mTVtitle.setText(info.getNickname());
        mTVIp.setText(info.getLastip());
        mTVdetail.setText("参与"+info.getQuantity()+"人次   "+info.getCreateTime());
    }
}
