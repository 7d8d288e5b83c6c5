/*
 * Stand-in for the Alipay payment SDK (a billing service, not served here). Nothing is paid
 * here: payV2 answers resultStatus 6001 unless a test's own call, setNextResult, set the next
 * answer; the app never calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        return takeResult();
    }

    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    static synchronized Map<String, String> takeResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "no Alipay here");
        }
        return result;
    }
}
