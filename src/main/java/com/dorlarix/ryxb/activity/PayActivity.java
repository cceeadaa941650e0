/*
 * Runs checkout for the ShopInfo list passed in the "lists" extra. Quantities are summed into both
 * money and personCount, and four comma-joined strings (ids, names, quantities, issues) are built
 * in the same item order for pay_act. Red packets from findCusBonusList are kept when money meets
 * their use condition and can be picked in MineRedActivity; the chosen packet sets dikouMoneyId
 * and lowers money. Each onResume refreshes the balance in cusAmount, which check compares with
 * money before the payment request is sent.
 */
package com.dorlarix.ryxb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.info.RedInfo;
import com.dorlarix.ryxb.info.ShopInfo;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.view.SpanTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {

    private Button mbtnPay;
    private TextView mTVCountpay, mTVpayMoney2, mTVreddikou, mTVMoney, mTVCount;
    private SpanTextView mTvtotalMoney;
    private ArrayList<ShopInfo> mLists = new ArrayList<>();
    /**
     * The four builders are filled in one loop in list order, so the nth value in each belongs to
     * the same ShopInfo.
     */
    StringBuilder goodsIdStr = new StringBuilder();
    StringBuilder goodsNameStr = new StringBuilder();
    StringBuilder quantityStr = new StringBuilder();
    StringBuilder issueStr = new StringBuilder();
    /**
     * Red packets whose use condition money met when the list arrived; handed to MineRedActivity
     * as the "list" extra.
     */
    ArrayList<RedInfo> mList = new ArrayList<>();
    /**
     * Each click listener clears the other two boxes, so at most one of the three shows as
     * checked.
     */
    private CheckBox mCBWX, mCBzfb, mCByue;
    /**
     * Amount to pay: first the sum of quantities, then personCount minus the chosen packet's
     * amount, never below zero.
     */
    int money = 0;
    /** The rows' entries: the amount before a red packet. */
    int personCount = 0;
    /**
     * Id of the chosen red packet; it stays empty, and is sent to pay_act as empty, when none is
     * chosen.
     */
    String dikouMoneyId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
    }

    @Override
    protected void initViews() {
        mbtnPay = (Button) findViewById(R.id.mbtnPay);
        mTVCountpay = (TextView) findViewById(R.id.mTVCountpay);
        mTvtotalMoney = (SpanTextView) findViewById(R.id.mTvtotalMoney);
        mCBWX = (CheckBox) findViewById(R.id.mCBWX);
        mCBzfb = (CheckBox) findViewById(R.id.mCBzfb);
        mTVpayMoney2 = (TextView) findViewById(R.id.mTVpayMoney2);
        mCByue = (CheckBox) findViewById(R.id.mCByue);
        mTVreddikou = (TextView) findViewById(R.id.mTVreddikou);
        mTVMoney = (TextView) findViewById(R.id.mTVMoney);
        mTVCount = (TextView) findViewById(R.id.mTVCount);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.mbtnPay).setOnClickListener(this);
        mCBWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCByue.setChecked(false);
                mCBzfb.setChecked(false);
            }
        });
        mCByue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCBWX.setChecked(false);
                mCBzfb.setChecked(false);
            }
        });
        mCBzfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCBWX.setChecked(false);
                mCByue.setChecked(false);
            }
        });
        findViewById(R.id.mTVgotoRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WishMoneyRechargeActivity.class));
            }
        });
        mTVreddikou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 18 is matched in onActivityResult, which reads the chosen packet
                // from the "info" extra.
                startActivityForResult(new Intent(context, MineRedActivity.class).putParcelableArrayListExtra("list", mList), 18);
            }
        });
    }

    @Override
    protected void initContent() {
        mTitle.setTitle("结算");
        mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        }, null);
        // The list from the intent replaces the empty list created with the field.
        mLists = getIntent().getParcelableArrayListExtra("lists");

        getReds();

        // Separators go only between items. Example: quantities 3 and 2 with ids a and b give
        // goodsIdStr "a,b", quantityStr "3,2", and money and personCount both 5.
        for (int i = 0; i < mLists.size(); i++) {
            money += mLists.get(i).getQuantity();
            personCount += mLists.get(i).getQuantity();
            if (i < mLists.size() - 1) {
                goodsIdStr.append(mLists.get(i).getGoodsId() + ",");
                goodsNameStr.append(mLists.get(i).getGoodsName() + ",");
                quantityStr.append(mLists.get(i).getQuantity() + ",");
                issueStr.append(mLists.get(i).getIssue() + ",");

            } else {
                goodsIdStr.append(mLists.get(i).getGoodsId());
                goodsNameStr.append(mLists.get(i).getGoodsName());
                quantityStr.append(mLists.get(i).getQuantity());
                issueStr.append(mLists.get(i).getIssue());
            }
        }
        mTVCount.setText(personCount + "人次");
        mTVCountpay.setText("共" + personCount + "人次");
        mTVCountpay.setVisibility(View.GONE);
        mTVMoney.setText(money + "夺宝币");
        // The total is three spans: a small label, the large red amount and a small unit;
        // onActivityResult rebuilds it the same way.
        mTvtotalMoney.spanedable("总计：").absoluteSize(14, true).color(getResources().getColor(R.color.color_333333)).commit();
        mTvtotalMoney.spanedable(money+"").absoluteSize(60).color(getResources().getColor(R.color.red)).commit();
        mTvtotalMoney.spanedable("夺宝币").absoluteSize(14, true).color(getResources().getColor(R.color.color_333333)).commit();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance shown and checked is refreshed after coming back
        // from the recharge screen.
        getUserInfo();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, such as leaving MineRedActivity without a choice, leaves the current
        // packet and total as they were.
        if (data == null)
            return;
        switch (requestCode) {
            case 18:
                RedInfo redInfo = data.getParcelableExtra("info");
               // Only a status of "0" is accepted; any other status shows a toast and changes
               // nothing.
               if(!redInfo.getStatus().equals("0"))
               {
                    ToastUtils.showToast(context,"该红包已使用或失效。");
                   return;
               }
                mTVreddikou.setText("红包可抵扣"+redInfo.getAmount()+"夺宝币");
                dikouMoneyId=redInfo.getId();
                // The float result is narrowed back to int. Example: money 5 minus "2.5" is 2.5,
                // stored as 2. Choosing another packet replaces the first one and dikouMoneyId.
                money = (int) (personCount - Float.parseFloat(redInfo.getAmount()));
                // Example: personCount 3 and a packet worth 5 give -2, which is shown and checked
                // as 0.
                if (money < 0)
                    money = 0;
                // Cleared first so the total again holds only the three spans built below.
                mTvtotalMoney.setText("");
                mTvtotalMoney.spanedable("总计：").absoluteSize(14, true).color(getResources().getColor(R.color.color_333333)).commit();
                mTvtotalMoney.spanedable(money+"").absoluteSize(60).color(getResources().getColor(R.color.red)).commit();
                mTvtotalMoney.spanedable("夺宝币").absoluteSize(14, true).color(getResources().getColor(R.color.color_333333)).commit();


                break;
        }
    }

    /**
     * Balance from the last findCustomerById response; it stays 0 until one arrives, so check
     * fails for any positive money until then.
     */
    int cusAmount;

    void getUserInfo() {
        mRequestManager.findCustomerById(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                String userPath = jsonObject.optString("imagePath");
                // optInt yields 0 when the key is missing or not a number.
                cusAmount = jsonObject.optInt("cusAmount");
                TextView tvdbb = (TextView) findViewById(R.id.mTVdbbLeft);
                tvdbb.setText("余额支付（账户余额:" + cusAmount + "夺宝币）");
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    void getReds() {
        mRequestManager.findCusBonusList(new RequestCallBack2<JSONObject>() {
            @Override
            public void onResult(JSONObject jsonObject) {
                JSONArray items = jsonObject.optJSONArray("items");
                // Without an items array only the toast is shown and the label is left as it is.
                if (items == null) {
                    ToastUtils.showToast(context, "暂无红包");
                    return;
                }
                Gson gson = new Gson();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject element = items.optJSONObject(i);
                    RedInfo bean = gson.fromJson(element.toString(), RedInfo.class);
                    // Each useCondition is parsed as a float and compared with money as it is when
                    // the response is handled. With money 10, a condition of "20" is dropped and
                    // "10" is kept.
                    if (money >= Float.parseFloat(bean.getUseCondition())) {
                        mList.add(bean);
                    }
                }
                if (mList.size() > 0) {
                    // A label that already contains 夺宝币 means a packet has been applied, so the
                    // count must not overwrite it.
                    if (!mTVreddikou.getText().toString().contains("夺宝币")) {
                        mTVreddikou.setText(mList.size() + "个可抵扣红包");
                    }
                } else {
                    // With no usable packet the label is disabled, so MineRedActivity cannot be
                    // opened.
                    mTVreddikou.setEnabled(false);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    boolean check() {
        boolean ret = true;
        // Only a balance below money fails; an equal balance passes, e.g. 5 against 5. When a
        // packet brings money to 0, the check passes whatever the balance.
        if (cusAmount < money) {
            ToastUtils.showToast(context, "余额不足，请去充值");
            return false;
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbtnPay:
                if (!check())
                    break;
                mLoadingDialog.show();
                // The dialog is dismissed in both callbacks. On a result the server's msg is shown
                // and the screen closes whatever the msg says; on error the screen stays open.
                mRequestManager.pay_act(dikouMoneyId, goodsIdStr.toString(),
                        goodsNameStr.toString(), quantityStr.toString(),
                        issueStr.toString(), new RequestCallBack2<JSONObject>() {
                    @Override
                    public void onResult(JSONObject jsonObject) {
                        mLoadingDialog.dismiss();
                        ToastUtils.showToast(context, jsonObject.optString("msg"));
                        finish();

                    }

                    @Override
                    public void onError(VolleyError error) {
                        mLoadingDialog.dismiss();
                    }
                });
                break;
        }
    }
}
