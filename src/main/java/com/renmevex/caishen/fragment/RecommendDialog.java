/*
 * Shows a one-tap promotion as a standalone Activity that borrows the dialog layout. onCreate
 * clears the "recommend" preference and draws a fixed, underlined message on a transparent window.
 * A tap on that message opens the download link in a viewer and closes this screen.
 */
package com.renmevex.caishen.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.util.PreferenceUtils;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

public final class RecommendDialog extends Activity implements
		View.OnClickListener {
	final String RECOMMEND_LINK = "http://shouji.360tpcdn.com/140913/d0e8b5c4ec5043425250da1124f3891f/com.buddha.sound_1.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferenceUtils.save(this, "recommend", false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, leaving only the layout's own background visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setWindowAnimations(R.style.custom_dialog_animation);
		setContentView(R.layout.qingfo_dialog);

		TextView textViewMessage = (TextView) this
				.findViewById(R.id.dialog_message);
		TypeFaceUtil.setTypeface(textViewMessage);
		textViewMessage.setVisibility(View.VISIBLE);
		SpannableString content = new SpannableString("体验最宁静的天籁之音，让您在忙碌中放松心灵，驱逐烦恼！！细心的定时设置，早晚课自动音乐提醒，让您更易亲近佛法。");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
		textViewMessage.setText(content);
		textViewMessage.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(RECOMMEND_LINK));
		startActivity(intent); 
		finish();
	}
}
