/*
 * Stand-in for the WeChat open SDK's API (a billing SDK whose client app is not here).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req);
}
