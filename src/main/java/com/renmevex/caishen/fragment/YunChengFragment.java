/*
 * Shows a swipeable list of text entries, one page per entry, opened at the index passed in the
 * SHU_XIANG argument. getYuncheng loads the list from a cache keyed by year and week, or fetches
 * it from FSFApi and caches it. Either path then calls setAdapter, which fills the pager and keeps
 * share_content in step with the selected page. The buttons share the text with a daily coin
 * reward, pop the back stack, or open two other activities.
 */
package com.renmevex.caishen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.MainActivity;
import com.renmevex.caishen.maitreya.MainLiFoActivity;
import com.renmevex.caishen.maitreya.MainQiFuActivity;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.ObjectCacheUtil;
import com.renmevex.caishen.maitreya.util.ShareUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class YunChengFragment extends Fragment implements View.OnClickListener {

	private Button btnBack;
	private TextView textView1;

	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private YunChengPageAdapter mAdapter;
	private Button btn_bot_lifo;
	private Button btn_bot_qifu;

	private TextView share_content;
	private Button btn_share;
	/**
	 * Argument key for the starting page index; getInt returns 0 when the key is absent.
	 */
	public static final String SHU_XIANG = "shuxiang";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main_yunchen, container, false);
		findViewById(view);
		// getArguments must be non-null, and the index must be below the list size, since both
		// load paths call contents.get with it.
		int shu_xiang = getArguments().getInt(SHU_XIANG);
		getYuncheng(shu_xiang);
		MobclickAgent.onEvent(getActivity(), "Page_id", "帮助页面");
		return view;
	}
	
	private void setAdapter(int shu_xiang, final ArrayList<String> contents) {
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		mAdapter = new YunChengPageAdapter(getChildFragmentManager(), contents);
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(shu_xiang);
		mIndicator.setCurrentItem(shu_xiang);
		// Registered on the indicator, which is bound to the pager; each selection copies that
		// page's text into share_content, so swiping to index 3 shows contents.get(3).
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				share_content.setText(contents.get(index));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	// 运程按年份和周数缓存，无缓存时从网络获取
	private void getYuncheng(final int shu_xiang) {
		Calendar c = Calendar.getInstance();
		// Weeks start on Monday, so the key changes each Monday and a new week's list is fetched
		// once; for example, week 12 gives "yuncheng-<year>-12". Late-December days in week 1 take
		// the next year, whose week 1 they are.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		int year = c.get(Calendar.YEAR) + (c.get(Calendar.WEEK_OF_YEAR) == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0);
		final String cache_key = "yuncheng-" + year + "-" + c.get(Calendar.WEEK_OF_YEAR);
		@SuppressWarnings("unchecked")
		ArrayList<String> yuncheng = (ArrayList<String>) ObjectCacheUtil.readObject(cache_key);
		if (yuncheng != null) {
			share_content.setText(yuncheng.get(shu_xiang));
			setAdapter(shu_xiang, yuncheng);
		} else {
			// When offline with no cache, only a toast appears and the pager stays empty.
			if (NetworkUtils.getNetworkState(getActivity()) == NetworkUtils.TYPE_NO) {
				Toast.makeText(getActivity(), R.string.no_error, Toast.LENGTH_SHORT).show();
			} else {
				FSFApi api = new FSFApi();
				// Only the week number is sent; the year appears only in the cache key.
				api.showally(c.get(Calendar.WEEK_OF_YEAR), new ApiCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object object) {
						ArrayList<String> contents =  (ArrayList<String>) object;
						share_content.setText(contents.get(shu_xiang));
						setAdapter(shu_xiang, contents);
						// Cached after display, so the next open in the same week skips the
						// request.
						ObjectCacheUtil.cache(cache_key, contents);
					}

					// A failure is told in a toast, leaves the pager empty and caches nothing,
					// so the next open retries.
					@Override
					public void onFailure(Throwable error, String content) {
						if (isAdded()) {
							Toast.makeText(getActivity(), "网络失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	public void findViewById(View view) {
		btnBack = (Button) view.findViewById(R.id.btnBack);
		textView1 = (TextView) view.findViewById(R.id.textView1);
		btn_share = (Button) view.findViewById(R.id.btn_share);
		btn_bot_lifo = (Button) view.findViewById(R.id.btn_bot_lifo);
		btn_bot_qifu = (Button) view.findViewById(R.id.btn_bot_qifu);
		share_content = (TextView) view.findViewById(R.id.share_content);
		mPager = (ViewPager) view.findViewById(R.id.viewPager);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		TypeFaceUtil.setTypeface(textView1);
		TypeFaceUtil.setTypeface(share_content);
		btnBack.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		btn_bot_lifo.setOnClickListener(this);
		btn_bot_qifu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btn_share:
			share();
			break;
		case R.id.btnBack:
			getFragmentManager().popBackStack();
			break;
		case R.id.btn_bot_lifo:
			mIntent.setClass(getActivity(), MainLiFoActivity.class);
			// Started through the host activity with request code 2, so the result goes to the
			// activity's onActivityResult, not to this fragment's.
			getActivity().startActivityForResult(mIntent, MainActivity.REQUEST_CODE_LIFO_OR_QIFU);
			break;
		case R.id.btn_bot_qifu:
			mIntent.setClass(getActivity(), MainQiFuActivity.class);
			getActivity().startActivityForResult(mIntent, MainActivity.REQUEST_CODE_LIFO_OR_QIFU);
			break;

		}
	}

	public void share() {
		UMSocialService mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		mController.setShareContent("密码http://fo.app.example/yc/");
		mController.setShareMedia(new UMImage(getActivity(),
				R.drawable.ic_launcher));

		ShareUtil.sharebt(mController, getActivity(),
				"http://fo.app.example/yc/密 大苏打");
		mController.openShare(getActivity(), false);
		// 每天首次分享奖励佛币
		if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShareYunchengDate())) {
			// Adds 80 only when isNextDay accepts the stored date of the last share; the date is
			// rewritten after every share, whether or not the reward was given.
			ConfigUtil.addFobi(80);
		}
		FobiTaskUtil.setShareYunchengDate(new Date());
	}
	
	public static class PageFragment extends Fragment {
		
		/**
		 * The text is stored in the arguments, which a restored page gets back, and shown by onCreateView.
		 */
		public static PageFragment getInstance(String string) {
			PageFragment fragmentPage = new PageFragment();
			fragmentPage.setContent(string);
			return fragmentPage;
		}
		
		private void setContent(String string) {
			Bundle args = new Bundle();
			args.putString("content", string);
			setArguments(args);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.layout_yuncheng, container,
					false);
			TextView textView = (TextView) view.findViewById(R.id.textView);
			textView.setText(getArguments().getString("content"));
			TypeFaceUtil.setTypeface(textView);
			return view;
		}
	}

	static class YunChengPageAdapter extends FragmentPagerAdapter {

		private ArrayList<String> contents;
		
		public YunChengPageAdapter(FragmentManager fm, ArrayList<String> contents) {
			super(fm);
			this.contents = contents;
		}
		
		@Override
		public Fragment getItem(int position) {
			PageFragment fragment = PageFragment.getInstance(contents.get(position));
			return fragment;
		}

		@Override
		public int getCount() {
			return contents.size();
		}
	}
}
