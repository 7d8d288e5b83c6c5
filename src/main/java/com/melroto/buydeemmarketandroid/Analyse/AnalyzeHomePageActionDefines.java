package com.melroto.buydeemmarketandroid.Analyse;

/**
 * 分析 主界面的相关
 */
public final class AnalyzeHomePageActionDefines {
  // 选择一级分类
  static public final String kAnalyzeHomePageActionTapTopCategory =
      "kAnalyzeHomePageActionTapTopCategory";
  // 选择底部tab跳转
  static public final String kAnalyzeHomePageActionTapBottomTab =
      "kAnalyzeHomePageActionTapBottomTab";
  // 一级分类的名字
  static public final String kAnalyzeHomePageActionPropertyTopCategoryName =
      "kAnalyzeHomePageActionPropertyTopCategoryName";
  // 一级分类的URL
  static public final String kAnalyzeHomePageActionPropertyTopCategoryURL =
      "kAnalyzeHomePageActionPropertyTopCategoryURL";
  // tab的名字
  static public final String kAnalyzeHomePageActionPropertyBottomTabName =
      "kAnalyzeHomePageActionPropertyBottomTabName";
}
