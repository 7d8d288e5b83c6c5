package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 用户界面相关 相关
 */
public final class AnalyzeUserCenterActionDefines {
  // 用户点击订单里项目
  static public final String kAnalyzeUserCenterActionTapOrderItem = "kAnalyzeUserCenterActionTapOrderItem";
  // 订单子项目名称
  static public final String kAnalyzeUserCenterActionPropertyOrderItemName = "kAnalyzeUserCenterActionPropertyOrderItemName";

  // 用户点击功能项目
  static public final String kAnalyzeUserCenterActionTapUserFunctionItem = "kAnalyzeUserCenterActionTapUserFunctionItem";
  // 功能子项目名称
  static public final String kAnalyzeUserCenterActionPropertyUserFunctionItemName = "kAnalyzeUserCenterActionPropertyUserFunctionItemName";
}
