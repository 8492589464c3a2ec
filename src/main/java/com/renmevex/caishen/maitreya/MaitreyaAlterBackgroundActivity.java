/*
 * Lists the Fos through MaitreyaAlterBackgroundAdapter. When one is tapped, it passes that row's
 * position and the image extra to MainActivity.replaceFo, then closes.
 */
package com.renmevex.caishen.maitreya;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.adapter.MaitreyaAlterBackgroundAdapter;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

/**
 * 更换佛像：列出已请的佛，选中的那一个换成详情页里看的佛像
 */
public class MaitreyaAlterBackgroundActivity extends BaseFragmentActivity {

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_maitreya_alter_background);
	}

	@Override
	public void findViewById() {
		TypeFaceUtil.setTypeface(this);
		ListView listView = (ListView) findViewById(R.id.lv_alter_fos);
		listView.setAdapter(new MaitreyaAlterBackgroundAdapter(this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index in the adapter; a missing image extra is passed on as
				// -1.
				MainActivity.replaceFo(position, getIntent().getIntExtra("image", -1));
				finish();
			}
		});
	}

	@Override
	public void getDataFromServer() {

	}
}
