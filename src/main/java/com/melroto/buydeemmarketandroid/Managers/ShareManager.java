/*
 * Opens the OnekeyShare sharing panel for one piece of content and shows the outcome to the user
 * as a toast through CommonUtils.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melroto.buydeemmarketandroid.Commons.CommonUtils;

import java.util.HashMap;

public class ShareManager {

    private Context context;
    public ShareManager(Context context) {
        this.context = context;
    }

    /**
     * title, text, img and url are passed on as given, while the title link is a fixed address
     * that does not use url. The call logs the current thread name before show, and so does each
     * callback before its toast, so the logs show which thread the SDK calls back on.
     */
    public void doShare(String title,String text,String url,String img){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(title);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("https://m.shop.example/");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text);
        //分享网络图片
        oks.setImageUrl(img);
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(url);
        // Each callback only logs and shows a toast; it ignores the platform, the action code and
        // the result map.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Log.e("app threadcomp",Thread.currentThread().getName());
                CommonUtils.getinstance().showToast("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Log.e("app threaderr",Thread.currentThread().getName());
                CommonUtils.getinstance().showToast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e("app threadcancel",Thread.currentThread().getName());
                CommonUtils.getinstance().showToast("分享取消");
            }
        });
        Log.e("app threadstart",Thread.currentThread().getName());
        // 启动分享GUI
        oks.show(context);
    }
}
