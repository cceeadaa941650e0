/*
 * Binds each RedInfo row: its name, usage threshold, expiry date, amount and description. A tap
 * hands the item back to the hosting MineRedActivity through setResultSelect, so this adapter
 * depends on being created with that activity as its context.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.MineRedActivity;
import com.dorlarix.ryxb.info.RedInfo;

import java.util.ArrayList;

public class RedAdapter extends SuperLVAdapter<RedInfo> {

    public RedAdapter(Context mContext, ArrayList<RedInfo> mArrayList) {
        super(mContext, R.layout.list_item_red, mArrayList);
    }

    @Override
    public void initViewContent(View convertView, int position) {
        TextView mTvtitle=holder.get(convertView,R.id.mTvtitle);
        TextView mTvtip1=holder.get(convertView,R.id.mTvtip1);
        TextView mTvtip2=holder.get(convertView,R.id.mTvtip2);
        TextView mTvmoney=holder.get(convertView,R.id.mTvmoney);
        TextView mTvtip3=holder.get(convertView,R.id.mTvtip3);
        final RedInfo info=getItem(position);
        mTvtitle.setText(info.getBonusName());
        mTvtip1.setText("满"+info.getUseCondition()+"元可用");
        mTvtip2.setText("有效期至 "+info.getUseDate());
        mTvmoney.setText(info.getAmount());
        mTvtip3.setText(info.getDescription());
        holder.get(convertView, R.id.mllroot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MineRedActivity)mContext).setResultSelect(info);
            }
        });
    }
}
