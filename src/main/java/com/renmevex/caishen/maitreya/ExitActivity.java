/*
 * An account screen with three actions: go back, log out, and sync. Log out goes through
 * ConfigUtil.exitUser and closes the screen only if that returns true. Sync first asks for
 * confirmation in an FsfDialogFragment, then, if a network is present, calls
 * FSFApi.restoreIapByUser with the stored token, user name and password. On success the returned
 * RestoreBean's fos are merged through FoUtils.SyncFos and its fobi value is kept through
 * ConfigUtil. The progress dialog is closed in onFinish.
 */
package com.renmevex.caishen.maitreya;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.fragment.FsfDialogFragment.Builder;
import com.renmevex.caishen.fragment.FsfDialogFragment.OnClickListener;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.RestoreBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

public class ExitActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btn_Back, btn_synchro, btn_exit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_exit);

		// The page event is logged here, next to setting the layout, rather than in onCreate.
		MobclickAgent.onEvent(this, "Page_id", "个人账号页面");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void findViewById() {
		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_synchro = (Button) findViewById(R.id.btn_synchro);
		btn_exit = (Button) findViewById(R.id.btn_exit);
		TypeFaceUtil.setTypeface(btn_exit);
		TypeFaceUtil.setTypeface(btn_synchro);
		TypeFaceUtil.setTypeface(btn_Back);
		btn_Back.setOnClickListener(this);
		btn_synchro.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btn_Back:
			finish();
			break;
		case R.id.btn_exit:
			// exitUser's boolean decides whether the screen closes; on false the user stays here.
			if (ConfigUtil.exitUser()) {
				finish();
			}
			break;
		case R.id.btn_synchro:
			DialogFragment dialogFragment = new Builder().setMessage(R.string.sync_dialog_message)
					.setNegativeButton("取消", null).setPositiveButton("同步", new OnClickListener() {

						@Override
						public void onClick(FsfDialogFragment dialog) {
							// The confirm dialog is dismissed once synchro() has started; the
							// request then runs with its own progress dialog.
							synchro();
							dialog.dismiss();
						}
					}).create();

			dialogFragment.show(getSupportFragmentManager(), "");
			break;
		}
	}

	private void synchro() {
		// TYPE_NO means no connection. In that case only a toast is shown and no request is made.
		if (NetworkUtils.getNetworkState(this) == NetworkUtils.TYPE_NO) {
			Toast.makeText(getApplicationContext(), "无网络", Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("正在同步……");
			dialog.show();
			FSFApi api = new FSFApi();
			api.restoreIapByUser(ConfigUtil.getToken(), ConfigUtil.getUserName(), ConfigUtil.getUserPassword(), new ApiCallback() {

				@Override
				public void onSuccess(Object object) {
					// A null result is treated as nothing to restore: no toast is shown and no
					// local data changes.
					if (object != null) {
						RestoreBean restore = (RestoreBean) object;
						FoUtils.SyncFos(restore.getFos());
						ConfigUtil.keepFobi(restore.getFobi());
						Toast.makeText(getApplicationContext(), "同步成功", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// error is used directly, so the callback is expected to pass a non-null
					// Throwable.
					error.printStackTrace();
					Toast.makeText(getApplicationContext(), "同步失败 " + content, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Closing the progress dialog here covers both the success and the failure
					// path.
					dialog.cancel();
				}
			});
		}
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
