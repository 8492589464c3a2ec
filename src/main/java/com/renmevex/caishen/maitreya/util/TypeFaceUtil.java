/*
 * Loads one font from assets and applies it to a single TextView, to every TextView under a
 * ViewGroup by walking children recursively, or to a whole activity starting from its decor view.
 */
package com.renmevex.caishen.maitreya.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 字体工具：把 assets/fonts/fzl2jw.ttf 用到文字控件上
 */
public class TypeFaceUtil {
	private static final String FONT_PATH = "fonts/fzl2jw.ttf";
	private static Typeface mTypeface;

	/**
	 * Created on first use and then shared; synchronized so concurrent first calls create it only
	 * once.
	 */
	private static synchronized Typeface getTypeface(View view) {
		if (mTypeface == null) {
			mTypeface = Typeface.createFromAsset(view.getContext().getAssets(), FONT_PATH);
		}
		return mTypeface;
	}

	public static void setTypeface(TextView textView) {
		textView.setTypeface(getTypeface(textView));
	}

	public static void setTypeface(Activity activity) {
		// Only views already in the window are covered; views added later need another call.
		setTypeface((ViewGroup) activity.getWindow().getDecorView());
	}

	public static void setTypeface(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (child instanceof TextView) {
				setTypeface((TextView) child);
			} else if (child instanceof ViewGroup) {
				setTypeface((ViewGroup) child);
			}
		}
	}
}
