/*
 * Shows the user's wishes, which are stored as key/value pairs in the private "qifu_list"
 * SharedPreferences file, and rebuilds the list from that file on every resume. A long press on a
 * row asks for confirmation, then deletes the wish from both the file and the in-memory lists. The
 * add button and the clickable empty view both open WishNewActivity. If the launching intent
 * carries a non-empty "content" extra, a recommendation dialog offers to open WishNewActivity with
 * that text passed along. mData and mDataKeys are parallel lists, so the same list position maps a
 * row back to its preference key.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

/**
 * 心愿塔 用户添加心愿
 */
public class WishTowerActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Name of the SharedPreferences file that holds the wishes: each key identifies one wish and
	 * its String value is the text shown in the list.
	 */
	public static final String QIFU_LIST = "qifu_list";
	/** 返回键 */
	private TextView btnBack;
	/** 标题 */
	private TextView txtTitle;
	/** 按钮 添加新祈福 */
	private Button btn_new;
	/** 祈福列表 */
	private ListView listViewQifu;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Index i in mData and index i in mDataKeys always describe the same wish, which lets the
	 * delete handler find the preference key from the clicked row position.
	 */
	private ArrayList<String> mData = new ArrayList<String>();
	private ArrayList<String> mDataKeys = new ArrayList<String>();
	private View viewEmpty;

	// 外部传入的祈福内容，非空时弹出推荐对话框
	private String content;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_wishtower);
	}

	@Override
	public void findViewById() {

		btnBack = (TextView) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btn_new = (Button) findViewById(R.id.btn_new);
		viewEmpty = findViewById(R.id.emptyView);
		TypeFaceUtil.setTypeface((TextView) viewEmpty);
		listViewQifu = (ListView) findViewById(R.id.listView_qifu_list);

		TypeFaceUtil.setTypeface(txtTitle);
		btnBack.setOnClickListener(this);
		btn_new.setOnClickListener(this);
		viewEmpty.setOnClickListener(this);

		// The ListView shows viewEmpty whenever the adapter count is zero, and because viewEmpty
		// has a click listener it then works as a second add button.
		listViewQifu.setEmptyView(viewEmpty);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.original, R.anim.original);
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "心愿塔页面");
		// The field must be set before dialog() runs, because the dialog reads content directly.
		// Both null and "" skip the dialog.
		content = getIntent().getStringExtra("content");
		if (null != content && !content.equals(""))
			dialog();
		// The adapter wraps mData itself, so the list stays empty until onResume fills mData and
		// calls notifyDataSetChanged.
		mAdapter = new ArrayAdapter<String>(getApplicationContext(),
				android.R.layout.simple_list_item_1, mData);
		listViewQifu.setAdapter(mAdapter);
		listViewQifu
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, final int position, long id) {
						DialogFragment dialogFragment = new FsfDialogFragment.Builder()
								.setMessage("删除这条心愿？")
								.setNegativeButton("删除",
										new FsfDialogFragment.OnClickListener() {
											@Override
											public void onClick(
													FsfDialogFragment fsfDialogFragment) {
												// The preference entry is removed first, using the
												// key at the clicked position, and then both lists
												// drop the same index to stay aligned; commit writes
												// synchronously.
												SharedPreferences sp = getSharedPreferences(QIFU_LIST, MODE_PRIVATE);
												sp.edit().remove(mDataKeys.get(position)).commit();
												mDataKeys.remove(position);
												mData.remove(position);
												mAdapter.notifyDataSetChanged();
												fsfDialogFragment.dismiss();

											}
										})
								.setPositiveButton("取消", null)
								.create();
						dialogFragment.show(getSupportFragmentManager(), "");
						return true;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 获得心愿列表
		getQiFuList();

	}

	// 获得心愿列表
	private void getQiFuList() {

		SharedPreferences sp = getSharedPreferences(QIFU_LIST, MODE_PRIVATE);
		// Both lists are cleared and refilled in the iteration order of the map returned by
		// getAll. A wish added in WishNewActivity appears here when this activity resumes; any
		// non-String value in the file would throw ClassCastException at the cast below.
		Map<String, ?> qifus = sp.getAll();
		mDataKeys.clear();
		mData.clear();
		for (String key : qifus.keySet()) {
			mDataKeys.add(key);
			mData.add((String) qifus.get(key));
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {

			case R.id.btn_new:// 申请新心愿
			case R.id.emptyView:
				mIntent.setClass(this, WishNewActivity.class);
				// The list is refreshed by onResume when WishNewActivity returns.
				startActivityForResult(mIntent, 1);
				break;

			case R.id.btnBack:
				this.finish();
				break;

			default:
				break;
		}
	}

	public void dialog() {

		FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
		builder.setTitle("祈福推荐");
		builder.setMessage(content);
		builder.setPositiveButton("确定", new FsfDialogFragment.OnClickListener() {

			@Override
			public void onClick(FsfDialogFragment fsfDialogFragment) {

				Intent intent = new Intent();
				// The recommended text goes to WishNewActivity under the same "content" key that
				// this activity reads from its own intent.
				intent.putExtra("content", content);
				intent.setClass(WishTowerActivity.this, WishNewActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_bottom,
						R.anim.original);
				fsfDialogFragment.dismiss();

			}
		}).setNegativeButton("取消", null);
		DialogFragment dialogFragment = builder.create();
		dialogFragment.show(getSupportFragmentManager(), "");

	}

}
