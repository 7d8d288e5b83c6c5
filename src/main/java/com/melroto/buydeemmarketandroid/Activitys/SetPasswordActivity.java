/*
 * Lets the user type a new password twice and sends both to the reset-password API along with the
 * session cookie. The confirm button is enabled only while both fields are non-empty. A success
 * state shows a re-login prompt and closes the screen, while any other state shows the server's
 * message.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melroto.buydeemmarketandroid.Apis.ApiCheckPhone;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.R;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SetPasswordActivity extends BaseActivity {
	
	private TextView btnConfirm;
	private EditText tfdPsd;
	private EditText tfdConfirmPsd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		
		findViewById(R.id.btnSetPasswordNavBack).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}
		);
		
		btnConfirm = findViewById(R.id.btnSetPasswordConfirm);
		tfdPsd = findViewById(R.id.tfdSetPasswordPsd);
		tfdConfirmPsd = findViewById(R.id.tfdSetPasswordConfirmPsd);
		
		tfdPsd.addTextChangedListener(textWatcher);
		tfdConfirmPsd.addTextChangedListener(textWatcher);
		
		btnConfirm.setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ApiManager.manager.create(ApiCheckPhone.class)
					.doRequestResetPassword(ApiManager.getCookie(), tfdPsd.getText().toString(), tfdConfirmPsd.getText().toString())
						.enqueue(new Callback<BaseResponse>() {
							@Override
							public void onResponse(Call<BaseResponse> apiCall, Response<BaseResponse> value) {
								// A null body is routed to onFailure so HTTP errors show the
								// generic failure toast.
								if (value.body() == null) {
									onFailure(apiCall, new HttpException(value));
									return;
								}
								if (value.body().state == BaseResponse.ApiResultCodeSuccess) {
									CommonUtils.getinstance().showToast("设置密码成功，请重新登录");
									SetPasswordActivity.this.finish();
								} else {
									CommonUtils.getinstance().showToast(value.body().msg);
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
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Re-evaluated on every edit of either field, so clearing one of them disables the
            // button again.
            btnConfirm.setEnabled(tfdPsd.getText().length() > 0 && tfdConfirmPsd.getText().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

}
