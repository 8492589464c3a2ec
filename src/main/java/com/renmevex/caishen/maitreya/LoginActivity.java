/*
 * Login screen that checks the typed user name and password and then signs in through one of two
 * server calls. The caller picks which one through the IS_FIRST extra. synchro restores purchases
 * for the account and also syncs fos and fobi. login requests tokens. Both calls store the token,
 * user id, name and password through ConfigUtil on success, then return RESULT_OK and close.
 * Register opens RegisterActivity for a result, and a successful registration closes this screen
 * too.
 */
package com.renmevex.caishen.maitreya;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.LoginResponseBean;
import com.renmevex.caishen.maitreya.bean.RestoreBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Intent extra read in onClick. When true, login goes through synchro. When absent, it
	 * defaults to false and uses login.
	 */
	public static final String IS_FIRST = "is_first";
	private Button btn_Back;
	private Button btn_login;
	private Button btn_register;
	private EditText editUserEmail;
	private EditText editUserPassWord;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(LoginActivity.this, "Page_id", "登录页面");
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_login);

	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void findViewById() {
		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		editUserEmail = (EditText) findViewById(R.id.editUserEmail);
		editUserPassWord = (EditText) findViewById(R.id.editUserPassWord);

		TypeFaceUtil.setTypeface(this);
		btn_Back.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btn_Back:
			this.finish();
			break;
		case R.id.btn_register:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_login:
			// Both inputs are trimmed first, so "  ab  " counts as two characters.
			String password = editUserPassWord.getText().toString().trim();
			String emial = editUserEmail.getText().toString().trim();
			
			// The length() == 0 test is covered by < 4. For example, "abc" is rejected while
			// "abcd" passes.
			if (emial.length() == 0 || emial.length() < 4) {
				Toast.makeText(getApplicationContext(), "用户名至少四个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (password.length() == 0) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The extra is read on each click from the intent that started this activity.
			boolean isFirst = this.getIntent().getBooleanExtra(IS_FIRST, false);
			if (isFirst) {
				synchro(emial, password);
			} else {
				login(emial, password);
			}
			break;
		}
	}

	private void synchro(final String name, final String psw) {
		int netWorkStatus = NetworkUtils.getNetworkState(this);
		// Returns before any dialog is shown, so nothing needs to be dismissed when offline.
		if (netWorkStatus == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在登录……");
		dialog.show();
		// Sends the currently stored token with the typed credentials. The progress dialog is
		// cancelled in onFinish, whatever the outcome.
		new FSFApi().restoreIapByUser(ConfigUtil.getToken(), name, psw, new ApiCallback() {
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}
			
			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					RestoreBean mRestoreBena = (RestoreBean) object;
					// A user id of 0 marks a rejected login, and the server's message is shown
					// instead of storing anything.
					if (0 != mRestoreBena.getUserid()) {
						FoUtils.SyncFos( mRestoreBena.getFos());
						Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
						ConfigUtil.keepToken(mRestoreBena.getToken());
						ConfigUtil.keepUserId(mRestoreBena.getUserid());
						ConfigUtil.keepUserName(name);
						ConfigUtil.keepUserPassword(psw);
						ConfigUtil.keepFobi(mRestoreBena.getFobi());
						// Lets the caller know the account changed before this screen closes.
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), mRestoreBena.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), "同步失败 " + content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void login(final String name, final String psw) {
		int netWorkStatus = NetworkUtils.getNetworkState(getApplicationContext());
		if (netWorkStatus == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在登录……");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// Sends the typed credentials along with the stored user id and token.
		new FSFApi().tokens(name, psw, ConfigUtil.getUserId(), ConfigUtil.getToken(),new ApiCallback() {

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.cancel();
			}
			@Override
			public void onSuccess(Object object) {
				// The response is acted on only while the progress dialog is still showing. A null
				// response does nothing.
				if (dialog.isShowing()) {
					if (null != object) {
						LoginResponseBean mLoginResponseBean = (LoginResponseBean) object;
						// As in synchro, a user id of 0 means failure. Unlike synchro, fobi and
						// fos are not stored here.
						if (0 != mLoginResponseBean.getUserid()) {
							Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();

							ConfigUtil.keepToken(mLoginResponseBean.getToken());
							ConfigUtil.keepUserId(mLoginResponseBean.getUserid());
							ConfigUtil.keepUserName(name);
							ConfigUtil.keepUserPassword(psw);
							
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(getApplicationContext(), mLoginResponseBean.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				error.printStackTrace();
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the register launch, so a successful registration also finishes
		// this screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
	}

}
