/*
 * Bridge object exposed to page JavaScript in a WebView: each @JavascriptInterface method takes a
 * string from the page and turns it into a native action. Login and third-party binding go through
 * LoginActivity and LoginManager, and they share the static LoginManager.bIsBinding flag that
 * decides whether later platform callbacks log in or bind. Payments go through PayManager and are
 * reported to AnalyseManager. Activities started here return their results to the hosting activity
 * under the ActivityCodeDefines request codes.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melroto.buydeemmarketandroid.Activitys.LoginActivity;
import com.melroto.buydeemmarketandroid.Analyse.AnalyseManager;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.zxing.android.CaptureActivity;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSManager {
    /**
     * Several methods cast this to AppCompatActivity or Activity, so it must be the hosting
     * activity.
     */
    private Context context;

    public JSManager(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void wm_login(String params) {
        // Clears the binding flag first, so platform callbacks from this flow run as a login and
        // not a bind. The page's params go to LoginActivity unparsed, under keyData.
        LoginManager.bIsBinding = false;
        Intent intent = new Intent(context, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ActivityDataDefines.keyData, params);
        intent.putExtras(bundle);

        ((AppCompatActivity) context).startActivityForResult(intent, ActivityCodeDefines.Login);
    }

    @JavascriptInterface
    public void wm_share(String params) {
        Log.e("测试分享", "开始分享");
        try {
            // All four keys are required. A missing key makes getString throw JSONException, which
            // is only logged, and nothing is shared.
            JSONObject jsonObj = new JSONObject(params);
            String share_title = jsonObj.getString("share_title");
            String share_info  = jsonObj.getString("share_info");
            String share_img   = jsonObj.getString("share_img");
            String share_url   = jsonObj.getString("share_url");
            ShareManager manager = new ShareManager(context);
            manager.doShare(share_title,share_info,share_url,share_img);
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
        }
    }

    @JavascriptInterface
    public void wm_bindthirdplatform(String params) {
        Log.e("测试绑定", "绑定第三方账号");
        try {
            JSONObject jsonObj = new JSONObject(params);
            // The key is read as spelled, bind_platfom, and its value is parsed as an integer: 1
            // is Weibo, 2 or 3 is WeChat, 4 is QQ and 5 is Alipay. Any other number leaves
            // platName null, and nothing happens.
            String bindType = jsonObj.getString("bind_platfom");
            String platName = null;
            switch (Integer.parseInt(bindType))
            {
                case 1: {
                    platName =  SinaWeibo.NAME;
                }break;
                case 2: {
                    platName =  Wechat.NAME;
                }break;
                case 3: {
                    platName = Wechat.NAME;
                }break;
                case 4: {
                    platName =  QQ.NAME;
                }break;
                case 5: {
                    platName =  Alipay.NAME;
                }break;
                default: break;
            }
            // bIsBinding is set before the request, so LoginManager's Alipay handler and its
            // ShareSDK callbacks send the result to a bind request instead of a login.
            if (platName != null)
            {
                /**
                 * 绑定第三方账号
                 */
                LoginManager.bIsBinding = true;
                LoginManager manager = new LoginManager();
                manager.doRequestThirdPlatformInfo(platName);
            }
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
        }
    }

    @JavascriptInterface
    public void wm_addcart(String params) {
        Log.e("加入购物车", "成功");
        // The params JSON object becomes a HashMap of event properties.
        AnalyseManager.sendAnalyseEvent("kAnalyzeGoodsActionAddCart",new Gson().fromJson(params, HashMap.class));

    }

    @JavascriptInterface
    public void wm_logout() {
        CommonUtils.clearPushAlias();
    }

    @JavascriptInterface
    public void wm_payorder(String params) {
        /**
         * 老版本支付领取的一个订单
         */
        Log.e("测试老版订单支付", "开始支付");
        try {
            JSONObject jsonObj = new JSONObject(params);
            String object_id = jsonObj.getString("order_id");
            // An order_type of "1" selects WeChat ("wx"), and any other value selects Alipay
            // ("ali"). The pay type passed is always "order", with no extra data.
            String payType = TextUtils.equals("1",jsonObj.getString("order_type")) ? "wx":"ali";
            PayManager payManager = new PayManager(context,"order",object_id,payType,"");
            payManager.doPay();
            HashMap<String,String> param = new HashMap<>();
            param.put("kAnalyzePayActionPropertyOrderID",object_id);
            param.put("kAnalyzePayActionPropertyPayType","order");
            // The tap event is sent whenever doPay returns, with no check of any payment result.
            AnalyseManager.sendAnalyseEvent("kAnalyzePayActionTapPay",param);

        } catch (JSONException e) {
            Log.e("error", e.getMessage());
            HashMap<String,String> param = new HashMap<>();
            // Only JSON errors reach here, and each is reported as a select-pay failure with a
            // generic system-error reason.
            param.put("kAnalyzePayActionPropertyFailReason","系统错误");
            AnalyseManager.sendAnalyseEvent("kAnalyzePayActionSelectPayFail",param);
        }
    }

    @JavascriptInterface
    public void wm_do_pay(String params) {
        Log.e("测试支付", "开始支付");
        try {
            JSONObject jsonObj = new JSONObject(params);
            String order_type = jsonObj.getString("order_type");
            String object_id  = jsonObj.getString("object_id");
            String payType   = jsonObj.getString("pay_type");
            String extra_data = "";
            // extra_data is optional and defaults to an empty string; the other three keys are
            // required.
            if (jsonObj.has("extra_data")) extra_data = jsonObj.getString("extra_data");
            PayManager payManager = new PayManager(context,order_type,object_id,payType,extra_data);
            payManager.doPay();
            HashMap<String,String> param = new HashMap<>();
            param.put("kAnalyzePayActionPropertyOrderID",object_id);
            param.put("kAnalyzePayActionPropertyPayType",order_type);
            AnalyseManager.sendAnalyseEvent("kAnalyzePayActionTapPay",param);
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
            HashMap<String,String> param = new HashMap<>();
            param.put("kAnalyzePayActionPropertyFailReason","系统错误");
            AnalyseManager.sendAnalyseEvent("kAnalyzePayActionSelectPayFail",param);
        }
    }

    @JavascriptInterface
    public void wm_make_call(String phoneNum) {
        // Only logs the number; no dialer is opened.
        Log.e("拉起电话", phoneNum);
    }

    @JavascriptInterface
    public void wm_scan_qrcode(String callBack) {
        //权限判断
        Log.e("拉起扫码", "处理扫码逻辑");
        String[] permissinons = {Manifest.permission.CAMERA};
        // When the check fails, this method starts no scanner. A finished scan returns to the
        // hosting activity's onActivityResult under ScanQR.
        if (PermissionManager.checkPermissions((Activity) context, permissinons)) {
            Intent intent = new Intent(context, CaptureActivity.class);
            ((AppCompatActivity) context).startActivityForResult(intent, ActivityCodeDefines.ScanQR);
        }
    }
}
