/*
 * Incense-offering screen for the Fo held in BaseApplication.currentFo. onCreate looks for an
 * unexpired "keyofxiang" offering; if there is none, it shows a non-cancelable dialog whose button
 * closes the activity. The ritual needs a finger on a hand button (isFirstDown), a second finger
 * on a hand button (isSecondDown), and an accelerometer reading above 12 on any axis. shangXiang
 * then runs once, guarded by isDone: it works out the coin reward, starts the falling coins, a
 * vibration and a looping glow animation, and opens a dialog. That dialog's confirm button records
 * the date, credits coins, persists the Fo and schedules a reminder alarm 23 hours later.
 */
package com.renmevex.caishen.maitreya;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.costomViews.FlyDownView;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShangXiangActivity extends BaseFragmentActivity implements View.OnClickListener, SensorEventListener {
	private TextView txtTitle;
	private TextView txtBack;
	private TextView tv_one;
	private Button btn_left_hand;
	private Button btn_right_hand;
	private Sensor mSensor;// 传感器对象

	private SensorManager sensorManager;
	private Vibrator vibrator;

	/**
	 * isFirstDown is set by the primary finger landing inside either hand button, and isSecondDown
	 * by a second finger doing the same; both must be true before a shake counts.
	 */
	private boolean isFirstDown = false;
	private boolean isSecondDown = false;

	/**
	 * Only shangXiang sets it true and nothing here resets it, so after the first trigger later
	 * sensor events are ignored and lifting a finger no longer overwrites the closing text.
	 */
	private boolean isDone = false; // 是否已完成上香

	@Override
	public void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.original);
		super.onCreate(savedInstanceState);
		// 如果还未请香，提示后退出
		FoBean foBean = BaseApplication.currentFo;
		boolean hasXiang = false;
		for(GongPinBean g:foBean.getGongpins()){
			if(g.getProducttype().equals("keyofxiang")) {
				// An offering counts only while the current time is before the time
				// getPeriodTimline derives from its expiry value; the loop stops at the first
				// valid one.
				if (System.currentTimeMillis() < BuyGongpinUtil.getPeriodTimline(g.getExpired_at()).getTime()) {
					hasXiang = true;
					break;
				}
			}
		}
		// The dialog does not stop onCreate, which carries on to register analytics and fetch the
		// sensor service; the activity closes only when the button is tapped.
		if (!hasXiang) {
			DialogFragment dialogFragment = new FsfDialogFragment.Builder()
					.setMessage("您还没有为" + foBean.getRealname() + "请香！").setCancelable(false)
					.setPositiveButton("确定",
							new FsfDialogFragment.OnClickListener() {
								@Override
								public void onClick(FsfDialogFragment fsfDialogFragment) {
									fsfDialogFragment.dismiss();
									ShangXiangActivity.this.finish();
								}
							}).create();
			dialogFragment.show(getSupportFragmentManager(), "");
		}
		MobclickAgent.onEvent(this, "Page_id", "上香页面");
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_shangxiang);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The accelerometer is registered here and unregistered in onPause, so readings arrive
		// only while the screen is in the foreground.
		mSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void findViewById() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtBack = (TextView) findViewById(R.id.txtBack);

		tv_one = (TextView) findViewById(R.id.tv_one);

		btn_left_hand = (Button) findViewById(R.id.btn_left_hand);
		btn_right_hand = (Button) findViewById(R.id.btn_right_hand);

		TypeFaceUtil.setTypeface(tv_one);
		TypeFaceUtil.setTypeface(txtTitle);

		txtBack.setOnClickListener(this);
		// The hand buttons are made non-clickable so they do not consume touches, which lets
		// presses on them reach this activity's onTouchEvent.
		btn_left_hand.setClickable(false);
		btn_right_hand.setClickable(false);
	}

	@Override
	public void getDataFromServer() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.txtBack:
			finish();
			break;

		default:
			break;
		}

	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Both hit rectangles are rebuilt on every touch event from the buttons' current layout
		// bounds.
		Rect rectLeft = new Rect(btn_left_hand.getLeft(), btn_left_hand.getTop(), //
				btn_left_hand.getRight(), btn_left_hand.getBottom());//

		Rect rectRight = new Rect(btn_right_hand.getLeft(), btn_right_hand.getTop(), //
				btn_right_hand.getRight(), btn_right_hand.getBottom());//

		// Masking removes the pointer index bits, so the pointer cases match whichever finger went
		// down or up.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			if (rectLeft.contains((int) event.getX(), (int) event.getY()) || //
					rectRight.contains((int) event.getX(), (int) event.getY())) {
				isFirstDown = true;

			} else {
				isFirstDown = false;
			}
			break;
		// Lifting any finger clears only isSecondDown and restores the prompt; for example, first
		// finger on the left button, second on the right, then the second is lifted: the shake is
		// disarmed until another finger lands on a button.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			isSecondDown = false;
			if (!isDone) {
				tv_one.setText("请按住屏幕两侧，默念心中的愿望");
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 触摸屏第二只手操作

			// Pointer index 1 is the second finger currently on screen, which is checked against
			// both buttons.
			if (rectLeft.contains((int) event.getX(1), (int) event.getY(1)) || //
					rectRight.contains((int) event.getX(1), (int) event.getY(1))) {
				isSecondDown = true;

				tv_one.setText("请拿住手机拜一拜上香！");
			} else {
				isSecondDown = false;
			}

			break;
		default:
			break;
		}

		// Every touch is consumed, so the activity keeps receiving the pointer events the gesture
		// depends on.
		return true;

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();// 传感器类型
		float[] values = event.values;// 传感器数据

		// Accelerometer values include gravity of about 9.8, so a phone lying still stays under 12
		// on every axis; only a jolt such as a bow pushes an axis past 12 and triggers the
		// offering.
		if (sensorType == Sensor.TYPE_ACCELEROMETER && !isDone && isFirstDown && isSecondDown) {
			if (Math.abs(values[0]) > 12 || //
					Math.abs(values[1]) > 12 || //
					Math.abs(values[2]) > 12) {

				Log.d("sensor x ", "============ values[0] = " + values[0]);
				Log.d("sensor y ", "============ values[1] = " + values[1]);
				Log.d("sensor z ", "============ values[2] = " + values[2]);

				shangXiang();

			}

		}
	}

	/**
	 * start registers at the faster SENSOR_DELAY_GAME rate, and only once onResume has obtained a
	 * sensor; stop removes the listener.
	 */
	public void start() {
		if (mSensor != null) {
			sensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private void shangXiang() {
		// 燃香
		int foCoin = 40;

		// 连续上香的额外奖励
		List<Date> shangXiangDateList = FobiTaskUtil.getShangXiangDateList() ;
		// Streak bonus: only when the last recorded date falls on yesterday, add ten per recorded
		// date, capped at 70 once there are more than seven; for example, 3 dates give 40+30=70
		// and 10 dates give 40+70=110.
		if(shangXiangDateList != null && shangXiangDateList.size() != 0) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// One day is subtracted from now, and both sides are formatted as yyyyMMdd, so the
			// time of day plays no part in the comparison.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			String nowTime = DateFormat.format("yyyyMMdd", calendar).toString();
			String lastTime = DateFormat.format("yyyyMMdd", shangXiangDateList.get(shangXiangDateList.size() - 1)).toString();
			Log.e("KELVO", "连续上香 " + shangXiangDateList.size() + " 天 " + nowTime + " <现在时间-1 最后一次时间> " + lastTime);
			if (nowTime.equals(lastTime)) {
				foCoin += shangXiangDateList.size() > 7 ? 70 : shangXiangDateList.size() * 10;
			}
		}
		final FlyDownView flyDownView = new FlyDownView(this, FlyDownView.Amount.MEDIUM, R.drawable.yuanbao);
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The falling-coin view is added directly to the window manager with its own layout
		// parameters; the dialog's confirm handler removes it before finishing.
		windowManager.addView(flyDownView, flyDownView.getWindowLayoutParams());

		isDone = true;
		tv_one.setText("愿以此功德，庄严净佛土　\n上报四重恩，下济三途苦！");
		// 控制震动时长
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000);

		// 佛光动画
		ImageView imageViewFoGuang = (ImageView) findViewById(R.id.imageView_foguan);
		// The frame animation is set as the background and read back as an AnimationDrawable;
		// setOneShot(false) makes it loop after start.
		imageViewFoGuang.setBackgroundResource(R.anim.fo_guang);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageViewFoGuang.getBackground();
		animationDrawable.start();
		// 是否循环
		animationDrawable.setOneShot(false);
		// A final copy is needed so the anonymous click listener can capture the reward.
		final int foCoins = foCoin;
		FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
		DialogFragment fsfDialogFragment1 = builder.setMessage("祝愿六时吉祥，福慧双增！\n 今日赠送财富币" + foCoin)
				.setPositiveButton("确定", new FsfDialogFragment.OnClickListener() {
					@Override
					public void onClick(FsfDialogFragment fsfDialogFragment) {
						fsfDialogFragment.dismiss();
						setResult(RESULT_OK);
						windowManager.removeView(flyDownView);
						ShangXiangActivity.this.finish();

						// The reward decision reads the stored date before setShangXiangDate
						// overwrites it below, so this check has to stay ahead of that call.
						if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShangXiangDate())) {// 上香任务第一次做
							Log.e("KELVO", "本次增加的财富币数量 " + foCoins);
							ConfigUtil.addFobi(foCoins);
						}

						Date date = new Date();
						FobiTaskUtil.setShangXiangDate(date);

						// The same time is also written to the "setting" preferences; commit
						// writes synchronously.
						SharedPreferences sharedPreferences = getSharedPreferences("setting", 0);
						SharedPreferences.Editor writer = sharedPreferences.edit();
						writer.putLong("shang_xiang_record_time", date.getTime());
						writer.commit();
						// 设置通知，时间为 23 小时后
						long when = date.getTime();
						BaseApplication.currentFo.setShangXiangDate(when);
						BaseApplication.currentFo.writeToDb();
						AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						Intent intent = new Intent("com.renmevex.caishen.maitreya.receiver.NotificationReceiver");
						// The Fo's sequence is used as the request code, so each Fo has its own
						// pending intent, and setting an alarm again for the same one replaces the
						// earlier alarm.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(ShangXiangActivity.this.getApplicationContext(), BaseApplication.currentFo
								.getSequence(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
						// INTERVAL_HOUR is 3,600,000 ms, so the reminder fires 82,800,000 ms after
						// the offering; RTC_WAKEUP wakes the device for it.
						alarmManager.set(AlarmManager.RTC_WAKEUP, when + AlarmManager.INTERVAL_HOUR * 23, pendingIntent);

						Calendar calendar = Calendar.getInstance();
						calendar.getTimeInMillis();
						int[] num = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get
								(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)};

					}
				}).setCancelable(false).create();
		fsfDialogFragment1.show(getSupportFragmentManager(), "");
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
	}

}
