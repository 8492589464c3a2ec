/*
 * Pages through a list of FoBeans with one FoFragment per bean. The page count follows the list
 * size, and every page is treated as stale when the data changes.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.renmevex.caishen.fragment.FoFragment;
import com.renmevex.caishen.maitreya.bean.FoBean;

import java.util.List;

public class FoPagerAdapter extends FragmentStatePagerAdapter {

    // the live list of fos: a fo added or replaced later shows after notifyDataSetChanged
    private List<FoBean> mFos;

    public FoPagerAdapter(FragmentManager fm, List<FoBean> fos) {
        super(fm);
        mFos = fos;
    }

    @Override
    public Fragment getItem(int arg0) {

        // A new fragment is built from the bean whenever the pager needs this page created.
        return FoFragment.getinstance(mFos.get(arg0));
    }

    @Override
    public int getCount() {

        return mFos.size();
    }

    /**
     * 需要手动更改Item 添加item删除item后需要刷新
     */
    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop every existing page on
        // notifyDataSetChanged and rebuild each one through getItem, even pages whose bean did not
        // change.
        return PagerAdapter.POSITION_NONE;
    }

}
