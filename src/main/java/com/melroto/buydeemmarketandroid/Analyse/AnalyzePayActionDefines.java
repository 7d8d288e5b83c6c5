package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 支付相关
 */
public final class AnalyzePayActionDefines {
  // 订单id
  static public final String kAnalyzePayActionPropertyOrderID = "kAnalyzePayActionPropertyOrderID";
  // 支付类型
  static public final String kAnalyzePayActionPropertyPayType = "kAnalyzePayActionPropertyPayType";
  // 失败原因
  static public final String kAnalyzePayActionPropertyFailReason = "kAnalyzePayActionPropertyFailReason";

  // 确认订单事件
  static public final String kAnalyzePayActionConfirmOrder = "kAnalyzePayActionConfirmOrder";
  // 点击支付
  static public final String kAnalyzePayActionTapPay = "kAnalyzePayActionTapPay";

  // 支付选择成功
  static public final String kAnalyzePayActionSelectPaySuccess = "kAnalyzePayActionSelectPaySuccess";
  // 支付失败
  static public final String kAnalyzePayActionSelectPayFail = "kAnalyzePayActionSelectPayFail";
  // 支付取消
  static public final String kAnalyzePayActionSelectPayPayCancel = "kAnalyzePayActionSelectPayPayCancel";
}
