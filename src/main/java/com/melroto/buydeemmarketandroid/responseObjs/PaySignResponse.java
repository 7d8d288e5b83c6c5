/*
 * Signature payload from getPaySign; PayManager uses alipay_sign when it is non-empty and
 * otherwise uses the wechat_sign map.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

import com.google.gson.internal.LinkedTreeMap;

public class PaySignResponse {

    /**
     * alipay_sign: 支付宝支付签名 wechat_sign: 微信支付签名
     */
    public String alipay_sign;

    public LinkedTreeMap wechat_sign;
}
