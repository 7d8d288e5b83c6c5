/*
 * Generic envelope for the server replies parsed here: state holds a result code, msg a message
 * for the user, and data the typed payload. Callers such as PayManager compare state with
 * ApiResultCodeSuccess (2000) before they read data. The other constants name the non-success
 * codes the server can return.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class BaseResponse<T> {

    public static final int ApiResultCodeNeedLogin = 1000;  //未登录
    public static final int ApiResultCodeSuccess = 2000;  //获取成功
    public static final int ApiResultCodeSaveDataFail = 5001;  //保存数据失败
    public static final int ApiResultCodeSystemError = 5000;  //服务器异常

    public static final int ApiResultCodeFail = 4000;  //操作失败
    public static final int ApiResultCodeLoadDataFail = 4004;  //加载数据失败
    public static final int ApiResultCodeErrorParam = 4005;  //参数错误
    public static final int ApiResultCodeNeedParams = 4003;  //缺少参数
    public static final int ApiResultCodeMaxFileSize = 4006;  //塞入的文件大小太大
    public static final int ApiResultCodeCreateFolderFail = 4007;  //创建文件夹失败
    public static final int ApiResultCodeCreateFileFail = 4009;  //创建文件失败
    public static final int ApiResultCodeExporting = 4010;  //正在导出商品
    public static final int ApiResultCodeGoodsExist = 4007;  //商品所属产品已经存在

    public static final int ApiResultCodeNeedImageCode = 6000;  //需要输入验证码
    public static final int ApiResultCodeShowCanGetCoupons = 7001;  //显示可领取的优惠券


    public int state;

    public T data;

    public String msg;

}
