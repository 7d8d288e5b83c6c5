package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 启动app api 相关
 */
public final class AnalyzeOpenAppActionDefines {
    // 通过推送启动app
    static public final String kAnalyzeOpenAppActionPush = "kAnalyzeOpenAppActionPush";
    // 进入主界面
    static public final String kAnalyzeOpenAppActionHomepage = "kAnalyzeOpenAppActionHomepage";
    // 进入商品信息界面
    static public final String kAnalyzeOpenAppActionGoodsDetail = "kAnalyzeOpenAppActionGoodsDetail";
    // 进入登录界面
    static public final String kAnalyzeOpenAppActionLogin = "kAnalyzeOpenAppActionLogin";
}
