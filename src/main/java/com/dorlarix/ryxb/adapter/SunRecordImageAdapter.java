/*
 * Supplies grid cells for shared-order images, where each item is a path string. An empty entry
 * shows the upload placeholder, "+" shows the add placeholder, and any other value is loaded
 * through GlideHelper.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.Utils;

import java.util.ArrayList;

public class SunRecordImageAdapter extends SuperLVAdapter<String> {

    public SunRecordImageAdapter(Context mContext, ArrayList<String> mArrayList) {
        super(mContext, R.layout.gv_item_img, mArrayList);
    }

    @Override
    public void initViewContent(View convertView, int position) {
        ImageView mIvimg=holder.get(convertView,R.id.mIvimg);
        String path=getItem(position);
        Log.i("URI",""+path);
        // Placeholders are stretched with FIT_XY while real images use CENTER_CROP. The scale type
        // is set in every branch, so a reused cell never keeps the previous cell's setting.
        if (Utils.isEmpty(path)) {
            mIvimg.setScaleType(ImageView.ScaleType.FIT_XY);
            mIvimg.setImageResource(R.mipmap.icon_shaidan_uploadfile);
        }else{
            if (path.equals("+")) {
                mIvimg.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvimg.setImageResource(R.mipmap.icon_shaidan_addfile);
            }else{
                mIvimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The path is used exactly as stored, without the base image address that the
                // other adapters prepend.
                GlideHelper.showImage(mContext,path,mIvimg);
            }
        }
    }
}
