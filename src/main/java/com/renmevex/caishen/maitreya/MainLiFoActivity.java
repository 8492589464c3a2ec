/*
 * Shows the offering kinds read from a raw JSON resource as a looping category gallery above a
 * list of the selected kind's offerings, and buys a tapped offering for the current Fo with fobi
 * after a confirm dialog. onCreate parses the kinds, resolves each picture name to a drawable id
 * and builds the gallery categories. Selecting a category swaps the item shown by the list
 * adapter. A confirmed purchase deducts fobi, records a GongPinBean in the database, uploads it
 * and returns it as the activity result before finishing. MainQiFuActivity also uses confirmBuy
 * and GongpinAdapter.
 */
package com.renmevex.caishen.maitreya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.adapter.CategoryListAdapter;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.bean.ProductListCategoryBean;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zenvinor.custom.DetailGallery;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * 礼佛：灯、花、果、水、香五类供品（res/raw/lifo_products.json），用财富币请给当前的佛
 */
public class MainLiFoActivity extends BaseFragmentActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/** 一类供品，pics 为各供品的图片名 */
	static class Kind extends ListItem {
		/**
		 * Drawable names, one per offering. onCreate turns them into icons, and there must be at
		 * least as many as names, because the adapter reads icons at each row position.
		 */
		String[] pics;
	}

	private TextView txtBack;
	private TextView txtTitle;
	private TextView tv_fobi;
	private DetailGallery galleryCategory;
	private ListView listViewProducts;
	private CategoryListAdapter mCategoryAdapter;
	private GongpinAdapter mProductAdapter;
	private Kind[] mKinds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Page_id", "礼佛页面");
		// Gson parses straight into Kind objects, so the JSON field names must match the fields of
		// Kind and its ListItem parent.
		mKinds = new Gson().fromJson(new InputStreamReader(getResources().openRawResource(R.raw.lifo_products),
				StandardCharsets.UTF_8), Kind[].class);
		ArrayList<ProductListCategoryBean> categories = new ArrayList<ProductListCategoryBean>();
		for (int i = 0; i < mKinds.length; i++) {
			Kind kind = mKinds[i];
			kind.icons = new int[kind.pics.length];
			for (int j = 0; j < kind.pics.length; j++) {
				// getIdentifier returns 0 for an unknown name; GongpinAdapter then hides the
				// picture for that row instead of failing.
				kind.icons[j] = getResources().getIdentifier(kind.pics[j], "drawable", getPackageName());
			}
			ProductListCategoryBean category = new ProductListCategoryBean();
			category.mTitle = kind.title;
			category.mCategorytitle = kind.type;
			category.type = i;
			categories.add(category);
		}
		// The list starts on the first kind. The view fields used here are expected to be bound by
		// the time super.onCreate returns.
		mProductAdapter = new GongpinAdapter(this, mKinds[0]);
		listViewProducts.setAdapter(mProductAdapter);
		listViewProducts.setOnItemClickListener(this);
		mCategoryAdapter = new CategoryListAdapter(categories, this, galleryCategory);
		galleryCategory.setAdapter(mCategoryAdapter);
		galleryCategory.setOnItemSelectedListener(this);
		// 分类循环显示，从中间的“灯”开始
		int middle = Integer.MAX_VALUE / 2;
		// Picks a position near the middle that is a multiple of the kind count, so it maps to the
		// first kind. With five kinds, middle is 1073741823 and middle % 5 is 3, so the selection
		// is 1073741820, and 1073741820 % 5 is 0.
		galleryCategory.setSelection(middle - middle % mKinds.length);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Read again on every resume, so a balance that changed while another screen was on top
		// shows here.
		tv_fobi.setText(getString(R.string.gongpin_fobi, ConfigUtil.getFoBi()));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main_lifo);
	}

	@Override
	public void findViewById() {
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		tv_fobi = (TextView) findViewById(R.id.tv_gongpin_fobi);
		galleryCategory = (DetailGallery) findViewById(R.id.gallery_lifo_category);
		listViewProducts = (ListView) findViewById(R.id.listView_gongpin);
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
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The gallery position can be far beyond the kind count, and the remainder maps it back to
		// a kind: position 1073741821 with five kinds gives index 1.
		mProductAdapter.item = mKinds[position % mKinds.length];
		mProductAdapter.notifyDataSetChanged();
		mCategoryAdapter.refreshData();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the arrays of the current kind, since the list shows
		// mProductAdapter.item.
		confirmBuy(this, mProductAdapter.item, position);
	}

	@Override
	public void finish() {
		super.finish();
		// buy also calls finish, so the slide-out animation follows a purchase as well.
		overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
	}

	/** 确认后用财富币请供品 */
	static void confirmBuy(final BaseFragmentActivity activity, final ListItem item, final int index) {
		// Prices are stored as doubles and truncated to whole fobi, so 9.9 is charged and shown as
		// 9.
		final int price = (int) item.prices[index];
		// The number of days the offering lasts, taken from an integer resource; it is shown in
		// the dialog and passed on to the purchase.
		final int days = activity.getResources().getInteger(R.integer.gongpin_days);
		FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
		// Needs BaseApplication.currentFo to be set, since its real name goes into the message.
		builder.setMessage(activity.getString(R.string.gongpin_confirm, price,
				BaseApplication.currentFo.getRealname(), item.names[index], days));
		builder.setPositiveButton("确定", new FsfDialogFragment.OnClickListener() {
			@Override
			public void onClick(FsfDialogFragment fsfDialogFragment) {
				fsfDialogFragment.dismiss();
				buy(activity, item, index, price, days);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show(activity.getSupportFragmentManager(), "buy");
	}

	/**
	 * Called only after confirmation, and the order of steps matters. Fobi is deducted first, and
	 * nothing is recorded if that fails. The bean is tied to the current Fo's id and sequence
	 * before it is written to the database and uploaded. The caller then receives it under
	 * GONGPIN_BEAN with RESULT_OK.
	 */
	private static void buy(Activity activity, ListItem item, int index, int price, int days) {
		// 财富币不够时 addFobi 不扣币并返回 false
		if (!ConfigUtil.addFobi(-price)) {
			Toast.makeText(activity, R.string.gongpin_fobi_short, Toast.LENGTH_SHORT).show();
			return;
		}
		FoBean fo = BaseApplication.currentFo;
		GongPinBean bean = BuyGongpinUtil.getGongPinBean(item.names[index], item.type, item.ids[index], days);
		bean.setFo_id(fo.getId());
		bean.setSequence(fo.getSequence());
		bean.writeToDb();
		BuyGongpinUtil.upLoadGongPin(fo.getSequence(), "fobi", bean);
		Intent data = new Intent();
		data.putExtra(GongPinBean.GONGPIN_BEAN, bean);
		activity.setResult(RESULT_OK, data);
		activity.finish();
	}

	/** 一类供品的列表：图片、名字、价格、说明 */
	static class GongpinAdapter extends BaseAdapter {
		ListItem item;
		private Context mContext;

		GongpinAdapter(Context context, ListItem item) {
			mContext = context;
			this.item = item;
		}

		@Override
		public int getCount() {
			// names sets the row count. icons, prices and msgs are read at the same position, so
			// each must be at least as long as names.
			return item.names.length;
		}

		@Override
		public Object getItem(int position) {
			return item.names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view in the row is set on each call, including the
			// picture's visibility.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gongpin, parent, false);
			}
			ImageView pic = (ImageView) convertView.findViewById(R.id.iv_gongpin_pic);
			// icons is null for items built without pictures, such as the fu list, and those rows
			// hide the picture.
			if (item.icons != null && item.icons[position] != 0) {
				pic.setVisibility(View.VISIBLE);
				pic.setImageResource(item.icons[position]);
			} else {
				pic.setVisibility(View.GONE);
			}
			((TextView) convertView.findViewById(R.id.tv_gongpin_name)).setText(item.names[position]);
			((TextView) convertView.findViewById(R.id.tv_gongpin_price)).setText(
					mContext.getString(R.string.gongpin_price, (int) item.prices[position]));
			((TextView) convertView.findViewById(R.id.tv_gongpin_msg)).setText(item.msgs[position]);
			return convertView;
		}
	}
}
