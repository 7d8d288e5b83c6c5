/*
 * Sets up the application process when it starts: it toggles the notification listener component,
 * starts the MobSDK, Alibaba Baichuan trade and Umeng SDKs, registers Umeng push, and sends a
 * coupon-eligibility request. Every SDK and network result is only logged. Nothing waits on the
 * asynchronous callbacks, so the later steps in onCreate run before any of them return. The static
 * checkAppCouponsStatus builds its request from ApiManager's cookie and CommonUtils' device ID.
 */
package com.melroto.buydeemmarketandroid;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.fastjson.JSON;
import com.melroto.buydeemmarketandroid.Apis.ApiUserInfo;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.Managers.NotificationCollectorService;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.mob.MobSDK;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class App extends Application {

    public static final boolean bAppIsPublish = true;   //app是否为发布状态
    private static final String strUmengAppKey = "YOUR_UMENG_APP_KEY";    //友盟推送相关
    private static final String strUmengMessageSecret = "YOUR_UMENG_MESSAGE_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before any SDK starts, so the listener component is already switched off and on
        // again when the rest of startup begins.
        toggleNotificationListenerService();

        //注册MobSDK
        MobSDK.init(this);
        // Reports the privacy-policy grant as accepted right after init; passing null means the
        // outcome of that report is never observed.
        MobSDK.submitPolicyGrantResult(true, null);

        //初始化阿里百川第三方SDK
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("阿里百川初始化", "成功");
            }
            @Override
            public void onFailure(int code, String msg) {
                Log.e("阿里百川初始化", "失败" + msg);
            }
        });

        // Configures Umeng with the app key and message secret before PushAgent is obtained and
        // registered below; no channel is passed.
        UMConfigure.init(this,strUmengAppKey,null,UMConfigure.DEVICE_TYPE_PHONE,strUmengMessageSecret);

        //关闭友盟sdk日志打印
        UMConfigure.setLogEnabled(false);

        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Points push resource lookup at R's package, com.ali.member.third.ext, not at this app's
        // own package.
        mPushAgent.setResourcePackageName(R.class.getPackage().getName());
        //注册推送服务
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("友盟推送", "注册成功 token："+deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("友盟推送", "注册失败 s："+s + " s1 : "+ s1);
            }
        });

        //检查是否可以领取优惠卷资格
        checkAppCouponsStatus();
    }

    public static void checkAppCouponsStatus()
    {
        ApiUserInfo apiUserInfo = ApiManager.manager.create(ApiUserInfo.class);
        Log.e("检查是否可以发放优惠券", "deviceid : " + CommonUtils.getDeviceID());
        Call<BaseResponse> baseResponseCall = apiUserInfo.doCheckAppCouponsStatus(ApiManager.getCookie(), CommonUtils.getDeviceID());
        // The call runs off the main thread, and the response body is only written to the log, not
        // stored or returned to callers.
        baseResponseCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                Log.e("检查是否可以发放优惠券", "结果 : " + JSON.toJSONString(response.body()));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    //手动禁用或启用NotificationListenerService监听服务
    private void toggleNotificationListenerService() {
        // Disabling and then re-enabling the component with DONT_KILL_APP cycles it without ending
        // this process. The enable call must come last so the service ends up enabled.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationCollectorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationCollectorService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
