/*
 * Builds and sends the app's POST requests to its server through one shared HttpManager, with one
 * public method per endpoint. Each method starts from getParam, which puts the base address in
 * front of the endpoint name. It then adds form fields, usually including the stored token, and
 * hands the request to getJsonObjectResponse2. Most replies pass through the wrapper from
 * requestCallBack2, which shows a toast on network errors and routes a JSON reply by its "state"
 * and "msg" fields either to the caller or to the login screen. The map helpers turn a
 * LinkedHashMap into quoted brace text, bracket text or XML, and base sends the XML form as one
 * "data" field along with stored account values.
 */
package com.dorlarix.ryxb.tool;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.norvivia.libirary.http.request.RequestCallBack;
import com.norvivia.libirary.http.request.RequestCallBack2;
import com.norvivia.libirary.http.request.RequestMode;
import com.norvivia.libirary.http.request.RequestParam;
import com.volleyl.libirary.http.HttpManager;
import com.dorlarix.ryxb.activity.LoginActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestManager {

    /**
     * The single shared instance, created by the first getInstance call; volatile so other threads
     * see the published reference.
     */
    private static volatile RequestManager mManager;

    /**
     * The context passed to the first getInstance call; later calls with a different context keep
     * this one. It is used for toasts, for starting LoginActivity and for reading preferences.
     */
    private Context mContext;

    private HttpManager mHttpManager;

    /**
     * Preference store that base reads for mroCode, token and userName; the endpoint methods look
     * the helper up again through getInstance(mContext) instead.
     */
    SharedPreferencesHelper sp;

    private RequestManager(Context context) {
        this.mContext = context;
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mHttpManager = HttpManager.getInstance(context);
        mHttpManager.setDebug(true);
        sp = SharedPreferencesHelper.getInstance(context);
    }

    /**
     * Synchronized so two threads cannot both see null and build two managers; the context
     * argument only matters on the first call.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (mManager == null) {
            mManager = new RequestManager(context);
        }
        return mManager;
    }

    /**
     * Returns a fresh RequestParam on each call, so fields added for one request never carry into
     * another. Example: "goodsList.act" becomes QInterface.BASE_URl followed directly by
     * "goodsList.act", with no separator inserted.
     */
    public RequestParam getParam(String url) {
        return new RequestParam().setUrl(QInterface.BASE_URl + url);
    }

    /**
     * Renders the map as brace text with single-quoted keys and values in insertion order,
     * skipping entries whose key or value is null. Example: a=1, b=2 gives {'a':'1','b':'2'},
     * because the comma after the last pair is cut off. An empty map, or one holding only null
     * entries, gives {}.
     */
    String getDataJsons(LinkedHashMap<String, String> datas){
        if (datas == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                sb.append("'" + key + "':").append("'" + value + "',");
            }
        }
        // Finds the comma written after the last pair; with no pairs there is none, so the text
        // stays as "{".
        int lastComma = sb.lastIndexOf(",");
        return (lastComma < 0 ? sb.toString() : sb.substring(0, lastComma)) + "}";
    }

    /**
     * Works like getDataJsons but wraps the result as a one-element list: a=1 gives [{'a':'1'}]
     * and an empty map gives [{}].
     */
    String getDataJsonsArray(LinkedHashMap<String, String> datas) {
        if (datas == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("[{");
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                sb.append("'" + key + "':").append("'" + value + "',");
            }
        }
        int lastComma = sb.lastIndexOf(",");
        return (lastComma < 0 ? sb.toString() : sb.substring(0, lastComma)) + "}]";
    }

    /**
     * Renders the map as XML under a root element, with one child per entry named after its key.
     * TextUtils.htmlEncode escapes values, so a<b becomes a&lt;b, but keys are written unchanged
     * and must be valid element names. Example: name=Tom gives <root><name>Tom</name></root>, and
     * an empty map gives <root></root>.
     */
    String getDatas(LinkedHashMap<String, String> datas) {
        if (datas == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<root>");
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                // 在这里要注意,键是什么,节点就是什么
                sb.append("<" + key + ">").append(TextUtils.htmlEncode(value)).append("</").append(key).append(">");
            }
        }
        sb.append("</root>");
        return sb.toString();
    }

    /**
     * 校验用户的登录状态
     *
     */
    private void checkLogState(JSONObject json, RequestCallBack<JSONObject> callBack) {
        // optInt returns 0 when msgCode is missing or not numeric, so such replies fall to the
        // default branch. Codes 1 and 101 both count as success. For 104 and 105 neither onResult
        // nor onError is called.
        switch (json.optInt("msgCode")) {
            case 1:
                callBack.onResult(json);
                break;
            case 101:
                callBack.onResult(json);
                break;
            case 104:
                break;
            case 105:
                break;
            default:
                callBack.onError();
                // The server's description text is shown only after the caller's onError has run.
                ToastUtils.showToast(mContext, json.optString("description"));
                break;
        }
    }


    /**
     * Routes a parsed reply by its boolean "state" field: true goes to onResult, and false either
     * opens the login screen or reports an error.
     */
    private void checkLogState2(JSONObject json, RequestCallBack2<JSONObject> callBack) {
        if (json.optBoolean("state")){
            callBack.onResult(json);
        }else{
            // A msg containing the login-expired text sends the user to LoginActivity with that
            // msg as the "error" extra. In this branch the caller's callback gets neither onResult
            // nor onError.
            if (json.optString("msg").contains("登录失效")) {
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a context
                // that may not be an Activity, such as an application context.
                mContext.startActivity(new Intent(mContext, LoginActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("error", json.optString("msg")));
            } else {
                // Other failures pass a null VolleyError, so onError handlers must not assume an
                // error object. The server's msg is then shown as a toast.
                callBack.onError(null);
                ToastUtils.showToast(mContext, json.optString("msg"));
            }
        }
    }
    /**
     * Wraps the caller's callback so a network failure always shows a toast and checkLogState2
     * checks each reply first. A null callBack is accepted: errors still show a toast and replies
     * are only logged.
     */
    RequestCallBack2<JSONObject> requestCallBack2(final RequestCallBack2<JSONObject> callBack){
        return new RequestCallBack2<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                // The toast text is fixed, asking the user to refresh and retry, whatever the
                // VolleyError holds.
                ToastUtils.showToast(mContext, "网络故障，刷新重试");
                if (callBack != null) {
                    callBack.onError(error);
                }
            }
            @Override
            public void onResult(JSONObject json){
                // Logs the whole reply under the URI tag before any routing happens.
                Log.i("URI", json.toString());
                if (callBack != null) {
                    checkLogState2(json, callBack);
                }
            }
        };
    }

    /**
     * Posts the map as XML in the "data" field, together with the stored mroCode (sent as
     * serviceUserName), token and userName. A null map goes through getDatas and sends a null data
     * value.
     */
    private void base(RequestParam param,
                      LinkedHashMap<String, String> datas, RequestCallBack2<JSONObject> callBack) {
        param.addParam("data", getDatas(datas)).setRequestMode(RequestMode.POST);
        param.addParam("serviceUserName", sp.getString("mroCode"));
        param.addParam("token", sp.getString("token"));
        param.addParam("userName", sp.getString("userName"));
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 注册
     */
    public void register(String userName,String password, String code, final RequestCallBack2<JSONObject> callBack) {
        // Sends no token, like customerLoginIn, getSmsCode and resetCusPassword, unlike the
        // endpoints that need a logged-in user.
        RequestParam param = getParam("customerRegister.act");
        param.addParam("password", password).setRequestMode(RequestMode.POST).addParam("userName", userName).addParam("smsCode",code);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 登录
     */
    public void customerLoginIn(String userName, String password,final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("customerLoginIn.act");
        param.addParam("password", password).setRequestMode(RequestMode.POST).addParam("userName", userName);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 查询用户的红包
     */
    public void findCusBonusList(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("findCusBonusList.act");
        // The token is read at call time, so each request carries whatever token is stored when it
        // is built.
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 查询商品列表
     */
    public void goodsList(String keyWord, int pageNo, int pageSize, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("goodsList.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("pageNo", pageNo).addParam("pageSize", pageSize).addParam("keyWord", keyWord).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 首页图片
     */
    public void getHomePageImage(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getHomePageImage.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取目录
     */
    public void getCatalogue(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getCatalogue.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 添加购物车
     */
    public void addCatalogue(String goodsId, int quantity, int issue,final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("addCart.act");
        // Posts to addCart.act with the item id, quantity and issue as separate fields.
        param.addParam("goodsId", goodsId).addParam("quantity", quantity)
                .addParam("issue", issue)
                .addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取购物车列表
     */
    public void getCartList(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getCartList.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 服务端删除购物车
     */
    public void deleteCartList(String goodsId, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("removeCart.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("goodsId", goodsId).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 查询地区相关数据
     */
    public void getDistrictByParentId(String goodsId, String quantityStr, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getDistrictByParentId.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("goodsId", goodsId).addParam("quantityStr", quantityStr).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 支付
     */
    public void pay_act(String cbID, String goodsIdStr, String goodsNameStr, String quantityStr, String issueStr, final RequestCallBack2<JSONObject> callBack) {
        // goodsIdStr, goodsNameStr, quantityStr and issueStr are passed through as given; any
        // combined format they carry is built by the caller.
        RequestParam param = getParam("pay.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("goodsIdStr", goodsIdStr).addParam("quantityStr", quantityStr)
                .addParam("issueStr", issueStr).addParam("goodsNameStr", goodsNameStr)
                .addParam("cbID", cbID).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取短信验证码
     */
    public void getSmsCode(String userName, String smsType, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getSmsCode.act");
        param.addParam("userName", userName).addParam("smsType", smsType).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 重置密码
     */
    public void resetCusPassword(String userName, String password, String smsCode, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("resetCusPassword.act");
        param.addParam("userName", userName).addParam("smsCode", smsCode).addParam("password", password).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 修改密码
     */
    public void modifyCusPassword(String oldPassword, String newPassword, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("modifyCusPassword.act");
        // newPassword is sent twice, as newPassword and as newPassword2, so the two fields always
        // match.
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("oldPassword", oldPassword).addParam("newPassword", newPassword).addParam("newPassword2", newPassword).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 充值
     */
    public void customerRecharge(int payType, String amount, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("customerRecharge.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("payType", payType).addParam("amount", amount).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 查询用户的收货地址
     */
    public void findCAddressByCusId(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("findCAddressByCusId.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取用户数据
     */
    public void findCustomerById(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("findCustomerById.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 保存收货地址
     *
     */
    public void saveCAddress(String addressID, String receiverName, String cellPhone, String streetInfo, String postalCode, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("saveCAddress.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("addressID", addressID).addParam("receiverName", receiverName)
                .addParam("cellPhone", cellPhone).addParam("streetInfo", streetInfo)
                .addParam("postalCode", postalCode).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 修改用户数据
     *
     */
    public void modifyCustomer(String imageName, String nickname, String birthday, int userGender, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("modifyCustomer.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("imageName", imageName).addParam("nickname", nickname).addParam("birthday", birthday)
                .addParam("userGender", userGender).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取中奖订单列表
     *
     */
    public void getOrderWinList(int searchType, String goodId, int pageNo, int pageSize, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getOrderWinList.act");
        // This endpoint, getOrderCommentList and getOrderWinInfo send the field as goodId, while
        // the cart, detail and comment-saving endpoints use goodsId.
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("searchType", searchType).addParam("goodId", goodId).addParam("pageNo", pageNo)
                .addParam("pageSize", pageSize).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 保存晒单
     *
     */
    public void saveOrderComment(int issue, String goodsId, String orderNum, String comment, String commentImage, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("saveOrderComment.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("goodsId", goodsId).addParam("orderNum", orderNum).addParam("comment", comment)
                .addParam("issue", issue).addParam("commentImage", commentImage).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取消息
     *
     */
    public void getMessageList(int pageNo, int pageSize, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getMessageList.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("pageNo", pageNo).addParam("pageSize", pageSize).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取联系方式
     *
     */
    public void getContactMode(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getContactMode.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取订单列表
     *
     */
    public void getOrderDetailList(int pageNo, int pageSize, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getOrderDetailList.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("pageNo", pageNo).addParam("pageSize", pageSize).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取评论列表
     *
     */
    public void getOrderCommentList(int searchType, int pageNo, int pageSize, String goodId, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getOrderCommentList.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("pageNo", pageNo).addParam("pageSize", pageSize)
                .addParam("searchType", searchType).addParam("goodId", goodId).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 商品详情
     *
     */
    public void goodsDetail(String goodsId, String issue, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("goodsDetail.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token"))
                .addParam("goodsId", goodsId).addParam("issue", issue).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 退出
     *
     */
    public void customerLoginOut(final RequestCallBack2<JSONObject> callBack) {
        // Sends only the current token; this method clears no stored preferences, so any local
        // logout state is left to the caller.
        RequestParam param = getParam("customerLoginOut.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取中奖公告
     *
     */
    public void getWinNotice(final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getWinNotice.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

    /**
     * 获取开机图片
     *
     */
    public void getBootImage(final RequestCallBack2<JSONObject> callBack) {
        // Sends no token, so it can run before login.
        RequestParam param = getParam("getBootImage.act");
        param.setRequestMode(RequestMode.POST);
        // Unlike the other endpoints, this passes the caller's callback straight to HttpManager.
        // Replies skip the requestCallBack2 wrapper: there is no network-error toast, no state
        // check and no login redirect, and callBack receives the raw reply.
        mHttpManager.getJsonObjectResponse2(param, callBack);
    }

    /**
     * 中奖信息
     *
     */
    public void getOrderWinInfo(String goodId, String issue, final RequestCallBack2<JSONObject> callBack) {
        RequestParam param = getParam("getOrderWinInfo.act");
        param.addParam("token", SharedPreferencesHelper.getInstance(mContext).getString("token")).addParam("goodId", goodId).addParam("issue", issue).setRequestMode(RequestMode.POST);
        mHttpManager.getJsonObjectResponse2(param, requestCallBack2(callBack));
    }

}
