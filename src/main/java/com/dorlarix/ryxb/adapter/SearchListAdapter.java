/*
 * Binds a search-result product row: the name, the total shares needed, the remaining quantity, a
 * progress bar, the first product image, an add-to-cart button, and a row tap that opens
 * ShopDetailActivity. The image directory is shared by every row through setImagepath; until it is
 * set, the URL contains the text "null". The add button calls SearchListActivity.addCart, so the
 * context has to be that activity.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.SearchListActivity;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

public class SearchListAdapter extends SuperLVAdapter<ShopInfo> {

    String imagepath;
    public SearchListAdapter(Context mContext, ArrayList<ShopInfo> mArrayList) {
        super(mContext, R.layout.list_item_search_list, mArrayList);
    }
    public void setImagepath(String imagepath){
        this.imagepath=imagepath;
    }
    @Override
    public void initViewContent(View convertView, int position) {
        final ShopInfo info=getItem(position);
        TextView mTvtitle=holder.get(convertView,R.id.mTvtitle);
        TextView mTvtotal=holder.get(convertView,R.id.mTvtotal);
        TextView mTvshengyu=holder.get(convertView,R.id.mTvshengyu);
        mTvtitle.setText(info.getGoodsName());
        // This is integer division: a price of 100 with a minLimit of 2 gives 50, a price of 5
        // with a minLimit of 2 gives 2, and a minLimit of 0 throws ArithmeticException.
        int total=info.getPrice()/info.getMinLimit();
        mTvtotal.setText("共需："+total);
        mTvshengyu.setText(info.getRestQuantity()+"");
        LinearLayout mLlroot=holder.get(convertView,R.id.mLlroot);
        ProgressBar progress=holder.get(convertView,R.id.progress);
        // progress below 1 still shows a minimal bar
        if (Float.parseFloat(info.getProgress())>0&&Float.parseFloat(info.getProgress())<1) {
            progress.setProgress(1);
        }else {
            progress.setProgress((int)Float.parseFloat(info.getProgress()));
        }
        Button mBtnAdd=holder.get(convertView,R.id.mBtnAdd);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A progress of exactly 100 blocks buying with a toast. Any other value adds a
                // quantity of 1 to the cart.
                if (Float.parseFloat(info.getProgress())==100) {
                    ToastUtils.showToast(mContext,"待开奖状态，暂不能购买");
                }else {
                    ((SearchListActivity)mContext).addCart(info,1);
                }
            }
        });
        mLlroot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies id into goodsId on the list's own ShopInfo object before passing it to
                // the detail screen.
                info.setGoodsId(info.getId());
                mContext.startActivity(new Intent(mContext, ShopDetailActivity.class)
                        .putExtra("info", info)
                );
            }
        });
        GlideHelper.showImage(mContext,QInterface.baseimg + imagepath+getImagepath(info.getGoodsImage()),holder.get(convertView,R.id.mIvimg));
    }
    /**
     * Returns the first entry of a comma-separated list, so "a.jpg,b.jpg" gives "a.jpg". An empty
     * string splits into one empty element, so "" is returned; a null input throws.
     */
    String getImagepath(String goodsImage){
        String[] imgs=goodsImage.split(",");
        return imgs.length>0?imgs[0]:"";
    }
}
