package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 网络请求
 */
public final class AnalyzeRequestActionDefines {
  // 发起请求
  static public final String kAnalyzeRequestActionStart = "kAnalyzeRequestActionStart";
  // 请求成功
  static public final String kAnalyzeRequestActionSuccess = "kAnalyzeRequestActionSuccess";
  // 请求失败
  static public final String kAnalyzeRequestActionFail = "kAnalyzeRequestActionFail";

  // api名称
  static public final String kAnalyzeRequestActionPropertyApiName =
      "kAnalyzeRequestActionPropertyApiName";
  // 错误码
  static public final String kAnalyzeRequestActionPropertyErrorCode =
      "kAnalyzeRequestActionPropertyErrorCode";
  // 错误原因
  static public final String kAnalyzeRequestActionPropertyErrorReason =
      "kAnalyzeRequestActionPropertyErrorReason";
}
