/*
 * Phone verification screen that runs one of two flows, chosen by the static nCheckType: forgot
 * password or bind phone. The user types a phone number and asks for an SMS code. If the server
 * demands an image code, the image field is shown and loaded with the session cookie. The user
 * then submits the SMS code. On success the bind flow calls onLoginSuccess and the forgot flow
 * opens SetPasswordActivity, and both close this screen. A Handler-driven 30-second countdown
 * blocks repeat SMS requests, and one text watcher keeps both buttons' enabled states in step with
 * the fields.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.melroto.buydeemmarketandroid.Apis.ApiCheckPhone;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.R;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CheckPhoneActivity extends BaseActivity {

    private EditText tfdPhone, tfdImageCode, tfdSmsCode;
    private TextView btnGetSmsCode, btnNextStep;
    private ImageView btnGetImageCode;

    public enum EnumCheckPhoneType{
        EnumCheckPhoneTypeForgetPassword,
        EnumCheckPhoneTypeBindPhone,
    }

    /**
     * Static, so it is shared by every instance and must be set before launch. onCreate reads it
     * once for the title and button text, while the click handlers read it again at click time.
     */
    public static EnumCheckPhoneType nCheckType = EnumCheckPhoneType.EnumCheckPhoneTypeForgetPassword;

    /**
     * Seconds left before another SMS request is allowed. Zero means idle, and the text watcher
     * enables the SMS button only at zero.
     */
    private int nCountingSecond = 0;
    private Handler mHandle = new Handler();
    /**
     * Each tick either ends the countdown or counts down one and posts itself again one second
     * later. Starting from 30, the label runs 29s through 0s, and the 31st tick re-enables the
     * button.
     */
    private Runnable timeRunable = () -> {
        if (nCountingSecond <= 0){
            btnGetSmsCode.setEnabled(true);
            btnGetSmsCode.setText("获取验证码");
        }else {
            nCountingSecond--;
            btnGetSmsCode.setText(nCountingSecond + "s");
            // Inside a lambda, this is the activity, so the same runnable is posted again.
            mHandle.postDelayed(this.timeRunable, 1000);
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super so a pending tick cannot touch views after the screen is destroyed.
        mHandle.removeCallbacks(timeRunable);
        super.onDestroy();
    }

    /**
     * Becomes true once the server asks for an image code and is not reset here. From then on the
     * watcher also requires the image field to be filled.
     */
    private boolean bNeedImageCode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkphone);

        tfdPhone = findViewById(R.id.tfdCheckPhoneMobile);
        btnGetSmsCode = findViewById(R.id.btnCheckPhoneGetSms);
        tfdImageCode = findViewById(R.id.tfdCheckPhoneImageCode);
        btnGetImageCode = findViewById(R.id.btnCheckPhoneGetImageCode);
        tfdSmsCode = findViewById(R.id.tfdCheckPhoneSmsCode);
        btnNextStep = findViewById(R.id.btnCheckPhoneConfirm);

        TextView titleLbl = findViewById(R.id.lblCheckPhoneNavTitle);
        titleLbl.setText(nCheckType == EnumCheckPhoneType.EnumCheckPhoneTypeForgetPassword ? "忘记密码" : "绑定手机");

        findViewById(R.id.btnCheckPhoneNavBack).setOnClickListener(v -> finish());

        btnNextStep.setText(nCheckType == EnumCheckPhoneType.EnumCheckPhoneTypeForgetPassword ? "下一步" : "确认绑定");

        tfdPhone.addTextChangedListener(textWatcher);
        tfdImageCode.addTextChangedListener(textWatcher);
        tfdSmsCode.addTextChangedListener(textWatcher);

        // A timestamp signature gives each load a new Glide cache key, so a fresh code image is
        // fetched instead of a cached one.
        RequestOptions options =new RequestOptions()
                .signature(new ObjectKey(System.currentTimeMillis()));
        // The image request carries the same cookie that the SMS request sends through getCookie.
        GlideUrl url = new GlideUrl(IMAGE_CODE_URL, new LazyHeaders.Builder().addHeader("Cookie", ApiManager.getCookie()).build());
        Glide.with(CheckPhoneActivity.this)
                .load(url)
                .apply(options)
                .into(btnGetImageCode);

        // Tapping the image loads a new code with a new signature and the session cookie of now.
        btnGetImageCode.setOnClickListener(v -> {
            RequestOptions options1 = new RequestOptions()
                    .signature(new ObjectKey(System.currentTimeMillis()));
            Glide.with(CheckPhoneActivity.this)
                    .load(new GlideUrl(IMAGE_CODE_URL, new LazyHeaders.Builder().addHeader("Cookie", ApiManager.getCookie()).build()))
                    .apply(options1)
                    .into(btnGetImageCode);
        });

        btnGetSmsCode.setOnClickListener(v -> {
            ApiCheckPhone api = ApiManager.manager.create(ApiCheckPhone.class);
            Call<BaseResponse> call;
            if (nCheckType == EnumCheckPhoneType.EnumCheckPhoneTypeBindPhone){
                call = api.doRequestBindPhoneSendSmsCode(ApiManager.getCookie(), tfdImageCode.getText().toString(), tfdPhone.getText().toString());
            }else {
                call = api.doRequestCheckPhoneSendSmsCode(ApiManager.getCookie(), tfdImageCode.getText().toString(), tfdPhone.getText().toString(), "3");
            }

            Log.e("test1", call.request().url().toString());
            Log.e("test2", JSON.toJSONString(call.request().body()));
            Log.e("test4", tfdImageCode.getText().toString());
            Log.e("test5", tfdPhone.getText().toString());

            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Retrofit gives a null body for non-2xx replies, so these are routed to
                    // onFailure and show the same toast.
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The server message is shown whatever the state is.
                    CommonUtils.getinstance().showToast(response.body().msg);

                    Log.e("test response", JSON.toJSONString(response.body()));

                    // On success the label shows 30s at once, the first tick runs one second
                    // later, and the button stays disabled until the countdown ends.
                    if (response.body().state == BaseResponse.ApiResultCodeSuccess){
                        nCountingSecond = 30;
                        btnGetSmsCode.setEnabled(false);
                        btnGetSmsCode.setText(nCountingSecond + "s");
                        mHandle.postDelayed(timeRunable, 1000);
                    }else if (response.body().state == BaseResponse.ApiResultCodeNeedImageCode){//需要输入验证码

                        // The watcher only re-checks on the next edit, so the Next button's state
                        // does not change until the user types.
                        bNeedImageCode = true;

                        // Set-Cookie values from this reply are saved so later requests send them
                        // through getCookie, and the image code is loaded again for that session.
                        for (String item : response.raw().headers("Set-Cookie")){
                            ApiManager.saveCookie(item);
                        }
                        // Reuses the image click listener so the new image is fetched with the
                        // cookies just saved.
                        btnGetImageCode.performClick();
                        findViewById(R.id.vCheckPhoneImageCodeContainer).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    CommonUtils.getinstance().showToast("请求失败");
                }
            });
        });

        btnNextStep.setOnClickListener(v -> {
            ApiCheckPhone api = ApiManager.manager.create(ApiCheckPhone.class);
            Call<BaseResponse> call;
            // Binding sends the phone and SMS code, while the forgot-password check sends only the
            // SMS code with the cookie.
            if (nCheckType == EnumCheckPhoneType.EnumCheckPhoneTypeBindPhone){
                call = api.doRequestBindPhone(ApiManager.getCookie(), tfdPhone.getText().toString(), tfdSmsCode.getText().toString());
            }else {
                call = api.doRequestCheckPhone(ApiManager.getCookie(), tfdSmsCode.getText().toString());
            }
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (response.body() == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    CommonUtils.getinstance().showToast(response.body().msg);
                    // Any other state leaves the user on this screen with only the toast.
                    if (response.body().state == BaseResponse.ApiResultCodeSuccess){
                        if (nCheckType == EnumCheckPhoneType.EnumCheckPhoneTypeBindPhone){
                            CommonUtils.getinstance().onLoginSuccess();
                        }else {
                            Intent toSetInfo = new Intent(CheckPhoneActivity.this, SetPasswordActivity.class);
                            startActivity(toSetInfo);
                        }
                        // The screen is closed in both flows, so Back does not return to it.
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    CommonUtils.getinstance().showToast("请求失败");
                }
            });
        });
    }

    /**
     * Instance initializers run at construction, so this is set before onCreate uses it.
     */
    private final String IMAGE_CODE_URL = "https://api.market.example/v1/login/get-image-code";

    /**
     * One watcher serves all three fields, and any edit recomputes both buttons. For example, with
     * a phone number and the SMS code 1234 entered, Next is enabled. Once an image code is needed,
     * Next is disabled again if the image field is empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            boolean bEnableNext = tfdPhone.getText().length() > 0 && tfdSmsCode.getText().length() > 0;

            if (bNeedImageCode){
                bEnableNext = bEnableNext && tfdImageCode.getText().length() > 0;
            }

            btnNextStep.setEnabled(bEnableNext);

            // Checking for zero keeps typing from re-enabling the SMS button while the countdown
            // runs.
            btnGetSmsCode.setEnabled(tfdPhone.getText().toString().length() > 0 && nCountingSecond == 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
}
