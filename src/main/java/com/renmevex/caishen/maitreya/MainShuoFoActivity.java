/*
 * Hosts a YunChengFragment for the Fo's zodiac sign, passed in as the shuxiang extra, and closes
 * itself once that fragment is popped. Offerings bought from the fragment come back through
 * onActivityResult and are added to the current Fo's list.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.YunChengFragment;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 说佛：按佛的属相显示本周运程（YunChengFragment），运程页返回时关闭
 */
public class MainShuoFoActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "说佛页面");
		final FragmentManager fm = getSupportFragmentManager();
		YunChengFragment fragment = new YunChengFragment();
		Bundle args = new Bundle();
		// A missing shuxiang extra defaults to 0.
		args.putInt(YunChengFragment.SHU_XIANG, getIntent().getIntExtra("shuxiang", 0));
		fragment.setArguments(args);
		// Adding to the back stack makes the entry count 1 here; it returns to 0 only when this
		// fragment is popped.
		fm.beginTransaction().add(R.id.layout_shuofo, fragment).addToBackStack(null).commit();
		// 运程页的返回键弹出回退栈，栈空即回到主页
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if (fm.getBackStackEntryCount() == 0) {
					finish();
				}
			}
		});
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main_shuofo);
	}

	@Override
	public void findViewById() {
	}

	@Override
	public void getDataFromServer() {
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

	/** 运程页里礼佛/祈福（请求码 2）买到的供品加到当前的佛上 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MainActivity.REQUEST_CODE_LIFO_OR_QIFU && resultCode == RESULT_OK) {
			GongPinBean gongpinBean = (GongPinBean) data.getSerializableExtra(GongPinBean.GONGPIN_BEAN);
			List<GongPinBean> gongpins = BaseApplication.currentFo.getGongpins();
			// remove drops an entry equal to the new bean under GongPinBean.equals, if there is
			// one, before add appends the bean, so any equal entry is replaced and the bean ends
			// up last.
			gongpins.remove(gongpinBean);
			gongpins.add(gongpinBean);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
	}
}
