/*
 * Stand-in for the WeChat open SDK's factory (a billing SDK whose client app is not here). The
 * API it makes logs each pay request and returns false: there is no WeChat to pay with.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId) {
        return req -> {
            Log.i("WXAPI", "no WeChat here for " + appId + ": pay request " + req.appId + " " + req.partnerId
                    + " " + req.prepayId + " " + req.packageValue + " " + req.nonceStr + " " + req.timeStamp + " " + req.sign);
            return false;
        };
    }
}
