/*
 * Recharge screen: the user picks a preset amount or types one, picks a payment method, and
 * submits. Three fields hold the state: payMoney is the chosen amount, tag is the payment method,
 * and imgs holds the checkmarks, of which checked leaves one visible. Submitting asks the server
 * for a recharge number and signature. Only with tag 2 does the result start an Alipay payment.
 * Choosing WeChat only shows a notice and never changes tag.
 */
package com.dorlarix.ryxb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.dorlarix.ryxb.BaseActivity;
import com.dorlarix.ryxb.R;
import com.dorlarix.ryxb.dialog.DialogOnTextView;
import com.dorlarix.ryxb.pay.ZFBPay;
import com.dorlarix.ryxb.tool.ToastUtils;
import com.dorlarix.ryxb.view.SDSimpleTitleView;
import com.dorlarix.ryxb.tool.QInterface;

import org.json.JSONObject;

/**
* @Description: 许愿币充值页面
*/
public class WishMoneyRechargeActivity extends BaseActivity {
	private Button mBtnsubmit;
	private LinearLayout mLlpaywx;
	private LinearLayout mLlpayzfb;
	private TextView moneyOther;
	private TextView money200;
	private TextView money100;
	private TextView money50;
	private TextView money20;
	private TextView money10;
	private TextView mTvtip;
	private EditText mEtmoney;
	private ImageView selectimg10;
	private ImageView selectimg20;
	private ImageView selectimg50;
	private ImageView selectimg100;
	private ImageView selectimg200;
	private ImageView selectimgOther;
	/**
	 * Checkmarks in the order 10, 20, 50, 100, 200 and Other. checked compares them by reference.
	 */
	ImageView[] imgs=new ImageView[6];

	ImageView mIvzfbchecked,mIvwxchecked;

	/**
	 * 2 selects Alipay, and a response starts a payment only when tag is 2. initContent sets it
	 * again on every content load.
	 */
	int tag=2;
	/**
	 * "0" means nothing picked yet, "" means Other, where the typed text is used. Any other value
	 * is a preset amount.
	 */
	String payMoney="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_money_recharge);
	}
	
	@Override
	protected void initViews() {
		mBtnsubmit = (Button) findViewById(R.id.mBtnsubmit);
		mLlpaywx = (LinearLayout) findViewById(R.id.mLlpaywx);
		mLlpayzfb = (LinearLayout) findViewById(R.id.mLlpayzfb);
		moneyOther = (TextView) findViewById(R.id.moneyOther);
		money200 = (TextView) findViewById(R.id.money200);
		money100 = (TextView) findViewById(R.id.money100);
		money50 = (TextView) findViewById(R.id.money50);
		money20 = (TextView) findViewById(R.id.money20);
		money10 = (TextView) findViewById(R.id.money10);
		mTvtip = (TextView) findViewById(R.id.mTvtip);
		mEtmoney = (EditText) findViewById(R.id.mEtmoney);
		selectimg10 = (ImageView) findViewById(R.id.selectimg10);
		selectimg20 = (ImageView) findViewById(R.id.selectimg20);
		selectimg50 = (ImageView) findViewById(R.id.selectimg50);
		selectimg100 = (ImageView) findViewById(R.id.selectimg100);
		selectimg200 = (ImageView) findViewById(R.id.selectimg200);
		selectimgOther = (ImageView) findViewById(R.id.selectimgOther);
		imgs[0]=selectimg10;
		imgs[1]=selectimg20;
		imgs[2]=selectimg50;
		imgs[3]=selectimg100;
		imgs[4]=selectimg200;
		imgs[5]=selectimgOther;
		mIvzfbchecked = (ImageView) findViewById(R.id.zfbchecked);
		mIvwxchecked=(ImageView) findViewById(R.id.wxchecked);
	}
	
	@Override
	protected void setListener() {
		mBtnsubmit.setOnClickListener(this);
		money10.setOnClickListener(this);
		money20.setOnClickListener(this);
		money50.setOnClickListener(this);
		money100.setOnClickListener(this);
		money200.setOnClickListener(this);
		moneyOther.setOnClickListener(this);
		mIvzfbchecked.setOnClickListener(this);
		mIvwxchecked.setOnClickListener(this);
		mLlpayzfb.setOnClickListener(this);
		mLlpaywx.setOnClickListener(this);
	}
	
	@Override
	protected void initContent() {
		mTitle.setTitle("充值");
		mTitle.setLeftButtonImage(-1, new SDSimpleTitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onLeftBtnClick(View button) {
				finish();
			}
		}, null);
		// Alipay starts selected, matching the checkmark images set below.
		tag=2;
		mIvwxchecked.setImageResource(R.mipmap.icon_check_default);
		mIvzfbchecked.setImageResource(R.mipmap.icon_check_selected);
	}
	/**
	 * Shows the marker that is im and hides the other five. An im that is not in imgs hides all
	 * six.
	 */
	void checked(ImageView im){
		for(int i=0;i<imgs.length;i++){
			if(imgs[i]==im){
				imgs[i].setVisibility(View.VISIBLE);
			}else{
				imgs[i].setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.mBtnsubmit:
			customerRecharge();
			break;
		case R.id.money10:
			checked(selectimg10);
			mEtmoney.setVisibility(View.GONE);
			payMoney="10";
			break;
		case R.id.money20:
			checked(selectimg20);
			mEtmoney.setVisibility(View.GONE);
			payMoney="20";
			break;
		case R.id.money50:
			checked(selectimg50);
			mEtmoney.setVisibility(View.GONE);
			payMoney="50";
			break;
		case R.id.money100:
			checked(selectimg100);
			mEtmoney.setVisibility(View.GONE);
			payMoney="100";
			break;
		case R.id.money200:
			checked(selectimg200);
			mEtmoney.setVisibility(View.GONE);
			payMoney="200";
			break;
		case R.id.moneyOther:
			// Clearing payMoney makes customerRecharge take the amount from this field at submit
			// time.
			mEtmoney.setVisibility(View.VISIBLE);
			checked(selectimgOther);
			payMoney="";
			break;
		case R.id.zfbchecked:
		case R.id.mLlpayzfb:
			tag=2;
			mIvwxchecked.setImageResource(R.mipmap.icon_check_default);
			mIvzfbchecked.setImageResource(R.mipmap.icon_check_selected);
			break;
		case R.id.wxchecked:
		case R.id.mLlpaywx:
			// Both buttons only dismiss. The right one also reselects Alipay, so tag never leaves
			// 2 on this path.
			DialogOnTextView dialog = new DialogOnTextView(context, true);
			dialog.setTitle("提示");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setDialogMsg("微信支付功能正在升级,请使用支付宝支付。");
			dialog.setLeftBtn(0, "取消", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setRightBtn(0, "确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tag=2;
					mIvwxchecked.setImageResource(R.mipmap.icon_check_default);
					mIvzfbchecked.setImageResource(R.mipmap.icon_check_selected);
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Resolves the amount, then asks the server for a recharge number and signature and starts
	 * Alipay with them. With Other, the typed text is read at every submit.
	 */
	void customerRecharge() {
		final String amount=payMoney.equals("")?mEtmoney.getText().toString():payMoney;
		// A fresh screen ("0") or Other with an empty field stops here. A typed amount is sent
		// as-is, with no numeric check.
		if(payMoney.equals("0")||amount.equals("")){
			ToastUtils.showToast(context,"请选择充值金额");
			return;
		}
		if(tag==-1){
			ToastUtils.showToast(context,"请选择支付方式");
		}else{
			// The dialog shown here is dismissed in both callbacks, so each request path must
			// close it.
			mLoadingDialog.show();
			mRequestManager.customerRecharge(tag,amount,new RequestCallBack2<JSONObject>() {
				
				@Override
				public void onResult(JSONObject jsonObject) {
					mLoadingDialog.dismiss();
					if(tag==2){
						// The amount shown to Alipay is the same string sent to the server, paired
						// with the server's rechargeNum and sign.
						new ZFBPay(context,amount,"许愿币充值","支付",jsonObject.optString("rechargeNum"),jsonObject.optString("sign"),QInterface.receiveAlipaynotify,
					    		new ZFBPay.CallBack(){
									// The success callback is empty, so the screen does not change
									// after a payment.
									@Override
									public void Successed() {
									}
					        	}
					    );
					}
				}
				@Override
				public void onError(VolleyError volleyError) {
					// An error only closes the loading dialog; RequestManager has shown its message.
					mLoadingDialog.dismiss();
				}
			});
		}
	}
	
}
