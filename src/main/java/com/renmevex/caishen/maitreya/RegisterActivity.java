/*
 * Registration screen that takes a username and password, checks them on the device, and sends
 * them to the registration API only when a network connection exists. The base-class hooks
 * setContentLayout and findViewById set the layout and bind the two buttons to onClick. onClick
 * validates the input and hands it to register. register shows a progress dialog and reports the
 * server's answer in a toast.
 */
package com.renmevex.caishen.maitreya;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.RegisterResponseBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

/**
 * 注册
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView txtUserEmail;
	private TextView txtUserPassWord;

	private EditText editUserEmail;
	private EditText editUserPassWord;

	/**
	 * Holds the trimmed username typed in editUserEmail; onClick refills it on every register tap.
	 */
	private String emial;
	private String password;
	private String imei;

	private Button btn_Back;
	private Button btn_register;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);
	}

	public void getDataFromServer(String emial, String password) {
	}

	@Override
	public void findViewById() {
		txtUserEmail = (TextView) findViewById(R.id.txtUserEmail);
		txtUserPassWord = (TextView) findViewById(R.id.txtUserPassWord);

		editUserEmail = (EditText) findViewById(R.id.editUserEmail);
		editUserPassWord = (EditText) findViewById(R.id.editUserPassWord);

		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_register = (Button) findViewById(R.id.btn_register);

		// The window's decor view is passed, not a single view, so the typeface helper is given
		// the root of the whole layout.
		TypeFaceUtil.setTypeface((ViewGroup) getWindow().getDecorView());

		btn_Back.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();

		switch (viewID) {
			case R.id.btn_Back:
				finish();
				break;

			case R.id.btn_register:
				password = editUserPassWord.getText().toString().trim();
				emial = editUserEmail.getText().toString().trim();

				// Any name shorter than four characters after trimming, including an empty one,
				// stops here; for example "abc" shows the toast and the break leaves the switch
				// without sending anything.
				if (emial.length() == 0 || emial.length() < 4) {
					Toast.makeText(getApplicationContext(), "用户名至少四个字符", Toast.LENGTH_SHORT).show();
					break;
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					break;
				} else {

					register(emial, password);

				}
				break;

			default:
				break;
		}
	}


	private void register(final String name, final String psw) {

		// The offline check comes before any dialog or request is created, so with no network only
		// the toast appears.
		if (NetworkUtils.getNetworkState(getApplicationContext()) == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			FSFApi api = new FSFApi();
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在注册……");
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// The stored user id and token from ConfigUtil are sent along with the new
			// credentials.
			api.foUsers(name, psw, ConfigUtil.getUserId(), ConfigUtil.getToken(), new ApiCallback() {
				@Override
				public void onSuccess(Object object) {
					// The result is reported only while the progress dialog is still showing; once
					// it is gone, a late success produces no toast.
					if (dialog.isShowing()) {
						if (object != null) {
							RegisterResponseBean bean = (RegisterResponseBean) object;
							// A non-zero user id counts as success; zero means the server refused,
							// and its own message is shown instead.
							if (bean.getUserid() != 0) {
								Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "注册失败", Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Failures print the stack trace and show the callback's message followed by
					// the failure text.
					t.printStackTrace();
					Toast.makeText(getApplicationContext(), strMsg + "注册失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// The base onFinish runs first, then the dialog is closed whether the call
					// succeeded or failed.
					dialog.cancel();
				}
			});
		}
	}

}
