package com.renmevex.caishen.maitreya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.renmevex.caishen.fragment.FoFragment;
import com.renmevex.caishen.maitreya.bean.FoBean;

import java.util.ArrayList;
import java.util.List;

public class FoPagerAdapter extends FragmentStatePagerAdapter {

    private List<FoFragment> mFoFragments = new ArrayList<FoFragment>();

    public FoPagerAdapter(FragmentManager fm, List<FoBean> fos) {
        super(fm);

        for (FoBean fo : fos) {
            mFoFragments.add(FoFragment.getinstance(fo));
        }
    }

    @Override
    public Fragment getItem(int arg0) {

        return mFoFragments.get(arg0);
    }

    @Override
    public int getCount() {

        return mFoFragments.size();
    }

    /**
     * 需要手动更改Item 添加item删除item后需要刷新
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}
