/*
 * Static string settings for WeChat Pay: API key, app id, merchant number and the payment callback
 * address.
 */
package com.dorlarix.ryxb.pay;

public class Constants {
    public static final String WX_API_KEY = "YOUR_WX_API_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_MCH_ID = "YOUR_WX_MCH_ID"; //商户号

    //微信支付回调接口
    public static final String WX_REBACK_URL = "http://pay.example:9080/api/hotel/wxpay";
}
