/*
 * Runs the native logins and third-party account binding against the server API, and routes each
 * outcome to CommonUtils. Account-code, SMS-code and WeChat-code logins send a request at once.
 * Alipay first fetches a sign, runs AuthTask on a worker thread and hands the result to mHandler.
 * Taobao uses the Alibc login, and other platforms authorize through ShareSDK with this object as
 * listener, continuing in onComplete. The static bIsBinding flag makes Alipay and ShareSDK results
 * go to a bind request instead of a login, and login and bind responses share two callbacks that
 * save the session cookies on success.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alipay.sdk.app.AuthTask;
import com.melroto.buydeemmarketandroid.Apis.ApiLogin;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.responseObjs.AlipaySignResponse;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.LoginResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginManager implements PlatformActionListener {
    /**
     * The what value that marks messages carrying an Alipay AuthTask result for mHandler.
     */
    private static final int TAG_ALIPAY_LOGIN = 10002;

    /**
     * The platform name that doRequestThirdPlatformInfo routes to the Alibc login instead of
     * ShareSDK.
     */
    public static final String TaoBao = "taobao";

    /**
     * Static and shared by all instances: true sends Alipay and ShareSDK results to a bind
     * request, and false sends them to a login. In the shown code, JSManager.wm_login clears it
     * and wm_bindthirdplatform sets it; nothing clears it after a bind finishes.
     */
    public static boolean bIsBinding = false;   //用于局部判断绑定使用

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this LoginManager,
     * so instances must be created on a thread with a Looper, such as the main thread. The Alipay
     * worker thread posts here to get back onto that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TAG_ALIPAY_LOGIN) {
                Map<String, String> map = ((Map<String, String>) msg.obj);
                String resultStatus = map.get("resultStatus");
                String result = map.get("result");
                String memo = map.get("memo");
                // 9000 is the Alipay success status, and result is then parsed as an &-separated
                // list of key=value pairs.
                if (TextUtils.equals(resultStatus, "9000")) {
                    TreeMap<String, String> keyValues = new TreeMap<String, String>();

                    String[] resultVaules = result.split("&");
                    for (String value : resultVaules) {
                        String[] tempValues = value.split("=");
                        // A pair that does not split into exactly two parts is dropped. For
                        // example, "a=b" is kept, but "a" or "a=b=c" is not.
                        if (tempValues.length == 2) {
                            keyValues.put(tempValues[0], tempValues[1]);
                        }

                    }
                    // Only a result_code of 200 yields an auth code. The code then goes to the ali
                    // bind request or to the Alipay login, whose response reaches loginCallback.
                    if (TextUtils.equals(keyValues.get("result_code"), "200")) {
                        String authCode = keyValues.get("auth_code");
                        if (bIsBinding) {
                            //绑定
                            doBindThirdPlatform("ali", authCode);
                            return;
                        }
                        //登录
                        ApiLogin login = ApiManager.manager.create(ApiLogin.class);
                        String cookie  = ApiManager.getCookie();
                        login.doAlipayLogin(cookie, authCode).enqueue(loginCallback);

                    } else {
                        CommonUtils.getinstance().showToast("支付宝账户异常，请联系支付宝客服");
                    }
                } else if (bIsBinding) {
                    CommonUtils.getinstance().onBindThirdFail("");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    CommonUtils.getinstance().onLoginFail();
                } else {
                    CommonUtils.getinstance().onLoginFail();
                }
            }
        }
    };

    /**
     * Shared by every login request. state must equal ApiResultCodeSuccess; a null body, another
     * state or a network failure reports a login failure. A non-empty type in the data means the
     * account still needs a phone number, and in that case no cookies are saved.
     */
    public retrofit2.Callback<BaseResponse<LoginResponse>> loginCallback = new retrofit2.Callback<BaseResponse<LoginResponse>>() {
        @Override
        public void onResponse(Call<BaseResponse<LoginResponse>> call, Response<BaseResponse<LoginResponse>> response) {
            BaseResponse<LoginResponse> data = response.body();
            if (data != null && data.state == BaseResponse.ApiResultCodeSuccess) {
                LoginResponse obj = data.data;
                if (obj!= null && obj.type != null && obj.type.length() != 0) {
                    //需要绑定手机号
                    CommonUtils.getinstance().onLoginNeedBindPhone();
                }else {
                    //登录成功
                    List<String> cookies = response.raw().headers("Set-Cookie");
                    // Each Set-Cookie header is passed on its own, so saveCookie replaces ECS_ID
                    // only from the headers that contain it.
                    for (String cookie : cookies) {
                        //保存cookie
                        ApiManager.saveCookie(cookie);
                    }
                    CommonUtils.getinstance().onLoginSuccess();
                }
            } else {
                //登录失败
                CommonUtils.getinstance().onLoginFail();
            }
        }

        @Override
        public void onFailure(Call<BaseResponse<LoginResponse>> call, Throwable t) {
            //登录失败
            CommonUtils.getinstance().onLoginFail();
        }
    };

    public void doNomalLogin(String account, String code) {
        Call<BaseResponse<LoginResponse>> call = ApiManager.manager.create(ApiLogin.class).doLogin(ApiManager.getCookie(), account, code);
        Log.e("登录请求",call.request().headers().toString());
        call.enqueue(loginCallback);
    }

    public void doSmsLogin(String account, String code) {
        ApiLogin api = ApiManager.manager.create(ApiLogin.class);
        String cookie = ApiManager.getCookie();
        api.doLoginSmsCodeLogin(cookie, account, code).enqueue(loginCallback);
    }

    /**
     * Alipay and the Taobao name have their own flows. Any other name is looked up in ShareSDK:
     * its stored authorization is removed first, and this object is set as listener, so the result
     * arrives in onComplete, onError or onCancel.
     */
    public void doRequestThirdPlatformInfo(String platformName) {
        if (TextUtils.equals(platformName, Alipay.NAME)) {
            //支付宝登录
            requestAlipaySign();
        } else if (TextUtils.equals(platformName,TaoBao)) {
            //淘宝登录
            requestTaobaoLogin();
        } else {
            //统一为shareSDK登录
            Platform plat = ShareSDK.getPlatform(platformName);
            plat.removeAccount(true);
            plat.SSOSetting(false);
            plat.setPlatformActionListener(this);
            //判断手机是否安装客户端
            plat.isClientValid();
            // showUser(null) requests the authorizing user's own profile, and success arrives in
            // onComplete with ACTION_USER_INFOR.
            if (!plat.isAuthValid()) {
                plat.showUser(null);
            }
        }
    }

    /**
     * 向服务端请求完成登录, 此处专用于第三方统一登录
     */
    public void doThirdLogin(String platformName, String uid, String nikeName, String headUrl, int sex, String token) {
        ApiLogin api = ApiManager.manager.create(ApiLogin.class);
        Call<BaseResponse<LoginResponse>> call = null;
        // A QQ login sends only uid, which onComplete fills with the QQ token; other platforms
        // send the full profile.
        if (TextUtils.equals(platformName, "qq")) {
            call = api.doQQTokenLogin(ApiManager.getCookie(), uid);
        } else {
            call = api.doThirdLogin(ApiManager.getCookie(), platformName, uid, nikeName, headUrl, sex, token);
        }
        call.enqueue(loginCallback);
    }

    /**
     * 向服务端请求完成绑定，此处为绑定第三方
     */
    public void doBindThirdPlatform(String platformName,String uid) {
        ApiLogin api    = ApiManager.manager.create(ApiLogin.class);
        String   cookie = ApiManager.getCookie()                   ;

        Call<BaseResponse> call = null ;
        // qq and wx have their own bind endpoints. Any other name, such as ali from the Alipay
        // flow or wb, uses the generic one.
        if (TextUtils.equals(platformName, "qq")) {
            call = api.doQQThirdBind(cookie, uid);
        } else if (TextUtils.equals(platformName, "wx")) {
            call = api.doWechatThirdBind(cookie, uid);
        } else {
            call = api.doNomalThirdBind(cookie, platformName, uid);
        }
        call.enqueue(bindThirdCallback);
    }

    /**
     * Shared by every bind request. A null body is wrapped in an HttpException and routed to
     * onFailure, which reports a bind failure with an empty message. A non-success state passes
     * the server's msg instead.
     */
    public retrofit2.Callback<BaseResponse> bindThirdCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            BaseResponse data = response.body();
            if (data == null) {
                onFailure(call, new HttpException(response));
                return;
            }
            if (data.state == BaseResponse.ApiResultCodeSuccess) {
                //绑定成功
                List<String> cookies = response.raw().headers("Set-Cookie");
                for (String cookie : cookies) {
                    //保存cookie
                    ApiManager.saveCookie(cookie);
                }
                CommonUtils.getinstance().onBindThirdSuccess();
            } else {
                //绑定失败
                CommonUtils.getinstance().onBindThirdFail(data.msg);
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            //绑定失败
            CommonUtils.getinstance().onBindThirdFail("");
        }
    };

    public void doWechatCodeLogin(String code) {
        //微信登录
        ApiLogin api = ApiManager.manager.create(ApiLogin.class);
        Call<BaseResponse<LoginResponse>> call = api.doWechatCodeLogin(ApiManager.getCookie(), code);
        call.enqueue(loginCallback);
    }

    /**
     * Fetches the server's Alipay auth sign and shows the server message as a toast. It then runs
     * AuthTask.authV2 on a new thread, because that call blocks until the Alipay flow ends, and
     * posts the result map to mHandler. Failures here only show a toast and call neither the login
     * nor the bind failure handler.
     */
    private void requestAlipaySign() {
        ApiManager.manager.create(ApiLogin.class).doRequestAlipayLoginSign(ApiManager.getCookie()).enqueue(new retrofit2.Callback<BaseResponse<AlipaySignResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<AlipaySignResponse>> call, Response<BaseResponse<AlipaySignResponse>> response) {
                BaseResponse<AlipaySignResponse> baseResponse = response.body();
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                CommonUtils.getinstance().showToast(baseResponse.msg);
                if (baseResponse.state == BaseResponse.ApiResultCodeSuccess) {
                    AlipaySignResponse signResponse = baseResponse.data;
                    Runnable alipayloginRunnable = new Runnable() {
                        @Override
                        public void run() {
                            AuthTask task = new AuthTask(CommonUtils.getinstance().getCurrentActivity());
                            Map<String, String> multiResult = task.authV2(signResponse.sign, true);
                            Message msg = new Message();
                            msg.what = TAG_ALIPAY_LOGIN;
                            msg.obj = multiResult;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread alipayloginThread = new Thread(alipayloginRunnable);
                    alipayloginThread.start();
                } else {
                    CommonUtils.getinstance().showToast("登录失败");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<AlipaySignResponse>> call, Throwable t) {
                CommonUtils.getinstance().showToast("登录失败");
            }
        });
    }

    /**
     * Always a login, whatever bIsBinding holds. On success, the Alibc session supplies uid,
     * nickname and avatar, which are sent as platform tb with sex fixed at 1 and an empty token.
     */
    private void requestTaobaoLogin() {
        final AlibcLogin alibcLogin = AlibcLogin.getInstance();

        alibcLogin.showLogin(new AlibcLoginCallback() {

            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                String uid  = session.openId;
                String nick = session.nick  ;
                String logo = session.avatarUrl;
                LoginManager.this.doThirdLogin("tb",uid,nick,logo,1, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                //登录失败
                CommonUtils.getinstance().onLoginFail();
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // Only the user-info action is handled. A gender of "f" maps to 2, and any other value
        // maps to 1. QQ sends its token as uid. QQ, WeChat and Weibo map to qq, wx and wb, and any
        // other platform gets an empty type.
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();//获取数平台数据DB

            int sex = TextUtils.equals(platDB.getUserGender(), "f") ? 2 : 1;//获取性别
            String logo = platDB.getUserIcon();
            String nickName = platDB.getUserName();
            String uid = platDB.getUserId();

            String loginType = "";
            if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                uid = platDB.getToken();
                loginType = "qq";
            }
            if (TextUtils.equals(platform.getName(), Wechat.NAME)) {
                loginType = "wx";
            }

            if (TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                loginType = "wb";
            }

            if (bIsBinding)
            {
                //绑定
                doBindThirdPlatform(loginType,uid);
            }
            else
            {
                doThirdLogin(loginType, uid, nickName, logo, sex, "");
            }

        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Routed by bIsBinding, like onCancel below; bind errors carry an empty message.
        if (bIsBinding)
        {
            CommonUtils.getinstance().onBindThirdFail("");
        }
        else
        {
            CommonUtils.getinstance().onLoginFail();
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (bIsBinding)
        {
            CommonUtils.getinstance().onBindThirdCancel();
        }
        else
        {
            CommonUtils.getinstance().onLoginCancel();
        }
    }
}
