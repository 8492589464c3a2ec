/*
 * Runs a settings screen that shows the user's stored count from ConfigUtil, switches background
 * music on and off, and sends row and icon taps to other screens, the store page, feedback or a
 * dialog. onCreate prepares a Handler and the "pingjia" preferences. findViewById binds the views,
 * applies the bundled font and routes every tap to onClick. onResume then refreshes the count, so
 * the view lookup must already have run by then. The music check box and ConfigUtil's music flag
 * hold opposite values, and the check listener both saves the flag and starts or stops
 * HouTaiBoFangYinLeServier. FoBi sends a value through FSFApi and reports the server's status with
 * a toast or a log line.
 */
package com.renmevex.caishen.maitreya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBiBean;
import com.renmevex.caishen.maitreya.services.HouTaiBoFangYinLeServier;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class MainOtherActiivty extends BaseFragmentActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * 创建一个Handler对消息进行管理
	 */
	private Handler handler;
	/**
	 * Rebuilt on every check change to point at the music service; start and stop name the same
	 * component, so stopService reaches the service that startService launched.
	 */
	private Intent intent;

	private static final short ACTION_TWITTER_FOLLOW = 0;
	private ImageView image_sina, image_facebook, image_twitter, image_qq,
			image_wx;
	private static final String SHOP_URL = "http://shop.example";
	private TextView txtBack, txtSetFoNumber, txtfoNumber, txtSet_chanyu,
			tv_title, tv_sound_set;
	private RelativeLayout linSet1, linSet2, linSet3, linSet4, linSet5,
			linSet6, layout_fo_number_set, layout_sound_set;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/** 声音设置 */
	private CheckBox check_sound_set;
	/**
	 * Stored music flag read in findViewById; true leaves the check box unchecked.
	 */
	private boolean soundSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "其他页面");
		handler = new Handler(this);
		// Private preferences that hold the "time" counter limiting the store-page reward in
		// onClick.
		preferences = getSharedPreferences("pingjia", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ConfigUtil.getUserName();
		ConfigUtil.getUserId();
		// Read again on every resume, so a count changed on another screen shows when the user
		// comes back.
		int fobi = ConfigUtil.getFoBi();
		txtfoNumber.setText(fobi + "");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_set);
	}

	@Override
	public void findViewById() {
		txtBack = (TextView) findViewById(R.id.txtBack);
		tv_sound_set = (TextView) findViewById(R.id.tv_sound_set);
		// 设置定制数
		txtSetFoNumber = (TextView) findViewById(R.id.txtSetFoNumber);
		// 显示定制数
		txtfoNumber = (TextView) findViewById(R.id.txtfoNumber);
		txtSet_chanyu = (TextView) findViewById(R.id.txtSet_chanyu);
		image_sina = (ImageView) findViewById(R.id.image_sina);
		image_facebook = (ImageView) findViewById(R.id.image_facebook);
		image_twitter = (ImageView) findViewById(R.id.image_twitter);
		image_qq = (ImageView) findViewById(R.id.image_qq);
		image_wx = (ImageView) findViewById(R.id.image_wx);
		linSet1 = (RelativeLayout) findViewById(R.id.linSet_chanyu);
		linSet2 = (RelativeLayout) findViewById(R.id.linSet2);
		linSet3 = (RelativeLayout) findViewById(R.id.linSet3);
		linSet4 = (RelativeLayout) findViewById(R.id.linSet4);
		linSet5 = (RelativeLayout) findViewById(R.id.linSet5);
		linSet6 = (RelativeLayout) findViewById(R.id.linSet6);
		layout_fo_number_set = (RelativeLayout) findViewById(R.id.layout_fo_number_set);
		layout_sound_set = (RelativeLayout) findViewById(R.id.layout_sound_set);
		check_sound_set = (CheckBox) findViewById(R.id.check_sound_set);
		tv_title = (TextView) findViewById(R.id.tv_title);

		// ---------------------------设置字体---------------------------------------
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzl2jw.ttf");
		tv_title.setTypeface(tf);
		tv_sound_set.setTypeface(tf);
		txtSetFoNumber.setTypeface(tf);
		txtfoNumber.setTypeface(tf);
		TypeFaceUtil.setTypeface(this);
		txtSet_chanyu.setTypeface(tf);

		txtBack.setOnClickListener(this);
		linSet1.setOnClickListener(this);
		linSet2.setOnClickListener(this);
		linSet3.setOnClickListener(this);
		linSet4.setOnClickListener(this);
		linSet5.setOnClickListener(this);
		linSet6.setOnClickListener(this);
		image_sina.setOnClickListener(this);
		image_facebook.setOnClickListener(this);
		image_twitter.setOnClickListener(this);
		image_qq.setOnClickListener(this);
		image_wx.setOnClickListener(this);
		layout_fo_number_set.setOnClickListener(this);
		layout_sound_set.setOnClickListener(this);

		// 音乐设置
		soundSet = ConfigUtil.getMusicSet();
		// Inverted mapping: a stored true shows the box unchecked. Because this runs before the
		// listener is attached, restoring the state neither starts nor stops the service.
		check_sound_set.setChecked(!soundSet);
		check_sound_set
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						intent = new Intent(MainOtherActiivty.this,
								HouTaiBoFangYinLeServier.class);
						// Unchecked saves true and stops the service; checked saves false and
						// starts it. So checking the box with a stored true leaves false stored
						// and music playing.
						if (!isChecked) {
							ConfigUtil.keepMusicSet(true);
							stopService(intent);
						} else {
							ConfigUtil.keepMusicSet(false);
							startService(intent);
						}
					}
				});

	}

	@Override
	public void getDataFromServer() {
	}

	/**
	 * Sends fobi together with the current user id. Statuses are compared case-sensitively, so
	 * only exactly "yes" or "NO" shows the server message, and anything else such as "no" is only
	 * logged.
	 */
	private void FoBi(String fobi) {
		FSFApi api = new FSFApi();
		api.fobi(ConfigUtil.getUserId(), fobi, new ApiCallback() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					FoBiBean responseBean = (FoBiBean) object;
					ConfigUtil.getUserId();
					if ("yes".equals(responseBean.getStatus())) {
						Toast.makeText(getApplication(),
								responseBean.getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else if ("NO".equals(responseBean.getStatus())) {
						Toast.makeText(getApplication(),
								responseBean.getMessage(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Log.e("FoBi", "提交佛币失败1");
					}
				} else {
					Log.e("FoBi", "提交佛币失败2");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e("FoBi", "提交佛币失败3");
				// On a failed request only the log and stack trace record it; the user sees
				// nothing.
				error.printStackTrace();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false tells the Handler that no message was consumed here, so it falls back to
		// its own handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Shared intent for the cases that only need setClass before starting a screen.
		Intent mIntent = new Intent();

		switch (v.getId()) {
		case R.id.layout_sound_set:
			// This row can only switch sound off: unchecking fires the listener, which saves true
			// and stops the service, while an unchecked box stays unchanged.
			if (check_sound_set.isChecked()) {
				check_sound_set.setChecked(false);
			}

			break;
		case R.id.layout_fo_number_set:
			mIntent.setClass(this, FoNumberActivity.class);
			// FoNumberActivity reports its result under request code 5.
			startActivityForResult(mIntent, 5);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.txtBack:
			finish();
			break;
		case R.id.linSet_chanyu:
			// Trace: a missing key reads 0, so 1 is stored and the store opens; the next tap
			// stores 2 and opens it again; a third tap reads 2 and only shows the toast. That
			// allows at most two rewards, and ++time stores the incremented value.
			int time = preferences.getInt("time", 0);
			if (time < 2) {
				editor.putInt("time", ++time);
				// commit writes synchronously, so the new count is saved before the store page
				// takes over.
				editor.commit();
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Adds 200 to the stored count before the store page is opened.
				ConfigUtil.addFobi(200);
				startActivity(intent);
			} else {
				Toast.makeText(MainOtherActiivty.this, "你已经评论过了",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.linSet6:
			Intent intentt = new Intent(MainOtherActiivty.this,
					XiuGaiNameActivity.class);
			startActivity(intentt);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.linSet3:
			mIntent.setClass(this, HelpActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linSet5:
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		case R.id.linSet2:
			mIntent.setClass(this, FollowActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.linSet4:
			String name = ConfigUtil.getUserName();
			int uid = ConfigUtil.getUserId();
			// Login is chosen when the name is empty or the id is 0; request codes 2 and 1 tell
			// apart which screen returned.
			if (TextUtils.isEmpty(name) || (uid == 0)) {
				mIntent.setClass(this, LoginActivity.class);
				startActivityForResult(mIntent, 2);
			} else {
				mIntent.setClass(this, ExitActivity.class);
				startActivityForResult(mIntent, 1);
			}
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		case R.id.image_wx:
			// The dialog is shown under an empty tag with only a positive button.
			DialogFragment dialogFragment = new FsfDialogFragment.Builder().setMessage("请在微信里搜索\"sample_account\"关注我们!")
					.setPositiveButton("确定", null).create();
			dialogFragment.show(getSupportFragmentManager(), "");
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Reverse slide applied to every finish, including the txtBack tap, mirroring the forward
		// slide used when screens are opened from here.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
}
