/*
 * Drives an auto-scrolling image carousel. setData turns a list of ShopInfo into LunBoInfo entries
 * with full image addresses and then calls initAd. initAd installs the adapter, starts
 * auto-scrolling with an interval of 3000 and builds one radio dot per entry. On each page change,
 * onPageSelected checks the matching dot and reports a position counter through the optional
 * LoadDataOverBack. initView must run before setListener and setData, because both use the pager
 * it finds.
 */
package com.dorlarix.ryxb.presenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.LBAdapter;
import com.dorlarix.ryxb.info.LunBoInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.AutoScrollViewPager;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

public class LunboPresenter implements Presenter, ViewPager.OnPageChangeListener {
    /**
     * Shared with LBAdapter in initAd and read by onPageSelected, so its size sets both the dot
     * count and the counter's total.
     */
    public ArrayList<LunBoInfo> mListAd = new ArrayList<>();
    /**
     * 滚动
     */
    public AutoScrollViewPager mVpAd;
    public TextView mTVpoint;
    public LBAdapter mImgAdapter;
    public RadioGroup mVpPoint;
    Context context;

    public LunboPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void initView(View rootview) {
        mVpAd = (AutoScrollViewPager) rootview.findViewById(R.id.advp);
        mVpPoint = (RadioGroup) rootview.findViewById(R.id.viewGroupPoint);
    }

    /**
     * Optional; when it is null, page changes update only the dots.
     */
    LoadDataOverBack back;

    public void setonback(LoadDataOverBack back) {
        this.back = back;
    }

    @Override
    public void setListener(View.OnClickListener listener) {
        // Registering this presenter is what makes onPageSelected run on page changes.
        mVpAd.setOnPageChangeListener(this);
    }

    @Override
    public void initContent() {

    }

    public void setData(ArrayList<ShopInfo> mList, String path) {
        mListAd.clear();
        try {
            for (int i = 0; i < mList.size(); i++) {
                // Each address is QInterface.baseimg, then the given path, then the item's home
                // image name, and the item itself is kept in the entry.
                mListAd.add(new LunBoInfo("", QInterface.baseimg + path + mList.get(i).getHomeImage(), "", mList.get(i)));
            }
            initAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.i("URI", "mTVpoint");
        if (mVpPoint != null) {
            // The modulo maps the pager's position back to an entry: with 5 entries, position 7
            // selects index 2 and reports 3/5.
            changeshowNextBanner(mVpPoint,
                    position % mListAd.size());
        }
        if (back != null)
            back.onback(((position % mListAd.size()) + 1 + "/" + mListAd.size()));
    }

    private void initAd() {
        if (mListAd != null) {
            mImgAdapter = new LBAdapter(context, mListAd);
            mVpAd.setAdapter(mImgAdapter);
            // 设置滚动的时间间隔
            mVpAd.setInterval(3000);
            mVpAd.setDirection(1);
            // 循环
            mVpAd.setCycle(true);
            // 滑动是否停止滚动
            mVpAd.setStopScrollWhenTouch(true);
            mVpAd.startAutoScroll(3000);

            // 导航默认选中第一个
            if (mVpPoint != null) {
                initPoint();

                if (mListAd.size() > 0) {
                    changeshowNextBanner(mVpPoint, 0);
                }
            }
            mVpAd.setCurrentItem(0);

        }
    }

    private void initPoint() {

        // Clearing first keeps the dot count equal to the size of mListAd when setData is called
        // again.
        mVpPoint.removeAllViews();
        int w = Utils.dip2px(context, 30);
        int p = Utils.dip2px(context, 20);
        // One LayoutParams object, 30 dp square, is reused for every dot, and each pass sets the
        // same 30 dp margins.
        LinearLayout.LayoutParams lpDot = new LinearLayout.LayoutParams(
                w, w);

        for (int j = 0; j < mListAd.size(); j++) {
            RadioButton dot = new RadioButton(context.getApplicationContext());
            dot.setButtonDrawable(R.drawable.point_selector);
            dot.setGravity(Gravity.CENTER);

            lpDot.leftMargin = w;
            lpDot.rightMargin = w;
            dot.setLayoutParams(lpDot);

            dot.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            dot.setPadding(p, p, p, p);
            mVpPoint.addView(dot);
        }

    }

    private void changeshowNextBanner(RadioGroup viewGroup, int next) {
        RadioButton dot = (RadioButton) viewGroup.getChildAt(next);
        // getChildAt returns null for an index with no child, and this check skips that case.
        if (dot != null) {
            dot.setChecked(true);
        }
    }


}
