/*
 * Lists the fu charms from a raw JSON resource and buys a tapped one for the current Fo with fobi.
 * onCreate copies each QifuBean's name, product id and description into the parallel arrays of one
 * ListItem of type TYPE_FU. Every item gets the same price from an integer resource. The activity
 * then reuses MainLiFoActivity's GongpinAdapter for the rows and its confirmBuy for the dialog and
 * the purchase.
 */
package com.renmevex.caishen.maitreya;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.bean.QifuBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * 祈福：祈福符（res/raw/qifu_products.json），用财富币请给当前的佛，佛前挂出符名
 */
public class MainQiFuActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView txtBack;
	private TextView txtTitle;
	private TextView tv_fobi;
	private ListView listViewFu;
	private ListItem mItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "祈福页面");
		List<QifuBean> fus = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(
				R.raw.qifu_products), StandardCharsets.UTF_8), new TypeToken<List<QifuBean>>() {}.getType());
		// Every fu costs the same. The per-item price array is filled only because the shared
		// adapter and confirmBuy read prices[index].
		int price = getResources().getInteger(R.integer.qifu_price);
		mItem = new ListItem();
		mItem.type = GongPinBean.TYPE_FU;
		// icons is left unset, so the shared adapter hides the picture on every row.
		mItem.names = new String[fus.size()];
		mItem.ids = new String[fus.size()];
		mItem.msgs = new String[fus.size()];
		mItem.prices = new double[fus.size()];
		for (int i = 0; i < fus.size(); i++) {
			mItem.names[i] = fus.get(i).getName();
			mItem.ids[i] = fus.get(i).getProductId();
			mItem.msgs[i] = fus.get(i).getDesc();
			mItem.prices[i] = price;
		}
		// An empty JSON array gives zero-length arrays and an empty list.
		listViewFu.setAdapter(new MainLiFoActivity.GongpinAdapter(this, mItem));
		listViewFu.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read on each resume, so the balance is current when returning from another screen.
		tv_fobi.setText(getString(R.string.gongpin_fobi, ConfigUtil.getFoBi()));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main_qifu);
	}

	@Override
	public void findViewById() {
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tv_fobi = (TextView) findViewById(R.id.tv_gongpin_fobi);
		listViewFu = (ListView) findViewById(R.id.listView_gongpin);
		TypeFaceUtil.setTypeface(txtTitle);
		txtBack.setOnClickListener(this);
	}

	@Override
	public void getDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txtBack) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mItem's arrays directly, because the list shows them in order.
		MainLiFoActivity.confirmBuy(this, mItem, position);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
	}
}
