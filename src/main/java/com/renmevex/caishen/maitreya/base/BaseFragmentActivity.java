/*
 * Base for the app's screens. On creation it opens the private preferences store named by
 * BaseApplication.mAppName, hides the title bar, then calls setContentLayout and findViewById in
 * that order, so subclasses look up views only after their layout is set. On resume and on pause
 * it broadcasts a music start or pause request, but only while ConfigUtil.getMusicSet() returns
 * false.
 */
package com.renmevex.caishen.maitreya.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.renmevex.caishen.maitreya.services.BackGroundServices;
import com.renmevex.caishen.maitreya.util.ConfigUtil;

/**
 * FragmentActivity基类定义，具体Activity继承于些类；
 * 
 */

public abstract class BaseFragmentActivity extends FragmentActivity{
	
	protected SharedPreferences mSharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharedPreferences = getSharedPreferences(BaseApplication.mAppName, Context.MODE_PRIVATE);
		// Window features must be requested before any content view is set, so this has to stay
		// ahead of setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentLayout();
		findViewById();
	}
	public abstract void setContentLayout();
	
	public abstract void findViewById();
	
	public abstract void getDataFromServer();

	
	@Override
	protected void onResume() {
		if(!ConfigUtil.getMusicSet()){
			Intent intent1 = new Intent("com.renmevex.caishen.maitreya.music"); 
			intent1.putExtra("option", BackGroundServices.MUSIC_START);
			sendBroadcast(intent1);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		if(!ConfigUtil.getMusicSet()){
			Intent intent1 = new Intent("com.renmevex.caishen.maitreya.music"); 
			intent1.putExtra("option", BackGroundServices.MUSIC_PAUSE);
			sendBroadcast(intent1);
		}
	}
}
