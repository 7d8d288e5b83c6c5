/*
 * Shows the login screen in two modes, SMS code or password, plus a row of third-party login
 * buttons, and hands the outcome back to the launching activity. bIsSmsCodeLogin decides which
 * input container is visible, which fields enable the confirm button and which LoginManager call
 * the confirm click makes. nCountingSecond is shared by the SMS request callback, timeRunable and
 * the text watcher to lock the get-code button during a countdown. Results arrive through the
 * LoginResultHandle callbacks. Every exit sets RESULT_OK with an action string and a URL in the
 * reused launching intent.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.alipay.friends.Alipay;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.melroto.buydeemmarketandroid.Apis.ApiLogin;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.ActivityCodeDefines;
import com.melroto.buydeemmarketandroid.Managers.ActivityDataDefines;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.Managers.CustomUrlSpan;
import com.melroto.buydeemmarketandroid.Managers.LoginManager;
import com.melroto.buydeemmarketandroid.Managers.LoginResultHandle;
import com.melroto.buydeemmarketandroid.R;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements LoginResultHandle {

	/**
	 * Action values written under ActivityDataDefines.keyAction in the result bundle; the back
	 * paths send the success action together with the cancel URL.
	 */
	static String actionLoginSuccess = "actionLoginSuccess";
	static String actionLoginFail = "actionLoginFail";
	
	private TextView btnLoginTypeSms;
	private TextView btnLoginTypePsd;

	private TextView tfdPhone;
	private TextView tfdPassword;
	private Button btnLogin;
	
	private EditText tfdSmsLoginPhone;
	private EditText tfdSmsLoginImageCode;
	private ImageView btnImageCode;
	private EditText tfdSmsLoginSmsCode;
	private TextView btnSmsCode;

	/**
	 * Filled from the launching intent's JSON in onCreate; they stay "" if parsing fails before
	 * reaching them.
	 */
	private String strSuccessUrl = "";
	private String strCancelUrl = "";
	
	/**
	 * Starts true, so the SMS form is the initial mode; only the two mode tabs change it, and each
	 * goes through updateLoginType.
	 */
	private boolean bIsSmsCodeLogin = true;
	private boolean bNeedImageCode = false;
	
	private final String IMAGE_CODE_URL = "https://appapi.shop.example/v1/login/get-image-code";
	
	/**
	 * Seconds left before another SMS code may be requested; 0 means idle, and the text watcher
	 * relies on that to re-enable the button.
	 */
	private int nCountingSecond = 0;
	
	private Handler mHandle = new Handler();
	
	/**
	 * Ticks once a second while nCountingSecond is above zero. Starting from 30 it shows 29s, 28s
	 * … 0s, then on the next tick finds 0, re-enables the button and restores its label, so the
	 * lock lasts about 31 seconds.
	 */
	private Runnable timeRunable = new Runnable() {
		@Override
		public void run() {
			if (nCountingSecond <= 0) {
				btnSmsCode.setEnabled(true);
				btnSmsCode.setText("获取验证码");
			} else {
				nCountingSecond--;
				btnSmsCode.setText(nCountingSecond + "s");
				mHandle.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the runnable cannot touch views after the activity
		// is gone.
		mHandle.removeCallbacks(timeRunable);
		super.onDestroy();
	}
	
	/**
	 * Sends the fields of the visible mode only; the outcome comes back asynchronously through the
	 * did* callbacks rather than here.
	 */
	private View.OnClickListener doLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        		LoginManager manager = new LoginManager();
        		if (bIsSmsCodeLogin) {
                	manager.doSmsLogin(tfdSmsLoginPhone.getText().toString(), tfdSmsLoginSmsCode.getText().toString());
        		} else {
        			manager.doNomalLogin(tfdPhone.getText().toString(), tfdPassword.getText().toString());
        		}
        }
    };
	
	/**
	 * Leaves the login screen with the fail action and the register page URL as data, so the
	 * caller decides how to show registration.
	 */
	private View.OnClickListener doRegisterLinstener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = LoginActivity.this.getIntent();
            Bundle bundle = new Bundle();
            bundle.putString(ActivityDataDefines.keyAction, actionLoginFail);
            bundle.putString(ActivityDataDefines.keyData, "https://m.shop.example/login/register");
            intent.putExtras(bundle);
            LoginActivity.this.setResult(RESULT_OK,intent);
            LoginActivity.this.finish();
        }
    };
    
    private View.OnClickListener doForgetPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check type is a static on CheckPhoneActivity and must be set before starting it,
            // because nothing is passed in the intent.
            CheckPhoneActivity.nCheckType=CheckPhoneActivity.EnumCheckPhoneType.EnumCheckPhoneTypeForgetPassword;
            Intent intent = new Intent(LoginActivity.this, CheckPhoneActivity.class);
            LoginActivity.this.startActivityForResult(intent, ActivityCodeDefines.Login);
        }
    };
    
    private View.OnClickListener thirdLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        		String strType = null;
        		// The tag is the Integer drawable id stored when the buttons were built in
        		// onCreate, so the same id picks the platform name here; an unmatched id leaves
        		// strType null and nothing is requested.
        		switch ((int)v.getTag()) {
        		case R.drawable.login_wechat:
        			strType = Wechat.NAME;
				break;
        		case R.drawable.login_qq:
        			strType = QQ.NAME;
				break;
        		case R.drawable.login_weibo:
        			strType = SinaWeibo.NAME;
				break;
        		case R.drawable.login_taobao:
        			strType = LoginManager.TaoBao;
				break;
        		case R.drawable.login_alipay:
        			strType = Alipay.NAME;
				break;
				default:
       			break;
        		}
        		if (strType != null) {
        			new LoginManager().doRequestThirdPlatformInfo(strType);
        		}
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Clears the static binding flag each time the screen opens, so a third-party bind state
		// from an earlier session does not carry over.
		LoginManager.bIsBinding = false;
		
		// Registers this activity as the handler whose didLoginSuccess, didLoginFail,
		// didLoginCancel and didLoginNeedBindPhone methods report login results.
		CommonUtils.getinstance().setLoginResultHandle(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		try {
			// keyData is expected to be a JSON string with success_url and cancel_url; a
			// JSONException is only logged, leaving whichever URLs were not read as "".
			JSONObject jsonData = new JSONObject(bundle.getString(ActivityDataDefines.keyData));
			strSuccessUrl = jsonData.getString("success_url");
			strCancelUrl = jsonData.getString("cancel_url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		findViewById(R.id.btnLoginNavBack).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = LoginActivity.this.getIntent();
		            Bundle bundle = new Bundle();
		            bundle.putString(ActivityDataDefines.keyAction, actionLoginSuccess);
		            bundle.putString(ActivityDataDefines.keyData, strCancelUrl);
		            intent.putExtras(bundle);
		            LoginActivity.this.setResult(RESULT_OK,intent);
		            LoginActivity.this.finish();
				}
			}
		);
		
		btnLoginTypeSms = findViewById(R.id.btnLoginTypeSmsCode);
		btnLoginTypeSms.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!bIsSmsCodeLogin) {
						bIsSmsCodeLogin = true;
						updateLoginType();
					}
				}
			}
		);
		
		btnLoginTypePsd = findViewById(R.id.btnLoginTypePassword);
		btnLoginTypePsd.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bIsSmsCodeLogin) {
						bIsSmsCodeLogin = false;
						updateLoginType();
					}
				}
			}
		);
		
		//短信登录
		tfdSmsLoginPhone = findViewById(R.id.tfdSmsLoginMobile);
		tfdSmsLoginImageCode = findViewById(R.id.tfdSmsLoginImageCode);
		btnImageCode = findViewById(R.id.btnSmsLoginGetImageCode);
		tfdSmsLoginSmsCode = findViewById(R.id.tfdSmsLoginSmsCode);
		btnSmsCode = findViewById(R.id.btnSmsLoginGetSms);

		tfdSmsLoginPhone.addTextChangedListener(textWatcher);
		tfdSmsLoginImageCode.addTextChangedListener(textWatcher);
		tfdSmsLoginSmsCode.addTextChangedListener(textWatcher);
		
		// A timestamp signature gives each load a new cache key, so Glide fetches a fresh image
		// instead of reusing a cached one.
		RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
		// The session cookie goes with the image request so the server can match the image code to
		// the same session that later asks for the SMS code.
		final GlideUrl url = new GlideUrl(IMAGE_CODE_URL, new LazyHeaders.Builder()
				.addHeader("Cookie", ApiManager.getCookie()).build());
		Glide.with(this).load(url).apply(options).into(btnImageCode);
		btnImageCode.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
					Glide.with(LoginActivity.this).load(url).apply(options).into(btnImageCode);
				}
			}
		);
		
		btnSmsCode.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the phone, the typed image code and the session cookie; the image code
					// may be empty until the server asks for it.
					ApiManager.manager.create(ApiLogin.class)
						.doLoginGetSmsCode(ApiManager.getCookie(), tfdSmsLoginPhone.getText().toString(), tfdSmsLoginImageCode.getText().toString())
							.enqueue(new Callback<BaseResponse>() {
								@Override
								public void onResponse(Call<BaseResponse> apiCall, Response<BaseResponse> value) {
									// A null body (for example a non-2xx response) is routed to
									// onFailure so both paths show the same failure toast.
									if (value.body() == null) {
										onFailure(apiCall, new HttpException(value));
										return;
									}
									CommonUtils.getinstance().showToast(value.body().msg);
									// On success the button is locked and the countdown starts; on
									// the need-image-code state the hidden image-code row is
									// revealed so the user can fill it in and retry.
									if (value.body().state == BaseResponse.ApiResultCodeSuccess) {
										nCountingSecond = 30;
										btnSmsCode.setEnabled(false);
										btnSmsCode.setText(nCountingSecond + "s");
										mHandle.postDelayed(timeRunable, 1000);
									} else if (value.body().state == BaseResponse.ApiResultCodeNeedImageCode) {
				                    	bNeedImageCode = true;
				                    	findViewById(R.id.vSmsLoginImageCodeContainer).setVisibility(View.VISIBLE);
				                    }
								}

								@Override
								public void onFailure(Call<BaseResponse> apiCall, Throwable t) {
									CommonUtils.getinstance().showToast("请求失败");
								}
							});
				}
			}
		);
		
		//button confirm
		btnLogin = findViewById(R.id.btnLoginDoLogin);
		btnLogin.setOnClickListener(doLoginListener);
		
		tfdPhone = findViewById(R.id.tfdLoginPhone);
		tfdPassword = findViewById(R.id.tfdLoginPassword);
		
		tfdPhone.addTextChangedListener(textWatcher);
		tfdPassword.addTextChangedListener(textWatcher);
		
		findViewById(R.id.btnLoginInputEye).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The exact input type set in the else branch marks the visible state; any
					// other value, including the layout's initial one, is treated as hidden and
					// switches to visible.
					if (tfdPassword.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
						((ImageButton) findViewById(R.id.btnLoginInputEye)).setImageDrawable(getResources().getDrawable(R.drawable.input_eye_hide));
						tfdPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else {
						((ImageButton) findViewById(R.id.btnLoginInputEye)).setImageDrawable(getResources().getDrawable(R.drawable.input_eye_show));
						tfdPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					}
				}
			}
		);
		
		findViewById(R.id.lblLoginRegister).setOnClickListener(doRegisterLinstener);
		findViewById(R.id.lblLoginForgetPassword).setOnClickListener(doForgetPasswordListener);
		
		int nThirdLoginImages[] = {
			R.drawable.login_wechat,
			R.drawable.login_qq,
			R.drawable.login_weibo,
			R.drawable.login_taobao,
			R.drawable.login_alipay
		};
		LinearLayout container = findViewById(R.id.vLoginThirdAccountContainer);
		
		// Each button stores its drawable id as the tag read by thirdLoginListener, and equal
		// weights spread the five buttons across the row.
		for (int nResId:nThirdLoginImages) {
			ImageButton button = new ImageButton(this);
			button.setTag(Integer.valueOf(nResId));
			button.setImageDrawable(this.getDrawable(nResId));
			// fully transparent white
			button.setBackgroundColor(0x00FFFFFF);
			button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			button.setOnClickListener(thirdLoginListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10,0,10,0);
			params.weight = 1;
			button.setLayoutParams(params);
			container.addView(button);
		}
		
		// 获取 TextView
        TextView text_login_aggrement = findViewById(R.id.text_login_aggrement);

        // 创建一个 SpannableString 对象，用于包含文本
        String agreementString = "登录即表示您同意 " + "示例商城 " + "《用户协议》" + "和" + "《隐私政策》";
        SpannableString agreementSpannableString = new SpannableString(agreementString);

        // 创建 CustomUrlSpan 对象，分别用于不同的链接
        CustomUrlSpan userAgreementSpan = new CustomUrlSpan(this,
                "《用户协议》", "http://static.shop.example/static-html/user-pact.html");
        CustomUrlSpan privacyPolicySpan = new CustomUrlSpan(this,
                "《隐私政策》", "http://static.shop.example/static-html/private-pact.html");

        // 将 CustomUrlSpan 应用到相应的文本
        agreementSpannableString.setSpan(userAgreementSpan, 14, ("登录即表示您同意 " + "示例商城 " + "《用户协议》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpannableString.setSpan(privacyPolicySpan, ("登录即表示您同意 " + "示例商城 " + "《用户协议》" + "和").length(),
                ("登录即表示您同意 " + "示例商城 " + "《用户协议》" + "和" + "《隐私政策》").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置 TextView
        text_login_aggrement.setText(agreementSpannableString);
        // Without LinkMovementMethod the spans would be drawn but taps on them would not reach
        // CustomUrlSpan.
        text_login_aggrement.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString(ActivityDataDefines.keyAction, actionLoginSuccess);
        bundle.putString(ActivityDataDefines.keyData, strCancelUrl);
        intent.putExtras(bundle);
        LoginActivity.this.setResult(RESULT_OK,intent);
		finish();
	}
	
	
	/**
	 * Swaps the two containers and tab styles, then re-checks the confirm button because its rule
	 * depends on the mode.
	 */
	private void updateLoginType() {
		if (bIsSmsCodeLogin) {
			findViewById(R.id.vSmsLoginContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.vLoginContainer).setVisibility(View.GONE);
            
            btnLoginTypeSms.setTextColor(getResources().getColor(R.color.colorButtonForeground));
            btnLoginTypeSms.setBackground(getResources().getDrawable(R.drawable.login_type_button_s));
            btnLoginTypePsd.setTextColor(getResources().getColor(R.color.colorGrayText));
            btnLoginTypePsd.setBackground(null);
		} else {
			findViewById(R.id.vSmsLoginContainer).setVisibility(View.GONE);
            findViewById(R.id.vLoginContainer).setVisibility(View.VISIBLE);
            
            btnLoginTypeSms.setTextColor(getResources().getColor(R.color.colorGrayText));
            btnLoginTypeSms.setBackground(null);
            btnLoginTypePsd.setTextColor(getResources().getColor(R.color.colorButtonForeground));
            btnLoginTypePsd.setBackground(getResources().getDrawable(R.drawable.login_type_button_s));
		}
		updateConfirmButton();
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            updateConfirmButton();
            // Keeps the get-code button off while the phone field is empty or a countdown is
            // running, since any edit would otherwise re-enable it mid-countdown.
            btnSmsCode.setEnabled(tfdSmsLoginPhone.getText().length() > 0 && nCountingSecond == 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    
    /**
     * Enables login only when both fields of the active mode are non-empty; the image code is not
     * part of this check.
     */
    private void updateConfirmButton () {
    		boolean bHadInput = true;
    		if (bIsSmsCodeLogin) {
    			bHadInput = tfdSmsLoginPhone.getText().length() > 0 && tfdSmsLoginSmsCode.getText().length() > 0;
    		} else {
    			bHadInput = tfdPhone.getText().length() > 0 && tfdPassword.getText().length() > 0;
    		}
    		btnLogin.setEnabled(bHadInput);
    }

	@Override
	public void didLoginSuccess() {
		CommonUtils.getinstance().showToast("登录成功");
		Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putString(ActivityDataDefines.keyAction, actionLoginSuccess);
        bundle.putString(ActivityDataDefines.keyData, strSuccessUrl);
        intent.putExtras(bundle);
        LoginActivity.this.setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void didLoginFail() {
		CommonUtils.getinstance().showToast("登录失败");
	}

	@Override
	public void didLoginCancel() {
		CommonUtils.getinstance().showToast("登录取消");
	}

	@Override
	public void didLoginNeedBindPhone() {
		CommonUtils.getinstance().showToast("绑定手机");
		// Opens phone binding with the static check type set first, reusing the Login request
		// code.
		CheckPhoneActivity.nCheckType=CheckPhoneActivity.EnumCheckPhoneType.EnumCheckPhoneTypeBindPhone;
        Intent intent = new Intent(LoginActivity.this, CheckPhoneActivity.class);
        LoginActivity.this.startActivityForResult(intent, ActivityCodeDefines.Login);
	}
	
}
