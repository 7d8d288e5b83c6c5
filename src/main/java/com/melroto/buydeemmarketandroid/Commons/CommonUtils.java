/*
 * Holds app-wide state in one instance created when the class loads: a stack of open BaseActivity
 * screens, the current activity, and the listeners for payment, login and third-party bind
 * results. The result methods send an analytics event for pay outcomes and for login success, then
 * forward to the registered listener, and do nothing more when none is set. After login it fetches
 * the profile and registers the user ID as a push alias, which clearPushAlias later deletes. It
 * also shows one reused toast from any thread and builds a device ID from build properties.
 */
package com.melroto.buydeemmarketandroid.Commons;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melroto.buydeemmarketandroid.Activitys.BaseActivity;
import com.melroto.buydeemmarketandroid.Analyse.AnalyseManager;
import com.melroto.buydeemmarketandroid.Apis.ApiUserInfo;
import com.melroto.buydeemmarketandroid.App;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.Managers.BindThirdPlatformResultHandle;
import com.melroto.buydeemmarketandroid.Managers.LoginResultHandle;
import com.melroto.buydeemmarketandroid.Managers.PayResultHandle;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.UserInfoResponse;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonUtils {
    /**
     * Created when the class loads, so getinstance never returns null and needs no lazy setup.
     */
    private static CommonUtils ut = new CommonUtils();
    /**
     * Used as a stack: didShowActivity pushes, didCloseActivity pops the last entry, and
     * closeAllActivities walks it from the top down.
     */
    private ArrayList<BaseActivity> currentActivities = new ArrayList<BaseActivity>();
    private AppCompatActivity currentActivity;
    private PayResultHandle payHandle;
    private LoginResultHandle loginHandle;
    private BindThirdPlatformResultHandle bindHandle;
    private Toast sToast;
    /**
     * Bound to the main looper, so toast work posted from background threads runs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Static, and set only after a successful profile fetch in onLoginSuccess; until then it stays
     * empty, and clearPushAlias deletes the alias for whatever value it holds.
     */
    private static String currentUserID = "";

    public static CommonUtils getinstance() {
        return ut;
    }

    public void didShowActivity(BaseActivity ac) {
        currentActivities.add(ac);
    }

    /**
     * Removes the last added activity rather than a given one, so calls must pair with
     * didShowActivity in order; on an empty list the index is -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public void didCloseActivity() {
        currentActivities.remove(currentActivities.size() - 1);
    }

    public void setCurrentActivity(AppCompatActivity ac) {
        currentActivity = ac;
    }
    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }
    public void setPayResultHandle(PayResultHandle handle) {
        payHandle = handle;
    }
    public void onPaySuccess(String url) {
        AnalyseManager.sendAnalyseEvent("kAnalyzePayActionSelectPaySuccess", null);
        if (payHandle != null) {
            payHandle.didPaySuccess(url);
        }
    }
    public void onPayFail(String msg) {
        HashMap<String, String> pro = new HashMap<String, String>();
        // The fail-reason property is a fixed label, and msg goes only to the listener, not to
        // analytics.
        pro.put("kAnalyzePayActionPropertyFailReason", "支付失败");
        AnalyseManager.sendAnalyseEvent("kAnalyzePayActionSelectPayFail", pro);
        if (payHandle != null) {
            payHandle.didPayFail(msg);
        }
    }
    public void onPayCancel() {
        HashMap<String, String> pro = new HashMap<String, String>();
        pro.put("kAnalyzePayActionPropertyFailReason", "支付取消");
        AnalyseManager.sendAnalyseEvent("kAnalyzePayActionSelectPayPayCancel", pro);
        if (payHandle != null) {
            payHandle.didPayCancel();
        }
    }
    public void setLoginResultHandle(LoginResultHandle handle) {
        loginHandle = handle;
    }
    public static void clearPushAlias() {
        // Uses the current activity as context, so setCurrentActivity must already have been
        // called; the alias type string matches the one registered in onLoginSuccess.
        PushAgent mPushAgent = PushAgent.getInstance(getinstance().currentActivity);
        mPushAgent.deleteAlias(currentUserID, "PushAliasTypeUserID", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean success, String message) {
                if(success) {
                    Log.e("清除推送别名", "成功 : " + message);
                } else {
                    Log.e("清除推送别名", "失败");
                }
            }
        });
    }
    public void onLoginSuccess() {
        // The coupon check and analytics run first and the profile request is only queued, so the
        // listener call at the end runs before that request answers.
        App.checkAppCouponsStatus();

        AnalyseManager.sendAnalyseEvent("kAnalyzeLoginActionLoginSuccess", null);
        ApiManager.manager.create(ApiUserInfo.class).doRequestUserInfo(ApiManager.getCookie()).enqueue(new Callback<BaseResponse<UserInfoResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<UserInfoResponse>> call, Response<BaseResponse<UserInfoResponse>> response) {
                // Needs both a body and the success state; a missing user_id gives null through
                // Objects.toString, and an empty or null id skips alias registration.
                if (response.body() != null && response.body().state == BaseResponse.ApiResultCodeSuccess) {
                    String id = Objects.toString(response.body().data.user_info.get("user_id"), null);
                    if (id != null && id.length() > 0) {
                        currentUserID = id;

                        PushAgent mPushAgent = PushAgent.getInstance(CommonUtils.this.currentActivity);
                        mPushAgent.addAlias(currentUserID, "PushAliasTypeUserID", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean success, String message) {
                                if (success) {
                                    Log.e("注册推送别名", "成功 : " + message);
                                } else {
                                    Log.e("注册推送别名", "失败");
                                }
                            }
                        });
                    }
                }
            }

            // A network failure is ignored, so no alias is added and currentUserID keeps its
            // previous value.
            @Override
            public void onFailure(Call<BaseResponse<UserInfoResponse>> call, Throwable t) {

            }
        });

        if (loginHandle != null) {
            loginHandle.didLoginSuccess();
        }
    }

    public void onLoginFail() {
        if (loginHandle != null) {
            loginHandle.didLoginFail();
        }
    }

    public void onLoginCancel() {
        if (loginHandle != null) {
            loginHandle.didLoginCancel();
        }
    }

    public void onLoginNeedBindPhone() {
        if (loginHandle != null) {
            loginHandle.didLoginNeedBindPhone();
        }
    }

    public void setBindThirdPlatrormHandle(BindThirdPlatformResultHandle handle) {
        bindHandle = handle;
    }

    public void onBindThirdSuccess() {
        if (bindHandle != null) {
            bindHandle.didBindThirdSuccess();
        }
    }

    public void onBindThirdFail(String msg) {
        if (bindHandle != null) {
            bindHandle.didBindThirdFail(msg);
        }
    }

    public void onBindThirdCancel() {
        if (bindHandle != null) {
            bindHandle.didBindThirdCancel();
        }
    }

    /**
     * Does nothing when no current activity is set, because that activity supplies the context.
     */
    public void showToast(String msg) {
        if (currentActivity != null) {
            showToast(currentActivity, msg);
        }
    }

    public void showToast(final Context context, final String msg) {
        // The toast is created once, from the first caller's application context, and reused
        // afterwards; later contexts only matter if creation has not yet happened.
        if (sToast == null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                initToast(context, msg);
            } else {
                // Off the main thread the creation is posted, so sToast is still null on return;
                // the show below is posted to the same handler after it, and the queue order makes
                // creation run first.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initToast(context, msg);
                    }
                });
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sToast.setText(msg);
            sToast.show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sToast.setText(msg);
                    sToast.show();
                }
            });
        }
    }

    private void initToast(Context context, String msg) {
        sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        sToast.setText(msg);
    }


    public static String getDeviceID() {
        // Builds a 15-character string: "35" followed by the last digit of the length of each of
        // 13 build fields; for example, a BRAND of length 7 adds 7 and a MODEL of length 12 adds
        // 2.
        String m_szDevIDShort = "35" + (Build.BOARD.length() %10) + (Build.BRAND.length() %10) + (Build.CPU_ABI.length() %10)
                + (Build.DEVICE.length() %10) + (Build.DISPLAY.length() %10) + (Build.HOST.length() %10) + (Build.ID.length() %10)
                + (Build.MANUFACTURER.length() %10) + (Build.MODEL.length() %10) + (Build.PRODUCT.length() %10) + (Build.TAGS.length() %10)
                + (Build.TYPE.length() %10) + (Build.USER.length() %10);
        try {
            // Reads SERIAL by reflection. The UUID takes that string's hash as its high 64 bits
            // and the serial's hash as its low bits, with each int sign-extended to a long.
            String serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(),
                    serial.hashCode()).toString();
        } catch (Exception e) {
            // fixed fallback when the serial can't be read
            return new UUID(m_szDevIDShort.hashCode(),
                    -905839116).toString();
        }
    }


    /**
     * True only when the external storage state equals MEDIA_MOUNTED, so a read-only mount, which
     * reports a different state, returns false.
     */
    public static boolean ExistSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    public void closeAllActivities() {
        // Finishes the activities from newest to oldest but does not remove entries from the list.
        for (int i = currentActivities.size() - 1; i >= 0; i--) {
            BaseActivity ac = currentActivities.get(i);
            ac.finish();
        }
    }
}
