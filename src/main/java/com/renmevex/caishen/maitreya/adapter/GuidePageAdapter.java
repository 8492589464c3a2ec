/*
 * Backs a ViewPager of guide pages with one GuidPageFragment for each resource id in the given
 * list, in list order.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renmevex.caishen.fragment.GuidPageFragment;

import java.util.ArrayList;

/**
 * 引导页 Viewpager Adpater
 */
public class GuidePageAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Integer> mViewRes;
	private Context mContext;

	public GuidePageAdapter(FragmentManager fm, ArrayList<Integer> viewList,
                            Context context) {
		super(fm);
		mViewRes = viewList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mViewRes.size();
	}

	@Override
	public Fragment getItem(int arg0) {

		// A new fragment is created for the resource id stored at this page index.
		GuidPageFragment guidePageFragment = GuidPageFragment
				.getInstance(mViewRes.get(arg0));
		return guidePageFragment;
	}

}
