/*
 * Stand-in for the Alipay sign-in SDK (a sign-in service, not served here). Nobody is signed in:
 * authV2 answers resultStatus 6001 unless a test's own call, PayTask.setNextResult, set the next
 * answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String sign, boolean showLoading) {
        return PayTask.takeResult();
    }
}
