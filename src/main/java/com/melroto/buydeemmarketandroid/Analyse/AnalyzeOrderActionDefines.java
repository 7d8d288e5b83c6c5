package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 订单相关
 */
public final class AnalyzeOrderActionDefines {
  // 成功评价商品
  static public final String kAnalyzeOrderActionEvaluateSuccess = "kAnalyzeOrderActionEvaluateSuccess";
  // 被评价的商品名称
  static public final String kAnalyzeOrderActionPropertyGoodsName = "kAnalyzeOrderActionPropertyGoodsName";
}
