/*
 * A feedback form. The submit button checks only that the entered text is non-empty, then shows a
 * confirmation toast and closes the screen. Back simply closes it.
 */
package com.renmevex.caishen.maitreya;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends BaseFragmentActivity implements OnClickListener {

	private EditText editFeedContent;
	private Button btnSubmit;
	private Button btn_Back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "意见反馈");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		switch (viewID) {
		case R.id.btnSubmit:
			String content = editFeedContent.getText().toString();
			// Any non-empty text passes, including whitespace only, because the length is checked
			// without trimming.
			if (content.length() > 0) {
				Toast.makeText(getApplication(), "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplication(), "请填写您要反馈的内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_Back:
			finish();
			break;
		}
	}

	@Override
	public void findViewById() {
		editFeedContent = (EditText) findViewById(R.id.editFeedContent);
		btn_Back = (Button) findViewById(R.id.btn_Back);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btn_Back.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		TypeFaceUtil.setTypeface(this);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void setContentLayout() {
		// This layout must contain editFeedContent, btn_Back and btnSubmit, because findViewById
		// casts and uses all three.
		setContentView(R.layout.yaoyiyao);
	}
}
