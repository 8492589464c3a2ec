/*
 * Shows a paged list of YunShiBean articles fetched by FSFApi.getArticles, one page per background
 * task, and opens FengShuiContentActivity for a tapped item. getContent fetches off the main
 * thread, stores the page in the arr field and posts a message. The Handler then appends arr to
 * arrlist on the main thread and either builds the adapter (what 0, the first load) or refreshes
 * it (what 1, load more). On the very first launch it also records a timestamp under currentTime
 * in the GDT preferences, which FengShuiContentActivity reads.
 */
package com.renmevex.caishen.maitreya;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renmevex.caishen.R;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.adapter.FengshuiAdapter;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.YunShiBean;
import com.renmevex.caishen.maitreya.custom.LoadMoreListView;
import com.renmevex.caishen.maitreya.custom.LoadMoreListView.OnLoadMoreListener;
import com.renmevex.caishen.maitreya.util.BooleaNetWorking;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EverydayActivity extends BaseFragmentActivity implements OnClickListener, OnLoadMoreListener, OnItemClickListener {

	private Button btnBack;
	private RelativeLayout adContainerr = null;
	private LoadMoreListView listView;
	/**
	 * arr holds only the latest fetched page and passes it from the background task to the
	 * handler. arrlist is the growing list the adapter shows, and item positions index into it.
	 */
	private List<YunShiBean> arr, arrlist;
	private FengshuiAdapter adapter;
	/**
	 * This is the next page to request. It starts at 1 and is advanced after each fetch, whatever
	 * that fetch returned.
	 */
	private int page = 1;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private Editor editor;
	private Long time;
	private boolean isNet;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The new page is appended before the switch, so the first load and later loads both
			// add it. arr is whatever the last doInBackground stored.
			arrlist.addAll(arr);
			switch (msg.what) {
			case 0:
				// The dialog only exists when onCreate found a network, which is also the only
				// time what 0 is sent.
				dialog.dismiss();
				adapter = new FengshuiAdapter(arrlist, EverydayActivity.this);
				listView.setAdapter(adapter);
				break;
			case 1:
				// What 1 relies on the adapter built by the earlier what-0 message.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "财运");
		preferences = getSharedPreferences("GDT", Context.MODE_PRIVATE);
		editor = preferences.edit();
		time = preferences.getLong("currentTime", -1l);
		// -1 marks that no time is stored yet, so the current time is written once and kept on
		// later launches.
		if (time == -1l) {
			Log.e("time", time + "");
			editor.putLong("currentTime", System.currentTimeMillis());
			editor.commit();
		}
		isNet = BooleaNetWorking.booleaNetWorking(this);
		arrlist = new ArrayList<YunShiBean>();
		// Without a network, no dialog is created and no first page is requested.
		if (isNet) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			dialog.setTitle("");
			dialog.setCancelable(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.show();
			getContent(true);
		} else {
			Toast.makeText(this, "网络失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void getContent(final boolean isGain) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// The message is sent from the background thread after arr is set, so the handler
				// sees this page. The list itself is updated on the handler's thread.
				arr = FSFApi.getArticles(page);
				page++;
				if (isGain) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Tells the list the load has finished so it can ask for more later. onCancelled
				// does the same, so a cancelled task also ends the loading state.
				listView.onLoadMoreComplete();
			}

			@Override
			protected void onCancelled() {
				listView.onLoadMoreComplete();
			}
		}.execute(new Void[] { null, null, null });
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_other_everyday);
	}

	@Override
	public void findViewById() {
		btnBack = (Button) findViewById(R.id.btnBack);
		adContainerr = (RelativeLayout) findViewById(R.id.relativeLayout2);
		listView = (LoadMoreListView) findViewById(R.id.listView_caiyun);
		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		TypeFaceUtil.setTypeface(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btnBack:
			finish();
			break;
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

	@Override
	public void onLoadMore() {
		// Connectivity is checked again on every load-more request instead of reusing the result
		// from onCreate.
		isNet = BooleaNetWorking.booleaNetWorking(EverydayActivity.this);
		if (isNet) {
			getContent(false);
		} else {
			Toast.makeText(this, "网络失败", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, FengShuiContentActivity.class);
		Bundle bundle = new Bundle();
		YunShiBean bean = arrlist.get(position);
		// The tapped bean is passed as a Serializable under "content", the key
		// FengShuiContentActivity reads.
		bundle.putSerializable("content", bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
