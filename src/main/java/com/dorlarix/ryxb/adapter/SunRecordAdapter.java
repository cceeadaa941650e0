/*
 * Binds a shared-order row: the poster's avatar, nickname, comment text and time, plus up to three
 * comment images laid out by how many there are. Tapping the row opens SunRecordDetailActivity
 * with the RecordInfo under "info". The frommine flag, set through frommine(), decides whether the
 * extra action text is shown; when it is shown, tapping it finishes the hosting SunRecordActivity,
 * so in that mode the context has to be that activity.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.SunRecordActivity;
import com.dorlarix.ryxb.activity.SunRecordDetailActivity;
import com.dorlarix.ryxb.info.RecordInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

public class SunRecordAdapter extends SuperLVAdapter<RecordInfo> {
    /**
     * Defaults to false, so the action text appears unless frommine(true) is called before rows
     * are bound.
     */
    boolean frommine;

    public SunRecordAdapter(Context mContext, ArrayList<RecordInfo> mArrayList) {
        super(mContext, R.layout.list_item_sun_record, mArrayList);
    }
    public void frommine(boolean frommine){
        this.frommine=frommine;
    }
    @Override
    public void initViewContent(View convertView, int position) {
        LinearLayout mLLpics=holder.get(convertView,R.id.mLLpics);
        ImageView mIvimg1=holder.get(convertView,R.id.mIvimg1);
        ImageView mIvimg2=holder.get(convertView,R.id.mIvimg2);
        ImageView mIvimg3=holder.get(convertView,R.id.mIvimg3);
        ImageView mIvHead=holder.get(convertView,R.id.headimg);

        TextView mTVname=holder.get(convertView,R.id.mTVname);
        TextView mTVtime=holder.get(convertView,R.id.mTVtime);
        TextView mTVtitle=holder.get(convertView,R.id.mTVtitle);
        TextView mTVtry=holder.get(convertView,R.id.mTVtry);
        final RecordInfo info=getItem(position);
        mTVname.setText(info.getNickname());
        mTVtitle.setText(info.getComment());
        mTVtime.setText(info.getCreateTime());
        GlideHelper.showAvatar(mContext, QInterface.baseimg + info.getUserPath()+info.getUserImage(),mIvHead);
        // With no comment images, the whole picture strip is removed from the layout.
        if (Utils.isEmpty(info.getCommentImage())) {
            mLLpics.setVisibility(View.GONE);
        }else {
            mLLpics.setVisibility(View.VISIBLE);
            // Image names share one comment path. For example, "a.jpg,b.jpg" fills two slots and
            // sets the third INVISIBLE, so it still takes its space and the first two keep their
            // width.
            String[] pics=info.getCommentImage().split(",");
            if (pics.length == 1) {
                mIvimg1.setVisibility(View.VISIBLE);
                mIvimg2.setVisibility(View.INVISIBLE);
                mIvimg3.setVisibility(View.INVISIBLE);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[0],mIvimg1);
            }else if (pics.length == 2) {
                mIvimg1.setVisibility(View.VISIBLE);
                mIvimg2.setVisibility(View.VISIBLE);
                mIvimg3.setVisibility(View.INVISIBLE);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[0],mIvimg1);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[1],mIvimg2);
            }else if (pics.length == 3) {
                mIvimg1.setVisibility(View.VISIBLE);
                mIvimg2.setVisibility(View.VISIBLE);
                mIvimg3.setVisibility(View.VISIBLE);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[0],mIvimg1);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[1],mIvimg2);
                GlideHelper.showImage(mContext,QInterface.baseimg + info.getCommentPath()+pics[2],mIvimg3);
            }
        }
        holder.get(convertView,R.id.mLLroot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, SunRecordDetailActivity.class)
                                .putExtra("info",
                                        info
                                )
                );
            }
        });
        // Both states are set explicitly on every bind, so a reused row never keeps the other
        // mode's visibility.
        if (frommine) {
            mTVtry.setVisibility(View.GONE);
        }else {
            mTVtry.setVisibility(View.VISIBLE);
            mTVtry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((SunRecordActivity)mContext).finish();
                }
            });
        }
    }
}
