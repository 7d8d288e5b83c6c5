package com.melroto.buydeemmarketandroid.Managers;

/**
 * 支付结果回调类
 */
public interface PayResultHandle {

    /**
     * 支付成功
     * @param url
     */
    void didPaySuccess(String url);

    /**
     * 支付取消
     */
    void didPayCancel();

    /**
     * 支付失败
     */
    void didPayFail(String msg);
}
