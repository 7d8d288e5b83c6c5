/*
 * Holds string constants that name analytics events for registration, phone and SMS code input and
 * login, plus property keys for those events; each value equals its constant's name.
 */
package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 登录相关
 */
public final class AnalyzeLoginActionDefines {
  // 成功向服务器注册客户成功
  static public final String kAnalyzeLoginActionRegisterSuccess =
      "kAnalyzeLoginActionRegisterSuccess";
  // 输入手机号
  static public final String kAnalyzeLoginActionLoginInputPhone =
      "kAnalyzeLoginActionLoginInputPhone";
  // 点击登录按钮
  static public final String kAnalyzeLoginActionLoginTapLogin = "kAnalyzeLoginActionLoginTapLogin";
  // 登陆成功
  static public final String kAnalyzeLoginActionLoginSuccess = "kAnalyzeLoginActionLoginSuccess";
  /**
   * Property keys for the user's ID and name, attached to login events like the other Property
   * constants.
   */
  static public final String kAnalyzeLoginActionPropertyUserID =
      "kAnalyzeLoginActionPropertyUserID";
  static public final String kAnalyzeLoginActionPropertyUserName =
      "kAnalyzeLoginActionPropertyUserName";

  // 输入验证码
  static public final String kAnalyzeLoginActionLoginInputSmsCode =
      "kAnalyzeLoginActionLoginInputSmsCode";
  // 获取验证码成功
  static public final String kAnalyzeLoginActionLoginGetSmsSuccess =
      "kAnalyzeLoginActionLoginGetSmsSuccess";

}
