/*
 * Holds server endpoint paths as string constants. The host comes from the ryxb.host system
 * property, with a fixed default when it is unset, and is read once when the class initialises.
 * Three constants, upload, CHECK_VERSION and receiveAlipaynotify, are full URLs built on BASE_URl.
 * The rest are bare action names ending in .act with no host, so on their own they are not
 * complete addresses.
 */
package com.dorlarix.ryxb.tool;

/**
 * 接口
 */
public class QInterface {
    /**
     * The server's address, from the system property ryxb.host
     */
    public static final String baseimg = System.getProperty("ryxb.host", "http://203.0.113.10");

    public static final String BASE_URl = baseimg + "/";

    /**
     * Unlike most entries, this is already a complete URL, placed under the uploader path rather
     * than the root.
     */
    public static final String upload = BASE_URl + "uploader/uploadFile.act";
    /**
     * 获取启动页图片
     */
    public static final String getBootImage = "getBootImage.act";
    /**
     * 首页图片列表
     */
    public static final String getHomePageImage = "getHomePageImage.act";
    /**
     * 用户注册
     */
    public static final String customerRegister = "customerRegister.act";

    /**
     * 用户信息修改
     */
    public static final String modifyCustomer = "modifyCustomer.act";

    /**
     * 重置用户密码
     */
    public static final String resetCusPassword = "resetCusPassword.act";

    /**
     * 分享下载
     */
    public static final String shareDownload = "shareDownload.act";

    /**
     * 检查版本更新
     */
    public static final String CHECK_VERSION = BASE_URl + "checkAppVersion.act";
    /**
     * 微信、支付宝的回调
     */
    public static final String receiveAlipaynotify = BASE_URl + "receiveAlipaynotify.act";
    /**
     * 用户登录接口
     */
    public static final String customerLoginIn = "customerLoginIn.act";

    /**
     * 用户退出登录接口
     */
    public static final String customerLoginOut = "customerLoginOut.act";

    /**
     * 修改预留手机号码
     */
    public static final String getContactMode = "getContactMode.act";
    /**
     * 获取验证码
     */
    public static final String getSmsCode = "getSmsCode.act";
    /**
     * 获取中奖用户轮播图
     */
    public static final String getWinNotice = "getWinNotice.act";
    /**
     * 获取商品列表
     */
    public static final String goodsList = "goodsList.act";
    /**
     * 获取商品详情
     */
    public static final String goodsDetail = "goodsDetail.act";
    /**
     * 获取用户的购物车列表
     */
    public static final String getCartList = "getCartList.act";
    /**
     * 将商品的加入到购物车
     */
    public static final String addCatalogue = "addCart.act";

    /**
     * 获取购物车
     */
    public static final String getCatalogue = "getCatalogue.act";

    /**
     * 删除购物车中的的号码->支付订单 充值
     */
    public static final String deleteCartList = "removeCart.act";
    /**
     * 充值
     */
    public static final String customerRecharge = "customerRecharge.act";
    /**
     * 支付
     */
    public static final String pay_act = "pay.act";
    /**
     * 获取用户信息
     */
    public static final String findCustomerById = "findCustomerById.act";
    /**
     * 修改用户密码
     */
    public static final String modifyCusPassword = "modifyCusPassword.act";
    /**
     * 获取个人竞拍中奖
     */
    public static final String getOrderWinInfo = "getOrderWinInfo.act";
    /**
     * 获取个人竞拍历史
     */
    public static final String getOrderWinList = "getOrderWinList.act";
    /**
     * 获取竞拍详情
     */
    public static final String getOrderDetailList = "getOrderDetailList.act";
    /**
     * 获取消息列表
     */
    public static final String getMessageList = "getMessageList.act";
    /**
     * 获取收货地址
     */
    public static final String findCAddressByCusId = "findCAddressByCusId.act";
    /**
     * 获取省市区
     */
    public static final String getDistrictByParentId = "getDistrictByParentId.act";
    /**
     * 保存用户的收货地址
     */
    public static final String saveCAddress = "saveCAddress.act";
    /**
     * 晒图
     */
    public static final String saveOrderComment = "saveOrderComment.act";
    /**
     * 晒图列表
     */
    public static final String getOrderCommentList = "getOrderCommentList.act";
    /**
     * 获取奖券列表
     */
    public static final String findCusBonusList = "findCusBonusList.act";

}
