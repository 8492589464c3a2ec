/*
 * Shows a ChooseFoFragment built from the shuxiang value stored earlier in
 * MainActivity.mTempFoBean. On confirmation it saves the chosen fo index into that same shared
 * bean and writes the bean to the database. The next button and the fragment's selection callback
 * both go through next(), which shows a confirm dialog; only its positive button commits anything.
 * After saving, a first run (the is_first preference still true) opens HelpActivity and uploads
 * the bean and its gongpins. Later runs return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.ChooseFoFragment;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.fragment.FsfDialogFragment.Builder;
import com.renmevex.caishen.fragment.FsfDialogFragment.OnClickListener;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChooseFoxiangActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btn_Back, btn_next;
	private TextView tv_name;
	private ChooseFoFragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets the slide-in-from-right animation for this screen's arrival, the mirror of the
		// slide used in finish().
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "选择护身佛页面");

		// mTempFoBean must be non-null here; the shuxiang stored by the previous screen decides
		// what the fragment shows.
		mFragment = ChooseFoFragment.getInstance(MainActivity.mTempFoBean.getShuxiang());
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment).commit();
		
		// Selecting an item in the fragment behaves exactly like pressing next, while page changes
		// are ignored.
		mFragment.setChooseFoListener(new ChooseFoFragment.ChooseFoListener() {
			@Override
			public void onFoSelecte(int position) {
				next();
			}

			@Override
			public void onFoChangeListener(int position) {
			}
		});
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
		setContentView(R.layout.activity_choose_foxiang);
	}

	@Override
	public void getDataFromServer() {
		
	}

	@Override
	public void findViewById() {
		btn_Back = (Button) findViewById(R.id.btn_Back);
		btn_next = (Button) findViewById(R.id.btn_next);
		tv_name = (TextView) findViewById(R.id.tv_name);
		TypeFaceUtil.setTypeface(tv_name);
		btn_Back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btn_next:
			next();
			break;
		case R.id.btn_Back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	public void next() {
		// The fragment's current item index is also used as an index into the fos string array, so
		// both must list the same entries in the same order.
		final int fo = mFragment.getCurrentItem();
		String foName = getResources().getStringArray(R.array.fos)[fo];
		// The confirm message is formatted with two arguments: the fo name first and the bean's
		// realname second.
		String message = getString(R.string.dialog_confirm_message, foName, MainActivity.mTempFoBean.getRealname());
		Builder builder = new Builder();
		builder.setTitle(R.string.dialog_confirm_tiltle);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(FsfDialogFragment dialog) {
				MainActivity.mTempFoBean.setFo(fo);
				// The bean is written before getId() is read below to tie each gongpin to this fo.
				MainActivity.mTempFoBean.writeToDb();
				finish();
				// This is the first-run branch; is_first is read with a default of true and is not
				// changed here. Every gongpin on the bean gets the new fo id and sequence 0, is
				// saved, then uploaded with 0 and "free".
				if (mSharedPreferences.getBoolean("is_first", true)) {
					startActivity(new Intent(getApplicationContext(), HelpActivity.class));
					MainActivity.isAddAction = false;
					FoBean foBean = MainActivity.mTempFoBean;
					FoUtils.uploadFo(foBean);
					List<GongPinBean> gongpins = MainActivity.mTempFoBean.getGongpins();
					for (GongPinBean bean : gongpins) {
						bean.setFo_id(foBean.getId());
						bean.setSequence(0);
						bean.writeToDb();
						BuyGongpinUtil.upLoadGongPin(0, "free", bean);
					}
				} else {
					Intent intent = new Intent(getApplicationContext(), MainActivity.class);
					// CLEAR_TOP brings an existing MainActivity forward and drops the screens
					// stacked above it.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
				dialog.dismiss();
			}
		});
		// Passing null gives the 重选 button no action of its own here, so nothing is saved and the
		// user stays on this screen.
		builder.setNegativeButton("重选", null);
		DialogFragment dialogFragment = builder.create();
		dialogFragment.show(getSupportFragmentManager(), "");
	}
}
