/*
 * Displays the article passed in under the "content" extra by loading its URL into a
 * JavaScript-enabled WebView. onCreate shows a progress dialog, then posts a message from a
 * short-lived thread. The handler runs on the main thread, loads the URL and dismisses the dialog,
 * so loadUrl happens after onCreate returns.
 */
package com.renmevex.caishen.maitreya;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.YunShiBean;

public class FengShuiContentActivity extends BaseFragmentActivity {

	private RelativeLayout adContainer = null;
	private YunShiBean bean;
	private WebView webview;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private Long time;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// bean and dialog are both set in onCreate before the message is posted, so they are
			// ready here.
			webview.loadUrl(bean.getUrl());
			dialog.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean must arrive as a Serializable YunShiBean; a missing extra leaves bean null for
		// the handler.
		bean = (YunShiBean) getIntent().getSerializableExtra("content");
		preferences = getSharedPreferences("GDT", Context.MODE_PRIVATE);
		// Reads the timestamp EverydayActivity writes on first launch; -1 means it was never
		// written.
		time = preferences.getLong("currentTime", -1l);
		dialog = new ProgressDialog(this);
		dialog.setMessage("加载中...");
		dialog.setTitle("");
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setIndeterminate(true);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread only posts an empty message. The handler was created with the
				// activity on the main thread, so loadUrl runs on the UI thread.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_fengshuicontent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void findViewById() {
		webview = (WebView) findViewById(R.id.webView1_fenshui);
		adContainer = (RelativeLayout) findViewById(R.id.relativeLayout_gd);
		// JavaScript is enabled here, before the handler's loadUrl, so scripts on the loaded page
		// can run.
		webview.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void getDataFromServer() {
	}
}
