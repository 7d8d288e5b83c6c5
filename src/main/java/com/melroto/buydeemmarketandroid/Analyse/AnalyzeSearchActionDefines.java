package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 搜索相关
 */
public final class AnalyzeSearchActionDefines {
  // 搜索关键字
  static public final String kAnalyzeSearchActionPropertyKey = "kAnalyzeSearchActionPropertyKey";
  // 搜索按钮点击
  static public final String kAnalyzeSearchActionTapSearch = "kAnalyzeSearchActionTapSearch";
  // 搜索历史点击
  static public final String kAnalyzeSearchActionTapHistory = "kAnalyzeSearchActionTapHistory";
  // 商品id
  static public final String kAnalyzeSearchActionPropertyGoodsID =
      "kAnalyzeSearchActionPropertyGoodsID";
  // 商品名称
  static public final String kAnalyzeSearchActionPropertyGoodsName =
      "kAnalyzeSearchActionPropertyGoodsName";
  // 搜索结果
  static public final String kAnalyzeSearchActionTapResult = "kAnalyzeSearchActionTapResult";
  // 相关搜索 被点击
  static public final String kAnalyzeSearchActionTapRelative = "kAnalyzeSearchActionTapRelative";
  // 热搜
  static public final String kAnalyzeSearchActionTapHot = "kAnalyzeSearchActionTapHot";
  // 跳转url
  static public final String kAnalyzeSearchActionPropertyUrl = "kAnalyzeSearchActionPropertyUrl";
}
