/*
 * Shows the Fos in a XiuGaiNameAdapter and exposes a static Handler through which the list can be
 * asked to reload. A message whose what is 1 calls refreshData on the adapter; any other code is
 * ignored.
 */
package com.renmevex.caishen.maitreya;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.adapter.XiuGaiNameAdapter;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

/**
 * 修改名字页：列出所有供奉的佛，点击修改供奉人名字
 */
public class XiuGaiNameActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** 适配器改名后发 1 刷新列表 */
	public static Handler handler;

	private TextView txtBack;
	private TextView txtTitle;
	private ListView listView;
	private XiuGaiNameAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses listView, which must already be bound by findViewById by the time super.onCreate
		// returns.
		mAdapter = new XiuGaiNameAdapter(this, getSupportFragmentManager());
		listView.setAdapter(mAdapter);
		// Created in onCreate on the main thread, so messages are handled there. Each new instance
		// of this activity replaces the shared handler, and the field stays null until the first
		// onCreate.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					mAdapter.refreshData();
				}
			}
		};
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_xiugainame);
	}

	@Override
	public void findViewById() {
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		listView = (ListView) findViewById(R.id.listView_xiugainame);
		TypeFaceUtil.setTypeface(txtTitle);
		txtBack.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txtBack) {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
