/*
 * Holds the Alipay order string the server returns in its sign field.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

public class AlipayOrderResponse {

    /**
     * 支付宝支付订单
     */
    public String sign;
}
