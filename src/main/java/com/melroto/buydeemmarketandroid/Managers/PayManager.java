/*
 * Starts a payment for one order. doPay asks the server through ApiPay for a signed payment
 * request, shows the server's message, then passes the signature to the Alipay SDK or the WeChat
 * SDK. The Alipay call runs on a worker thread and posts its result map to mHandler, which turns
 * the status into a success, cancel or failure call on CommonUtils. A 9000 status is confirmed
 * with checkPayResult, which reuses orderType and objectID, and only pay_status 2 counts as
 * success. The WeChat path only sends the request and waits for nothing.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melroto.buydeemmarketandroid.Apis.ApiPay;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.PayResultResponse;
import com.melroto.buydeemmarketandroid.responseObjs.PaySignResponse;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PayManager {

    // 支付宝:100001

    private static final int TAG_PAY = 100001;
    /**
     * Must be an Activity whenever the server may return an Alipay signature, because doAlipay
     * casts it; any Context is enough for the toasts and the WeChat API.
     */
    private Context context;
    private String orderType;
    private String objectID;
    private String strPayType;
    private String strExtraData;

    /**
     * orderType and objectID go to both the signature request and the Alipay confirmation, while
     * strPayType and strExtraData go only to the signature request. mHandler is built while the
     * object is constructed, so the object must be created on a thread with a Looper, such as the
     * main thread.
     */
    public PayManager(Context context, String orderType, String objectID, String strPayType, String strExtraData) {
        this.context = context;
        this.orderType = orderType;
        this.objectID = objectID;
        this.strPayType = strPayType;
        this.strExtraData = strExtraData;
    }

    public void doPay(){
        ApiPay apiPay = ApiManager.manager.create(ApiPay.class);
        Call<BaseResponse<PaySignResponse>> call = apiPay.getPaySign(ApiManager.getCookie(),orderType,objectID,strPayType,strExtraData);
        call.enqueue(new Callback<BaseResponse<PaySignResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<PaySignResponse>> call, Response<BaseResponse<PaySignResponse>> response) {
                BaseResponse<PaySignResponse> baseResponse = response.body();
                // Retrofit gives a null body for a non-2xx reply, and that reply is sent on to
                // onFailure with an HttpException built from the response, so the user sees an
                // error toast instead of a crash.
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Toast toast = Toast.makeText(context,baseResponse.msg,Toast.LENGTH_SHORT);
                toast.show();
                // Any state other than ApiResultCodeSuccess (2000) stops after the toast, and no
                // payment SDK is started.
                if (baseResponse.state == BaseResponse.ApiResultCodeSuccess){
                    PaySignResponse paySignResponse = baseResponse.data;
                    // TextUtils.isEmpty treats null and zero-length alike, so either one sends the
                    // payment to doWechatPay.
                    if (!TextUtils.isEmpty(paySignResponse.alipay_sign)){
                        doAlipay(paySignResponse.alipay_sign);
                    } else{
                        doWechatPay(paySignResponse.wechat_sign);
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseResponse<PaySignResponse>> call, Throwable t) {
                Toast toast = Toast.makeText(context,t.getMessage(),Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Runs on the looper of the thread that created this PayManager and acts only on TAG_PAY
     * messages; other what values fall through to default and are ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TAG_PAY:
                    // msg.obj is the map returned by PayTask.payV2. The unchecked cast holds
                    // because doAlipay is the only code that posts TAG_PAY to this private
                    // handler.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;
                    String resultStatus = resultMap.get("resultStatus");
                    String result = resultMap.get("result");
                    String message = resultMap.get("memo");
                    // A 9000 from the SDK is checked against the server before success is
                    // reported. A null body, a non-success state, a pay_status other than 2, or a
                    // network error all report the same query-failure message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ApiPay apiPay = ApiManager.manager.create(ApiPay.class);
                        Call<BaseResponse<PayResultResponse>> call = apiPay.checkPayResult(ApiManager.getCookie(),orderType,objectID);
                        call.enqueue(new retrofit2.Callback<BaseResponse<PayResultResponse>>() {
                            @Override
                            public void onResponse(Call<BaseResponse<PayResultResponse>> call, Response<BaseResponse<PayResultResponse>> response) {
                                BaseResponse<PayResultResponse> baseResponse = response.body();
                                if (baseResponse != null && baseResponse.state == BaseResponse.ApiResultCodeSuccess){
                                    PayResultResponse payStatus = baseResponse.data;
                                    // Only pay_status 2 reaches onPaySuccess, carrying the
                                    // server's success_url; fail_url is not read here.
                                    if (payStatus.pay_status == 2){
                                        CommonUtils.getinstance().onPaySuccess(payStatus.success_url);
                                    }else {
                                        CommonUtils.getinstance().onPayFail("查询结果异常，请到订单详情查看");
                                    }
                                }else {
                                    CommonUtils.getinstance().onPayFail("查询结果异常，请到订单详情查看");
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseResponse<PayResultResponse>> call, Throwable t) {
                                CommonUtils.getinstance().onPayFail("查询结果异常，请到订单详情查看");
                            }
                        });
                    } else if (TextUtils.equals(resultStatus, "6001")){
                        CommonUtils.getinstance().onPayCancel();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "5000") || TextUtils.equals(resultStatus, "6004")) {
                            // 8000, 5000 and 6004 share the message that sends the user to the
                            // order details, the same one used when the server check fails. Every
                            // other status gets the plain failure message.
                            CommonUtils.getinstance().onPayFail("查询结果异常，请到订单详情查看");
                        } else {
                            CommonUtils.getinstance().onPayFail("支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * payV2 hands back its result map only when the payment flow finishes, so it runs on a new
     * thread. The map is then posted to mHandler as a TAG_PAY message, so the outcome is handled
     * on the handler's thread.
     */
    private void doAlipay(final String sign){
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = new Message();
                msg.what = TAG_PAY;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the seven signing fields from the server's map into a PayReq and sends it. Every key
     * must be present, because a missing key makes get return null and toString then throws.
     */
    private void doWechatPay(LinkedTreeMap wechatSign){
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = wechatSign.get("appid").toString();
        req.partnerId = wechatSign.get("partnerid").toString();
        req.prepayId = wechatSign.get("prepayid").toString();
        req.packageValue = wechatSign.get("package").toString();
        req.nonceStr = wechatSign.get("noncestr").toString();
        req.timeStamp = wechatSign.get("timestamp").toString();
        req.sign = wechatSign.get("sign").toString();
        wxApi.sendReq(req);
    }
}
