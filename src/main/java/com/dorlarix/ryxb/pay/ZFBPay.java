/*
 * Does all its work in the constructor. It joins the order fields and the URL-encoded signature
 * into one quoted key=value string, then passes it to the Alipay PayTask on a new thread. The
 * resultStatus of the answer is read on the main thread. Only status 9000 gives the success toast
 * and the callback; any other answer, including none, gives the unfinished toast.
 */
package com.dorlarix.ryxb.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.dorlarix.ryxb.tool.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Alipay payment: builds the order from the server's recharge number and signature, hands it to
 * the Alipay client on a worker thread and tells the result on the main thread.
 */
public class ZFBPay {

    public interface CallBack {
        void Successed();
    }

    public ZFBPay(final Activity activity, String price, String subject, String body, String outTradeNo,
                  String sign, String notifyUrl, final CallBack callBack) {
        final String payInfo = getOrderInfo(price, subject, body, outTradeNo, notifyUrl)
                + "&sign=\"" + encode(sign) + "\"&sign_type=\"RSA\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay waits for the payment client to return, so it runs on this thread. Toasts
                // and the callback need the main thread, hence runOnUiThread.
                final String result = new PayTask(activity).pay(payInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(getResultStatus(result))) {
                            ToastUtils.showToast(activity, "支付成功");
                            callBack.Successed();
                        } else {
                            ToastUtils.showToast(activity, "支付未完成");
                        }
                    }
                });
            }
        }).start();
    }

    String getOrderInfo(String price, String subject, String body, String outTradeNo, String notifyUrl) {
        // Each value is put inside double quotes as given, without encoding, and fixed service,
        // payment_type, _input_charset and it_b_pay values are appended.
        return "out_trade_no=\"" + outTradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
    }

    /** The value in "resultStatus={...}" of the client's answer. */
    static String getResultStatus(String result) {
        String key = "resultStatus={";
        // A null answer, or one without the key, returns an empty string.
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return "";
        }
        // For example, "resultStatus={9000};memo={}" has the key at 0, so start becomes 14 and the
        // text up to the '}' at 18 is "9000".
        start += key.length();
        return result.substring(start, result.indexOf('}', start));
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the JVM, so this branch is not expected to be reached.
            throw new RuntimeException(e);
        }
    }
}
