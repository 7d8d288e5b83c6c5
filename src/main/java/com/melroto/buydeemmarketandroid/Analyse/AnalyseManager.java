package com.melroto.buydeemmarketandroid.Analyse;

import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 统计事件上报: sends an event with its properties (may be null) to Umeng analytics, from the
 * screen that is in front.
 */
public class AnalyseManager {
    public static void sendAnalyseEvent(String event, Map<String, String> properties) {
        MobclickAgent.onEvent(CommonUtils.getinstance().getCurrentActivity(), event, properties);
    }
}
