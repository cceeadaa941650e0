/*
 * Binds ShopInfo rows to a list item in one of two modes, chosen by the `from` string given to the
 * constructor. In "ZJ" mode a row shows its own winner, price, draw time and share area. In
 * "RECORD" mode a row shows a countdown for status "2", winner details for status "3" or "4", and
 * an image under the adapter-wide goodPath. When a countdown ends, the adapter requests the draw
 * result, writes it into the same ShopInfo, sets status "4" and rebinds. The caller supplies
 * goodPath and curTime through the setters before RECORD rows bind.
 */
package com.dorlarix.ryxb.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.activity.ShopDetailActivity;
import com.dorlarix.ryxb.activity.ZJRecordActivity;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.LoadDataOverBack;
import com.dorlarix.ryxb.tool.RequestManager;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.LastTimeCounterView;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public class XunBaoRecordAdapter extends SuperLVAdapter<ShopInfo> {
    /**
     * Selects the binding mode; the two-argument constructor leaves it empty, so initViewContent
     * then fills only the title and the "价值 " label and attaches the click listeners.
     */
    String from = "";
    /**
     * Image path prefix used in RECORD mode only; ZJ rows build their image URL from each row's
     * own getGoodPath instead.
     */
    String goodPath = "";
    /**
     * Reference time string that Utils.getTimeBetween measures each row's draw time against; it
     * stays empty until setCurTime is called.
     */
    String curTime = "";

    public XunBaoRecordAdapter(Context mContext, ArrayList<ShopInfo> mArrayList) {
        super(mContext, R.layout.list_item_xunbao_record, mArrayList);

    }

    public XunBaoRecordAdapter(Context mContext, ArrayList<ShopInfo> mArrayList, String from) {
        super(mContext, R.layout.list_item_xunbao_record, mArrayList);
        this.from = from;
    }

    /**
     * Storing an elapsed-realtime stamp with the string lets a later bind subtract the time that
     * has passed: 60000 ms left at this call and a bind 5000 ms later gives a countdown of 55000
     * ms.
     */
    public void setCurTime(String time) {
        this.curTime = time;
        curTimeAt = SystemClock.elapsedRealtime();
    }

    /** When curTime came, so a row bound later counts down from the time left now. */
    long curTimeAt;

    /**
     * Sets the prefix that RECORD rows put between QInterface.baseimg and the first goods image
     * name.
     */
    public void setgoodPath(String path) {
        this.goodPath = path;
    }

    /**
     * Takes the row's child views from the holder by id and fills them from the item at position;
     * recycled rows can still carry an earlier row's state, so the branches set visibility
     * explicitly on the sections they use.
     */
    @Override
    public void initViewContent(View view, int position) {
        TextView mTVtitle = holder.get(view, R.id.mTVtitle);
        ImageView mIvhead = holder.get(view, R.id.mIvhead);
        ImageView mIvimage = holder.get(view, R.id.mIvimg);
        ImageView mIvopenflag = holder.get(view, R.id.mIvopenflag);
        SpanTextView mTVprice = holder.get(view, R.id.mTVprice);
        SpanTextView mTVwinnerCode = holder.get(view, R.id.mTVwinnerCode);
        SpanTextView mTVwinner = holder.get(view, R.id.mTVwinner);
        TextView mTVopentime = holder.get(view, R.id.mTVopentime);
        LinearLayout mLLwillOpen = holder.get(view, R.id.mLLwillOpen);
        LinearLayout mLLOpened = holder.get(view, R.id.mLLOpened);
        LastTimeCounterView mLastTimeCounter = holder.get(view, R.id.counter);
        LinearLayout mLLShare = holder.get(view, R.id.mLLShare);
        View bottomview = holder.get(view, R.id.bottomview);


        final ShopInfo info = getItem(position);
        mTVtitle.setText(info.getGoodsName());
        // The spanedable/commit chains build the text piece by piece, label first and value
        // second, so the text is cleared before the first piece.
        mTVprice.setText("");
        mTVprice.spanedable("价值 ").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
        // ZJ rows hide the countdown section and take the winner code, nickname, person count and
        // draw time from the item's plain fields, not the Win_ fields that RECORD rows use.
        if (from.equals("ZJ")) {
            mTVprice.spanedable(info.getGoodPrice() + "").absoluteSize(18, true).color(mContext.getResources().getColor(R.color.red)).commit();
            mLLwillOpen.setVisibility(View.GONE);
            mTVwinnerCode.setText("");
            mTVwinnerCode.spanedable("中奖号码     ").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
            mTVwinnerCode.spanedable(info.getOrderNum() + "").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.red)).commit();
            mTVwinner.setText("");
            mTVwinner.spanedable("中奖者      ").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
            mTVwinner.spanedable(info.getNickname() + "").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_666666)).commit();
            mTVopentime.setText("本期夺宝" + info.getPersonCount() + "人次    揭晓时间" + info.getDrawTime());
            // Image URL is baseimg, then the row's own goods path, then the first comma-separated
            // entry of goodsImage.
            GlideHelper.showImage(mContext, QInterface.baseimg + info.getGoodPath() + getImagepath(info.getGoodsImage()), mIvimage);
            GlideHelper.showAvatar(mContext, QInterface.baseimg + info.getUserPath() + info.getUserImage(), mIvhead);

            // A readyComment of "1" hides the share area and its bottom view; any other value
            // shows both again for a reused row.
            if (info.getReadyComment().equals("1")) {
                mLLShare.setVisibility(View.GONE);
                bottomview.setVisibility(View.GONE);
            } else {
                mLLShare.setVisibility(View.VISIBLE);
                bottomview.setVisibility(View.VISIBLE);
            }
        } else if (from.equals("RECORD")) {
            // RECORD rows start with the opened flag, the opened section and the header hidden;
            // only the status "3"/"4" branch below shows the flag and the opened section again.
            mIvopenflag.setVisibility(View.GONE);
            mLLOpened.setVisibility(View.GONE);
            holder.get(view, R.id.mRlhead).setVisibility(View.GONE);
            mTVprice.spanedable(info.getPrice() + "").absoluteSize(18, true).color(mContext.getResources().getColor(R.color.red)).commit();

            // Status "2" is a pending draw: the countdown section is shown and tapping the row
            // does nothing (see the click listener below).
            if (info.getStatus().equals("2")) {
                mLLwillOpen.setVisibility(View.VISIBLE);
                mIvopenflag.setVisibility(View.GONE);
                mLLOpened.setVisibility(View.GONE);
                // With no draw time, the pending section is shown but no countdown or result
                // request is set up.
                if (!Utils.isEmpty(info.getWin_drawTime())) {
                    // when the countdown ends, fetch the draw result and refresh the item
                    mLastTimeCounter.setOverBack(new LoadDataOverBack() {
                        @Override
                        public void onback(Object response) {
                            // The result request is keyed by goods id and issue; most fields are
                            // read from the reply's "items" object, while userPath is read from
                            // its top level.
                            RequestManager.getInstance(mContext).getOrderWinInfo(info.getGoodsId(), info.getIssue() + "", new RequestCallBack2<JSONObject>() {
                                @Override
                                public void onResult(JSONObject result) {
                                    // Setting status "4" makes the rebind caused by
                                    // notifyDataSetChanged take the opened branch and show the
                                    // fetched winner.
                                    info.setStatus("4");
                                    info.setWin_status(result.optJSONObject("items").optString("winStatus"));
                                    info.setWin_orderNum(result.optJSONObject("items").optString("orderNum"));
                                    info.setWin_nickname(result.optJSONObject("items").optString("nickname"));
                                    info.setWin_personCount(result.optJSONObject("items").optString("personCount"));
                                    info.setUserPath(result.optString("userPath"));
                                    info.setWin_userImage(result.optJSONObject("items").optString("userImage"));
                                    notifyDataSetChanged();
                                }

                                // On failure the row keeps status "2", so it stays in the pending
                                // layout.
                                @Override
                                public void onError(VolleyError error) {

                                }
                            });

                        }
                    });
                    // Remaining time is the gap between the row's draw time and curTime, less the
                    // time since curTime came.
                    mLastTimeCounter.setLastTime(Utils.getTimeBetween(info.getWin_drawTime(), curTime)
                            - (SystemClock.elapsedRealtime() - curTimeAt));
                }
            } else if (info.getStatus().equals("3") || info.getStatus().equals("4")) {
                // Statuses "3" and "4" both render as drawn, using the Win_ fields, including
                // those written by the countdown callback above.
                mLLwillOpen.setVisibility(View.GONE);
                mLLOpened.setVisibility(View.VISIBLE);
                mIvopenflag.setVisibility(View.VISIBLE);
                mTVwinnerCode.setText("");
                mTVwinnerCode.spanedable("中奖号码     ").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
                mTVwinnerCode.spanedable(info.getWin_orderNum() + "").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.red)).commit();
                mTVwinner.setText("");
                mTVwinner.spanedable("中奖者      ").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_999999)).commit();
                mTVwinner.spanedable(info.getWin_nickname() + "").absoluteSize(12, true).color(mContext.getResources().getColor(R.color.color_666666)).commit();
                mTVopentime.setText("本期夺宝" + info.getWin_personCount() + "人次    揭晓时间" + info.getWin_drawTime());
                GlideHelper.showAvatar(mContext, QInterface.baseimg + info.getUserPath() + info.getWin_userImage(), mIvhead);
            } else {
                // Any other status hides only the countdown section; the opened section and flag
                // stay hidden from the start of this branch.
                mLLwillOpen.setVisibility(View.GONE);
            }

            // Unlike ZJ rows, RECORD rows use the adapter-wide goodPath set through setgoodPath.
            GlideHelper.showImage(mContext, QInterface.baseimg + goodPath + getImagepath(info.getGoodsImage()), mIvimage);
        }


        holder.get(view, R.id.mLlroot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing status or any status other than "2" opens the detail screen with this
                // ShopInfo as the "info" extra; pending rows are skipped.
                if (Utils.isEmpty(info.getStatus()) || !info.getStatus().equals("2")) {
                    mContext.startActivity(new Intent(mContext, ShopDetailActivity.class).putExtra("info", info));
                }
            }
        });

        // This listener is attached in every mode, and the cast means the context must be a
        // ZJRecordActivity when the view is tapped, or a ClassCastException is thrown.
        holder.get(view, R.id.mTVsunrecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZJRecordActivity) mContext).share(info, QInterface.baseimg + info.getGoodPath() + getImagepath(info.getGoodsImage()), position);
            }
        });

    }

    /**
     * Returns the first entry of a comma-separated image list: "a.jpg,b.jpg" gives "a.jpg", and
     * "," splits to an empty array (trailing empties are dropped), which gives "".
     */
    String getImagepath(String paths) {
        String[] imgs = paths.split(",");
        if (imgs.length > 0) {
            return imgs[0];
        } else {
            return "";
        }
    }
}
