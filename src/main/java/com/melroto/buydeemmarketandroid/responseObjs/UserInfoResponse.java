/*
 * Wraps the user information in an untyped map as parsed by Gson.
 */
package com.melroto.buydeemmarketandroid.responseObjs;

import com.google.gson.internal.LinkedTreeMap;

public class UserInfoResponse {

    /**
     * 用户信息
     */
    public LinkedTreeMap user_info;
}
