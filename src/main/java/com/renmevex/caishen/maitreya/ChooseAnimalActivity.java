/*
 * Lets the user spin a twelve-position wheel and records the chosen position on the shared
 * MainActivity.mTempFoBean before moving on to ChooseFoxiangActivity. The base class's
 * setContentLayout and findViewById hooks set the layout and wire the buttons. onCreate looks up
 * the wheel image only after super.onCreate returns, so it depends on the layout being set by
 * then. Back clears mTempFoBean and closes the screen.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.custom.WheelMenu;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

public class ChooseAnimalActivity extends BaseFragmentActivity implements OnClickListener {

	private Button btn_Back, btn_next;
	private TextView tv_name;
	private WheelMenu wheelMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView wheel_image = (ImageView) findViewById(R.id.wheel);
		wheelMenu = new WheelMenu(getApplicationContext(), 12, R.drawable.wheel, wheel_image, true);

		MobclickAgent.onEvent(this, "Page_id", "登录页面");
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
	public void setContentLayout() {
		setContentView(R.layout.activity_choose_animal);
	}

	@Override
	public void findViewById() {
		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_name = (TextView) findViewById(R.id.tv_name);
		TypeFaceUtil.setTypeface(tv_name);
		btn_Back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		findViewById(R.id.dayuan_center).setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.dayuan_center:
		case R.id.btn_next:
			// The wheel's selection is shifted down by one before it is stored, so a selection of
			// 1 is saved as 0. Both the next button and the centre of the wheel take this path.
			MainActivity.mTempFoBean.setShuxiang(wheelMenu.getSelected() - 1);
			Intent intent = new Intent(ChooseAnimalActivity.this, ChooseFoxiangActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_Back:
			// Dropping the shared bean abandons the half-built entry. ChooseFoxiangActivity reads
			// mTempFoBean without a null check, so it must not be opened after this.
			MainActivity.mTempFoBean = null;
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the reverse slide after finishing, matching the slide-in used when screens open.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
