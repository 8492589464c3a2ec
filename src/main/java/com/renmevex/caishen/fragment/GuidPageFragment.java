/*
 * A guide-page fragment that fills its whole area with one drawable, whose resource id is passed
 * in through the fragment arguments.
 */
package com.renmevex.caishen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页：整页显示一张图片
 */
public class GuidPageFragment extends Fragment {

	private static final String DRAWABLE = "drawable";

	public static GuidPageFragment getInstance(int drawable) {
		GuidPageFragment fragment = new GuidPageFragment();
		Bundle bundle = new Bundle();
		// Stored in the arguments rather than in a field, so the id survives when the system
		// recreates the fragment.
		bundle.putInt(DRAWABLE, drawable);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		// FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(getArguments().getInt(DRAWABLE));
		return imageView;
	}
}
