/*
 * Inflates `layout_tally` into itself and shows up to the first four characters of a string, each
 * in its own styled TextView added to the `content` container. `setText` can be called again and
 * replaces the previous characters.
 */
package com.renmevex.caishen.maitreya.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

public class TallyView extends FrameLayout {

	private LinearLayout mLayout;

	public TallyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TallyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TallyView(Context context, String text) {
		super(context);
		init();
		setText(text);
	}

	private void init() {
		View view = inflate(this.getContext(), R.layout.layout_tally, this);
		// Weight 1 with 15 px side margins lets several tallies share a LinearLayout parent's
		// space equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(15, 0, 15, 0);
		setLayoutParams(params);
		mLayout = (LinearLayout) view.findViewById(R.id.content);
	}

	public void setText(String text) {
		// Clearing first means repeated calls replace the characters instead of appending to them.
		mLayout.removeAllViews();
		// Longer text is cut to four characters: "Treasure" shows T, r, e, a. An empty string adds
		// no children.
		int length = (text.length() > 4) ? 4 : text.length();

		for (int i = 0; i < length; i++) {
			TextView name = new TextView(getContext());
			name.setText(text.subSequence(i, i + 1));
			name.setTextSize(20);
			name.setTextColor(Color.parseColor("#b60202"));
			TypeFaceUtil.setTypeface(name);
			mLayout.addView(name);
		}
	}
}
