/*
 * WeChat order reply holding an order_sn string and an untyped config map as parsed by Gson.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

import com.google.gson.internal.LinkedTreeMap;

public class WechatOrderResponse {

    public String order_sn;
    public LinkedTreeMap config;
}
