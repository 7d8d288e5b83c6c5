package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析商品相关
 */
public final class AnalyzeGoodsActionDefines {
  // 进入商品详情信息页面
  static public final String kAnalyzeGoodsActionEnterDetail = "kAnalyzeGoodsActionEnterDetail";
  // 加入购物车
  static public final String kAnalyzeGoodsActionAddCart = "kAnalyzeGoodsActionAddCart";
  // 商品id
  static public final String kAnalyzeGoodsActionPropertyGoodsID = "kAnalyzeGoodsActionPropertyGoodsID";
  // 商品名称
  static public final String kAnalyzeGoodsActionPropertyGoodsName =
      "kAnalyzeGoodsActionPropertyGoodsName";
  // 购入数量
  static public final String kAnalyzeGoodsActionPropertyGoodsAddCount =
      "kAnalyzeGoodsActionPropertyGoodsAddCount";
}
