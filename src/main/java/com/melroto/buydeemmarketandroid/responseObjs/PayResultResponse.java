/*
 * Payment-status payload that PayManager reads after Alipay reports 9000.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class PayResultResponse {

    /**
     * 支付状态，2为支付成功
     */
    public int pay_status;

    /**
     * 成功回调地址
     */
    public String success_url;

    /**
     * 失败回调地址
     */
    public String fail_url;

}
