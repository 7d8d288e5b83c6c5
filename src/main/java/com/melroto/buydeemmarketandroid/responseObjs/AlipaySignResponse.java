/*
 * Holds an Alipay payment signature received from the server in sign.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class AlipaySignResponse {

    /**
     * 支付宝支付签名
     */
    public String sign;
}
