/*
 * Declares the Retrofit login calls: requesting and using an SMS code, password login, third-party
 * login and binding, and Alipay, WeChat and QQ sign-in. Every call sends the session Cookie
 * header. The calls that log a user in parse their data as LoginResponse, while the bind and
 * code-request calls use an untyped BaseResponse. Form-encoded POST calls send their values as
 * form fields, and GET calls send their token or code as a query parameter.
 */
package com.melroto.buydeemmarketandroid.Apis;

import com.melroto.buydeemmarketandroid.responseObjs.AlipaySignResponse;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiLogin {
    @FormUrlEncoded
    @POST("v1/login/send-login-code")
    Call<BaseResponse> doLoginGetSmsCode(@Header("Cookie") String cookie, @Field(value = "mobile") String phone, @Field(value = "yzmcode") String imageCode);

    @FormUrlEncoded
    @POST("v1/login/ajax-login-code")
    Call<BaseResponse<LoginResponse>> doLoginSmsCodeLogin(@Header("Cookie") String cookie, @Field(value = "mobile") String phone, @Field(value = "code") String smsCode);

    @FormUrlEncoded
    @POST("v1/login/ajax-login")
    Call<BaseResponse<LoginResponse>> doLogin(@Header("Cookie") String cookie, @Field(value = "mobile") String phone, @Field(value = "pwd") String pwd);

    /**
     * Sends the platform type and openid along with profile values, and sex is the only int field.
     */
    @FormUrlEncoded
    @POST("v1/login/third-login")
    Call<BaseResponse<LoginResponse>> doThirdLogin(@Header("Cookie") String cookie, @Field(value = "type") String type, @Field(value = "openid") String openid, @Field(value = "nick_name") String nickname, @Field(value = "img") String img, @Field(value = "sex") int sex, @Field(value = "unionid") String unionID);

    @FormUrlEncoded
    @POST("v1/merge-user/third-bind")
    Call<BaseResponse> doNomalThirdBind(@Header("Cookie") String cookie, @Field(value = "type") String type, @Field(value = "openid") String openid);

    /**
     * QQ binding passes a token and WeChat binding passes a code, both as GET query parameters,
     * while doNomalThirdBind posts type and openid as form fields.
     */
    @GET("v1/merge-user/qq-bind")
    Call<BaseResponse> doQQThirdBind(@Header("Cookie") String cookie, @Query(value = "token") String token);

    @GET("v1/merge-user/wx-bind")
    Call<BaseResponse> doWechatThirdBind(@Header("Cookie") String cookie, @Query(value = "code") String code);

    /**
     * Not form-encoded and takes no fields, only the Cookie header; its data parses as
     * AlipaySignResponse.
     */
    @POST("v1/login/get-alipay-login-sign")
    Call<BaseResponse<AlipaySignResponse>> doRequestAlipayLoginSign(@Header("Cookie") String cookie);

    @FormUrlEncoded
    @POST("v1/login/alipay-login")
    Call<BaseResponse<LoginResponse>> doAlipayLogin(@Header("Cookie") String cookie, @Field(value = "auth_code") String authCode);

    @GET("v1/login/wechat-login-with-code")
    Call<BaseResponse<LoginResponse>> doWechatCodeLogin(@Header("Cookie") String cookie, @Query(value = "code") String wechatAuthCode);

    @GET("v1/login/qq-login-with-token")
    Call<BaseResponse<LoginResponse>> doQQTokenLogin(@Header("Cookie") String cookie, @Query(value = "token") String qqToken);
}
