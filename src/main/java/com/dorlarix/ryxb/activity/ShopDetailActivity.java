/*
 * Shows one item's detail screen. onCreate sets only the outer layout and defers the rest, so that
 * a queued runnable later inflates the bottom stub, binds views, wires clicks, reads the "info"
 * extra and asks the server for the detail. The goodsDetail callback then fills these parts: the
 * image carousel, the status-badged title, the progress bar, the three highlighted participants,
 * the participant record list and, only for status 3, the winner block. The info field is shared
 * state: initContent must set it before getDetail, addToCart or onClick read it, and getDetail
 * writes the server's issue back into it.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity2;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.adapter.LBAdapter;
import com.dorlarix.ryxb.adapter.ShopDetailRecordAdapter;
import com.dorlarix.ryxb.info.LunBoInfo;
import com.dorlarix.ryxb.info.RecordInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.GlideHelper;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.tool.Utils;
import com.dorlarix.ryxb.view.AutoScrollViewPager;
import com.dorlarix.ryxb.view.FixedListView;
import com.dorlarix.ryxb.view.NumProgressBar;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.SpanTextView;
import com.dorlarix.ryxb.tool.QInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class ShopDetailActivity extends BaseActivity2
{
    private TextView mTvRYB;
    private ImageView mIvrylastcanyu;//得到包尾人头像
    private TextView mTvrylastcanyu;//得到包尾人昵称

    private TextView mTVzongxu;//总需
    private TextView mTvshengyu;//剩余
    private TextView mTvwqsd;//往期晒单
    private TextView mTvwqjx;//往期揭晓
    private TextView mTvAddCart;//加入清单
    private TextView mTvAddActive;//去清单

    //中奖者
    private LinearLayout mLLzhongjiang;//中奖者布局
    private ImageView mIvwinnerHead;//中奖者头像
    private TextView mTvwinner;//中奖者名称
    private TextView mTvwinnercanyu;//中奖者参与

    private TextView mTvwinnerphone;//中奖者手机号
    private TextView mTvwinneraddress;//中奖者地址
    private SpanTextView mTvcheckDetail;//中奖号码
    //中奖者

    //记录
    ShopDetailRecordAdapter mAdapterRecord;
    /**
     * Backs mAdapterRecord. It is only appended to, by the getDetail callback.
     */
    private ArrayList<RecordInfo> mList = new ArrayList<RecordInfo>();
    private FixedListView mLvRecord;
    TextView mTVrecordnull;
    //记录

    //轮播
    public LBAdapter mImgAdapter;
    /**
     * Holds one ShopInfo per image name parsed from the goods response. setData turns these
     * entries into mListAd.
     */
    private ArrayList<ShopInfo> mListLb = new ArrayList<ShopInfo>();
    public AutoScrollViewPager mVpAd;
    /**
     * Holds what LBAdapter shows. Its size is the divisor and total in the page indicator text.
     */
    public ArrayList<LunBoInfo> mListAd = new ArrayList<LunBoInfo>();
    TextView mTvpoint;// 点

    private ImageView mIvryfirstcanyu;//得到首发人
    private TextView mTvryfirstcanyu;//得到首发人昵称
    private ImageView mIvrycanyu;//人气参与
    private TextView mTvrycanyu;//人气参与昵称
    private TextView mTvrycanyurenci;//人气参与人次


    SpanTextView mTvtitle;

    private NumProgressBar progress;

    /**
     * Inflated inside mLoadingRunnable, before initViews looks up the views.
     */
    ViewStub mVsview;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mVsview=(ViewStub)findViewById(R.id.mViewBottom);
        // Posting through the decor view and then again through handler queues the stub inflation
        // and the loading work behind the first layout pass. This lets the screen appear before
        // the heavier binding starts.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(mLoadingRunnable);
            }
        });

    }
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper. It is used only to run mLoadingRunnable.
     */
    Handler handler = new Handler()
    {
    };

    /**
     * The order matters. The stub is inflated before initViews looks up views. initViews sets
     * mVpAd before setListener uses it. initContent reads info from the intent before getDetail
     * sends info's ids.
     */
    private Runnable mLoadingRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mVsview.inflate();
            ShopDetailActivity.this.initViews();
            ShopDetailActivity.this.setListener();
            ShopDetailActivity.this.initContent();
            ShopDetailActivity.this.getDetail();
        }
    };


    @Override
    protected void initViews()
    {


        // Most of the lookups below are done inside this container. mTvpoint, mVpAd and the two
        // buttons are found from the whole window.
        View view=findViewById(R.id.sid_after_inflate);

        mTvpoint = (TextView) findViewById(R.id.mTvpoint);

        mVpAd = (AutoScrollViewPager) findViewById(R.id.advp);
        mTvtitle =(SpanTextView) view.findViewById(R.id.mTvtitle);
        mTvAddActive = (TextView) findViewById(R.id.mTvAddActive);
        mTvAddCart = (TextView) findViewById(R.id.mTvAddCart);
        mLvRecord = (FixedListView)view.findViewById(R.id.mLvRecord);
        mTvrylastcanyu =(TextView)view.findViewById(R.id.mTvrylastcanyu);
        mIvrylastcanyu=(ImageView)view.findViewById(R.id.mIvrylastcanyu);

        mTvryfirstcanyu = (TextView)view.findViewById(R.id.mTvryfirstcanyu);
        mIvryfirstcanyu =(ImageView)view.findViewById(R.id.mIvryfirstcanyu);

        mTvrycanyurenci = (TextView)view.findViewById(R.id.mTvrycanyurenci);
        mTvrycanyu = (TextView)view.findViewById(R.id.mTvrycanyu);
        mIvrycanyu =(ImageView)view.findViewById(R.id.mIvrycanyu);

        mTvRYB= (TextView)view.findViewById(R.id.mTvRYB);
        mTvwqsd = (TextView)view.findViewById(R.id.mTvwqsd);
        mTvwqjx= (TextView)view.findViewById(R.id.mTvwqjx);

        mLLzhongjiang=(LinearLayout)view.findViewById(R.id.mLLzhongjiang);
        mTvcheckDetail = (SpanTextView) view.findViewById(R.id.mTvcheckDetail);

        mTvwinnercanyu=(TextView)view.findViewById(R.id.mTvwinnercanyu);
        mTvwinneraddress = (TextView)view.findViewById(R.id.mTvwinneraddress);
        mTvwinnerphone = (TextView)view.findViewById(R.id.mTvwinnerphone);
        mTvwinner = (TextView)view.findViewById(R.id.mTvwinner);
        mIvwinnerHead = (ImageView) view.findViewById(R.id.mIvwinnerHead);

        mTVzongxu = (TextView) view.findViewById(R.id.mTVzongxu);
        mTvshengyu = (TextView) view.findViewById(R.id.mTvshengyu);

        progress= (NumProgressBar)view.findViewById(R.id.progress);

        TextView mTVnowtime = (TextView)view.findViewById(R.id.mTVnowtime);
        // The time label is set once, at bind time, and is not refreshed.
        mTVnowtime.setText(Utils.getNowtimetoo());

        mTVrecordnull = (TextView)view.findViewById(R.id.mTVrecordnull);
    }

    /**
     * Statuses 2 and 3 disable and grey both buttons, while status 1 or any other value leaves
     * them as they are. Any value other than 1, 2 or 3 gives an empty badge. The badge is
     * committed as a red-backed span of size 30, and the plain title is appended after it. For
     * example, status 2 with title "X" shows the badge "待开奖" followed by "X".
     */
    void initTitle(int status,String title) {
        String statusText = "";
        if (status == 1)
        {
            statusText = "进行中";
        } else if (status == 2)
        {
            statusText = "待开奖";
            mTvAddCart.setEnabled(false);
            mTvAddActive.setEnabled(false);
            mTvAddCart.setBackgroundResource(R.drawable.circle_bg_999999);
            mTvAddActive.setBackgroundResource(R.drawable.circle_bg_999999);
        } else if (status == 3)
        {
            statusText = "已开奖";
            mTvAddCart.setEnabled(false);
            mTvAddActive.setEnabled(false);
            mTvAddCart.setBackgroundResource(R.drawable.circle_bg_999999);
            mTvAddActive.setBackgroundResource(R.drawable.circle_bg_999999);
        }
        // Keeps the raw status on the title view as its tag.
        mTvtitle.setTag(status);
        mTvtitle.spanedable(statusText)
                .background(getResources().getDrawable(R.drawable.circle_bg_red3))
                .absoluteSize(30)
                .commit();
        mTvtitle.append(title);

    }

    @Override
    protected void setListener()
    {
        // The activity itself handles these four clicks in onClick.
        findViewById(R.id.mTvAddCart).setOnClickListener(this);
        findViewById(R.id.mTvAddActive).setOnClickListener(this);
        findViewById(R.id.mTvwqsd).setOnClickListener(this);
        findViewById(R.id.mTvwqjx).setOnClickListener(this);

        mVpAd.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Wraps the pager position onto the image count and makes it 1-based. For example,
                // with 3 images, position 4 gives 4 % 3 + 1 = 2, so the text reads "2/3".
                mTvpoint.setText(position % mListAd.size() + 1 + "/"
                        + mListAd.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Rebuilds mListAd from scratch, then rebuilds the pager adapter through initAd. Any exception
     * is printed and swallowed, so the carousel keeps whatever entries were added before the
     * failure.
     */
    public void setData(ArrayList<ShopInfo> list,String path)
    {
        mListAd.clear();
        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                // The image URL is baseimg + path + the entry's home image. For example, with path
                // "g/" and image "a.jpg", it becomes baseimg + "g/a.jpg".
                mListAd.add(new LunBoInfo("",QInterface.baseimg + path + list.get(i).getHomeImage(), "", list.get(i)));
            }
            initAd();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void initContent()
    {
        mTitle.setTitle("商品详情");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener()
        {
            @Override
            public void onLeftBtnClick(View button)
            {
                finish();
            }
        }, null);
        // getDetail, addToCart and every onClick case read this ShopInfo passed by the caller.
        info = getIntent().getParcelableExtra("info");
        mAdapterRecord = new ShopDetailRecordAdapter(context, mList);
        mLvRecord.setAdapter(mAdapterRecord);
        mLvRecord.setDividerHeight(0);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Sends the item's id, its minimum limit and its current issue.
            case  R.id.mTvAddCart:
                addToCart(info);
                break;
            case R.id.mTvAddActive:
                startActivity(new Intent(context,CartActivity.class));
                break;
            case R.id.mTvwqjx:
                startActivity(new Intent(context,OpenedListActivity.class).putExtra("id",info.getId()));
                break;
            case R.id.mTvwqsd:
                // SunRecordActivity reads this "id" extra. A non-empty id makes it request type 1.
                startActivity(new Intent(context,SunRecordActivity.class).putExtra("id",info.getId()));
                break;
            default:
                break;
        }
    }
    ShopInfo info;
    /**
     * Shows the loading dialog and then calls addCatalogue. On success it dismisses the dialog and
     * toasts the server's "msg". On error it only dismisses the dialog, with no message.
     */
    void addToCart(ShopInfo info)
    {
        mLoadingDialog.show();
        mRequestManager.addCatalogue(info.getId(), info.getMinLimit(), info.getIssue(),new RequestCallBack2<JSONObject>()
        {
            @Override
            public void onResult(JSONObject response)
            {
                mLoadingDialog.dismiss();
                ToastUtils.showToast(context,response.optString("msg"));
            }

            @Override
            public void onError(VolleyError error)
            {
                mLoadingDialog.dismiss();
            }
        });
    }

    void getDetail()
    {

        mLoadingDialog.show();
        // The issue is sent as a string, built by concatenating it with "".
        mRequestManager.goodsDetail(info.getGoodsId(),""+ info.getIssue(), new RequestCallBack2<JSONObject>()
        {
            @Override
            public void onResult(JSONObject response)
            {
                mLoadingDialog.dismiss();
                // The bottom action bar becomes visible only after a successful response.
                findViewById(R.id.mllbottom).setVisibility(View.VISIBLE);
                String goodsPath = response.optString("goodPath");
                String userPath = response.optString("userPath");

                int isbought = response.optInt("isbought");

                // An isbought value of 1 hides the mllcanyu block. Any other value leaves it as
                // laid out.
                if(isbought ==1){
                    findViewById(R.id.mllcanyu).setVisibility(View.GONE);
                }

                JSONObject goods = response.optJSONObject("goods");

                JSONObject winner = response.optJSONObject("winner");

                JSONArray participantList = response.optJSONArray("participantList");

                // The keys "tuhao", "shafa" and "baowei" fill the popular-participant,
                // first-participant and last-participant slots, in that order below.
                JSONObject tuHao = response.optJSONObject("tuhao");

                JSONObject diyi = response.optJSONObject("shafa");

                JSONObject baowei = response.optJSONObject("baowei");

                // The avatar URL is baseimg + userPath + userImage. The image loads even when no
                // nickname is present, while the text views change only when a nickname is not
                // empty.
                GlideHelper.showAvatar(context,
                        QInterface.baseimg + userPath + tuHao.optString("userImage"),
                        mIvrycanyu);

                if(!Utils.isEmpty(tuHao.optString("nickname"))){
                    mTvrycanyu.setText(tuHao.optString("nickname"));
                    mTvrycanyurenci.setText("参与" + tuHao.optString("personCount") + "人次");
                }

                GlideHelper.showAvatar(context,
                        QInterface.baseimg + userPath + diyi.optString("userImage"),
                        mIvryfirstcanyu);

                if(!Utils.isEmpty(diyi.optString("nickname"))){
                    mTvryfirstcanyu.setText(diyi.optString("nickname"));
                }

                GlideHelper.showAvatar(context,
                        QInterface.baseimg + userPath + baowei.optString("userImage"),
                        mIvrylastcanyu);

                if(!Utils.isEmpty(baowei.optString("nickname"))){
                    mTvrylastcanyu.setText(baowei.optString("nickname"));
                }

                //轮播
                String goodsImgs = goods.optString("goodsImage");
                // The images come as one comma-separated string, so "a.jpg,b.jpg" yields two
                // carousel entries. An empty string still splits into one empty element, which
                // gives one entry.
                String[] imgs = goodsImgs.split(",");
                if (imgs!=null)
                {
                    for (int i = 0; i < imgs.length; i++)
                    {
                        ShopInfo info = new ShopInfo();
                        info.setHomeImage(imgs[i]);
                        mListLb.add(info);
                    }

                    setData(mListLb,goodsPath);
                    // The indicator starts at the first page of the just-built list.
                    mTvpoint.setText("1/" + mListAd.size());
                }

                int status = goods.optInt("status");
                String title = goods.optString("title");
                initTitle(status,title);
                // Stores the server's issue on info, so a later addToCart sends this issue.
                info.setIssue(goods.optInt("issue"));
                progress.setProgress((float)goods.optDouble("progress"));
                mTvshengyu.setText(goods.optString("restQuantity"));

                mTVzongxu.setText("总需  "+goods.optInt("price"));


                // Adds up every participant's quantity. The total appears in the winner line, for
                // example records of 2 and 3 give 5.
                int count = 0;
                //得到参与记录
                if (participantList != null)
                {

                    Gson gson = new Gson();

                    for (int i = 0; i < participantList.length(); i++)
                    {
                        RecordInfo info = gson.fromJson(
                                participantList.optJSONObject(i).toString(),
                                RecordInfo.class);
                        count = count + Integer.parseInt(info.getQuantity());
                        mList.add(info);
                    }


                    // The "no records" label appears only when the array is present but empty. If
                    // the array is missing, the label stays hidden.
                    if(mList.size() == 0){
                        mTVrecordnull.setVisibility(View.VISIBLE);
                    }
                    // The adapter is given userPath so it can build each participant's avatar URL.
                    mAdapterRecord.setPath(userPath);
                    mAdapterRecord.notifyDataSetChanged();
                }

                // The winner block is filled only for status 3 and is hidden otherwise, matching
                // the "已开奖" case in initTitle.
                if (goods.optInt("status") == 3)
                {
                    GlideHelper.showAvatar(context,
                            QInterface.baseimg + userPath + winner.optString("userImage"),
                            mIvwinnerHead);

                    mTvwinner.setText(winner.optString("nickname"));

                    // Two spans are committed in turn: a small grey label, then the winning number
                    // in larger red text.
                    mTvcheckDetail.spanedable("中奖号码").absoluteSize(12,true).color(getResources().getColor(R.color.color_666666)).commit();
                    mTvcheckDetail.spanedable(winner.optString("orderNum")).
                            absoluteSize(16,true).color(getResources().getColor(R.color.red)).commit();


                    //中奖者位置

                    mTvwinnerphone.setText("手机号码  " + winner.optString("userName"));
                    // The two regions are joined with no separator between them.
                    mTvwinneraddress.setText(winner.optString("firstRegion") + winner.optString("seconeRegion"));

                    // For example, a count of 5 gives "本期夺宝:5人次    揭晓时间" followed by drawTime.
                    mTvwinnercanyu.setText("本期夺宝:" + count + "人次    揭晓时间" + winner.optString("drawTime"));
                }else{
                    mLLzhongjiang.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(VolleyError error)
            {
                // On failure only the dialog closes. The bottom bar stays hidden and the views
                // keep their layout defaults.
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * 初始化vp
     */
    private void initAd()
    {
        if (mListAd != null)
        {
            mImgAdapter = new LBAdapter(context, mListAd);
            mVpAd.setAdapter(mImgAdapter);
            mVpAd.setInterval(8000L);
            mVpAd.setDirection(1);
            mVpAd.setCycle(true);
            mVpAd.setStopScrollWhenTouch(true);
            mVpAd.startAutoScroll(3000);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaches the page listener and lets the pager shut itself down through its own ondestroy
        // before the references are dropped.
        mVpAd.setOnPageChangeListener(null);
        mVpAd.ondestroy();
        mVpAd = null;
        progress = null;
        mAdapterRecord = null;
        super.onDestroy();
    }


}
