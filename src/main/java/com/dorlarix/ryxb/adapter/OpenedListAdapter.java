/*
 * Fills one row of a list of drawn issues from an OpenInfo item: a two-part styled winning order
 * number, the winner's nickname, the participant count, the issue label, the draw time and the
 * avatar. Tapping the row builds a small ShopInfo from the item's goods id and issue, then opens
 * ShopDetailActivity with it under the "info" extra.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.OpenInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

public class OpenedListAdapter extends SuperLVAdapter<OpenInfo> {

    public OpenedListAdapter(Context mContext, ArrayList mArrayList) {
        super(mContext, R.layout.list_item_opened_list, mArrayList);
    }

    @Override
    public void initViewContent(View convertView, final int position) {
        SpanTextView mTvwinnercode=holder.get(convertView,R.id.mTvwinnercode);
        TextView mTvwinner=holder.get(convertView,R.id.mTvwinner);
        TextView mTvwinnercanyu=holder.get(convertView,R.id.mTvwinnercanyu);
        TextView mTvtitle=holder.get(convertView,R.id.mTvtitle);
        TextView mTvtime=holder.get(convertView,R.id.mTvtime);
        ImageView mIvwinnerHead=holder.get(convertView,R.id.mIvwinnerHead);
        final OpenInfo info=getItem(position);
        // The text is cleared before the two spans below are added, so each bind starts from empty
        // text rather than from the previous item's content.
        mTvwinnercode.setText("");
        // The label is drawn at size 14 in grey, then the order number at size 20 in red; each
        // spanedable chain ends with commit.
        mTvwinnercode.spanedable("中奖号码  ")
                .absoluteSize(14,true)
                .color(mContext.getResources().getColor(R.color.color_666666))
                .commit();
        mTvwinnercode.spanedable(info.getOrderNum())
                .absoluteSize(20,true)
                .color(mContext.getResources().getColor(R.color.red))
                .commit();
        mTvwinner.setText("中奖者       "+info.getNickname());
        mTvwinnercanyu.setText("本期参与  "+info.getPersonCount()+"人");
        mTvtitle.setText("第"+info.getIssue()+"期");
        mTvtime.setText(info.getDrawTime());
        // The avatar URL is built by plain concatenation of the base image address, the user path
        // and the file name, so the path has to carry its own separators.
        GlideHelper.showAvatar(mContext, QInterface.baseimg + info.getUserPath()+info.getUserImage(),mIvwinnerHead);
        holder.get(convertView, R.id.rootll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopInfo infos=new ShopInfo();
                infos.setId(info.getGoodsId());
                infos.setGoodsId(info.getGoodsId());
                // OpenInfo holds the issue as a String but ShopInfo takes an int, so a non-numeric
                // issue throws NumberFormatException inside this click handler. Both id and
                // goodsId receive the same goods id.
                infos.setIssue(Integer.parseInt(info.getIssue()));
                mContext.startActivity(new Intent(mContext, ShopDetailActivity.class)
                        .putExtra("info", infos)
                );
            }
        });
    }
}
