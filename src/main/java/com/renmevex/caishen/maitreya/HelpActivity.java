/*
 * Shows a five-page image guide in a ViewPager with looping-free background audio, and rewards the
 * user when the last page is reached. The base class drives setup: onCreate expects
 * setContentLayout to have created and started the MediaPlayer and findViewById to have bound the
 * pager before setGuidePage runs. A phone-state receiver pauses and resumes that same player
 * around calls. Selecting the final page overlays a falling-coin view and shows a non-cancelable
 * dialog. The dialog's button removes the overlay, leaves via finish, and records that the guide
 * was seen.
 */
package com.renmevex.caishen.maitreya;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.adapter.GuidePageAdapter;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.costomViews.FlyDownView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HelpActivity extends BaseFragmentActivity {

	private GuidePageAdapter guidePageAdapter;
	/**
	 * Drawable ids in page order; its size fixes which index counts as the last page.
	 */
	private ArrayList<Integer> guideViewList;
	public ViewPager guideGallery;
	private MediaPlayer mediaPlayer;
	private SharedPreferences preferences;
	private InComingCallsListener mInComingCallsListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInComingCallsListener = new InComingCallsListener();
		// The receiver lives from here until onDestroy, so it only ever sees a player that has not
		// been released.
		registerReceiver(mInComingCallsListener, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		MobclickAgent.onEvent(HelpActivity.this, "Page_id", "帮助页面");
		// setGuidePage dereferences guideGallery, so this needs findViewById to have run during
		// super.onCreate.
		setGuidePage();
		// With five images this gives 4, the zero-based index of the last page.
		allPage = guideViewList.size()-1;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void setContentLayout() {
		this.setContentView(R.layout.activity_help);
		// The player is created and started together, so audio begins as soon as the layout is
		// set, and the other methods assume it is non-null.
		mediaPlayer = MediaPlayer.create(this, R.raw.zhongsheng);
		mediaPlayer.start();
	}

	@Override
	public void getDataFromServer() {

	}



	/**
	 * Stays 0 until onCreate sets it.
	 */
	private int allPage = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mInComingCallsListener);
		// Released only after the receiver is unregistered, so no broadcast can reach a released
		// player.
		mediaPlayer.release();
	}
	@Override
	public void findViewById() {
		guideGallery = (ViewPager) findViewById(R.id.guideGallery);
		guideGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// For example, with five pages, swiping onto index 4 triggers the reward.
				if (arg0 == allPage) {
					final FlyDownView flyDownView = new FlyDownView(HelpActivity.this,
							FlyDownView.Amount.MEDIUM, R.drawable.jingbi);
					final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					// The overlay is attached straight to the window manager, so it stays on
					// screen until removeView is called explicitly.
					windowManager.addView(flyDownView, flyDownView.getWindowLayoutParams());
					FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
					builder.setMessage("你运气真好,获得888金币")
							.setPositiveButton("确定",new FsfDialogFragment.OnClickListener() {
						
						@Override
						public void onClick(FsfDialogFragment dialog) {
							dialog.dismiss();
							windowManager.removeView(flyDownView);
							// A missing key counts as true, so a first run goes on to MainActivity
							// rather than just closing.
							if (mSharedPreferences.getBoolean("is_first", true)) {
								Intent intent = new Intent(HelpActivity.this, MainActivity.class);
								// If MainActivity is already in the back stack, the activities
								// above it are cleared instead of stacking a second copy.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								finish();
							}
							// finish only schedules the close, so this write still runs and marks
							// the guide as shown.
							preferences = getSharedPreferences("whether_the_boot_page",Context.MODE_PRIVATE);
							preferences.edit().putBoolean("boot_page",true).commit();
						}
					});
					// Blocking back and outside taps makes the button the only way out, which is
					// the only path that removes the overlay.
					builder.setCancelable(false);
					DialogFragment fomDialog = builder.create();
					fomDialog.show(getSupportFragmentManager(), "");
				}
			}
		});
	}



	/**
	 * 设置引导页
	 */
	public void setGuidePage() {
		guideGallery.setVisibility(View.VISIBLE);
		guideViewList = new ArrayList<Integer>();
		guideViewList.add(R.drawable.ydt_a);
		guideViewList.add(R.drawable.ydt_b);
		guideViewList.add(R.drawable.ydt_c);
		guideViewList.add(R.drawable.ydt_d);
		guideViewList.add(R.drawable.ydt_e);
		guidePageAdapter = new GuidePageAdapter(getSupportFragmentManager(),
				guideViewList, this);
		guideGallery.setAdapter(guidePageAdapter);
	}
	@Override
	public void finish() {
		super.finish();
		// Stopping here ends the sound as soon as the page is left, ahead of the later release in
		// onDestroy.
		mediaPlayer.stop();
		this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	private final class InComingCallsListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Ringing and off-hook both pause playback only when it is playing, and idle starts it
			// again only when it is not, so repeated broadcasts do nothing extra.
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING) && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			if (state.equals( TelephonyManager.EXTRA_STATE_OFFHOOK) && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		}
	}
}
