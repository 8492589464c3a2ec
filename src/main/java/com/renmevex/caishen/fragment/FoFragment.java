/*
 * Displays one FoBean as an altar page: onCreate reads the bean from the fragment arguments and
 * starts a network check, and onCreateView builds the views, loads couplet text from a bundled
 * JSON asset, shows each unexpired offering and fades the statue by the days since a stored record
 * time. Offerings are matched by product type and product name against static name-to-drawable
 * maps. MyHandler shrinks image_gp_xin as time passes since the bean's shang xiang date; onResume
 * starts that loop and onPause removes its pending messages. onClick routes three views to other
 * activities.
 */
package com.renmevex.caishen.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.maitreya.FoDetailsActivity;
import com.renmevex.caishen.maitreya.MainActivity;
import com.renmevex.caishen.maitreya.ShangXiangActivity;
import com.renmevex.caishen.maitreya.WishTowerActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.bean.QifutaMassageBean;
import com.renmevex.caishen.maitreya.custom.TallyView;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class FoFragment extends Fragment implements View.OnClickListener {

	private ImageView image_gp_xin;

	/**
	 * Each message recomputes the height of image_gp_xin from the bean's date and, while that date
	 * is non-zero, posts another message five seconds later. A zero date ends the loop until
	 * onResume sends a new message.
	 */
	static class MyHandler extends Handler { // 静态内部类，避免持有外部类的强引用
		/**
		 * 一天的毫秒数
		 */
		private static final long MILLIS_SPAN = 24 * 60 * 60 * 1000;
		/**
		 * 香的高度
		 */
		private static final int XIANG_HEIGHT = 200;

		private WeakReference<FoFragment> foFragment;

		public MyHandler(FoFragment foFragment) {
			this.foFragment = new WeakReference<FoFragment>(foFragment);//使用弱引用而不是持有Fragment的强引用
		}

		@Override
		public void handleMessage(Message msg) {
			FoFragment fragment = foFragment.get();
			
			// Compared with System.currentTimeMillis below, so the date is treated as epoch
			// milliseconds; 0 means none is set.
			long lastTime = fragment.mFoBean.getShangXiangDate();
			
			if(lastTime == 0L){
				//说明Fo上没有香
				ViewGroup.LayoutParams params = fragment.image_gp_xin
						.getLayoutParams();
				
				params.height = 0;
				
				fragment.image_gp_xin.setLayoutParams(params);
				
			} else {
				long now = System.currentTimeMillis();
				
				long timeSpan = now - lastTime;
				
				ViewGroup.LayoutParams params = fragment.image_gp_xin
						.getLayoutParams();
				
				// The height falls linearly over one day, e.g. 6 hours elapsed gives 200 - 200 *
				// 21,600,000 / 86,400,000 = 150. The product is a long because timeSpan is long,
				// so it cannot overflow int before the division.
				if (timeSpan < MILLIS_SPAN) {

					params.height = XIANG_HEIGHT - 
							(int) (XIANG_HEIGHT * timeSpan / (MILLIS_SPAN));
					
					fragment.image_gp_xin.setLayoutParams(params);
				} else {
					params.height = 0;
					
					fragment.image_gp_xin.setLayoutParams(params);
				}
				
				// What 0 matches the code that onPause removes, so pausing stops this
				// self-rescheduling.
				sendEmptyMessageDelayed(0, 5000l);//每隔5秒发送一个空消息
			}
		}
	}

	private TextView tv_duilieRight;
	private TextView tv_duilieleft;

	private TextView tv_name;

	/**
	 * Overwritten by every getinstance call, so all instances share the bean passed most recently.
	 */
	private static FoBean foBeann;

	/**
	 * Product name to drawable for the keyofdeng type. setGongpin only shows a deng offering whose
	 * name is a key here.
	 */
	private static HashMap<String, Integer> zhus = new HashMap<String, Integer>();

	static {
		zhus.put("香烛", R.drawable.gz_deng_xiangzhu);
		zhus.put("酥油灯", R.drawable.gz_deng_suyoudeng);
		zhus.put("莲花千佛灯", R.drawable.gz_deng_lhqfdeng);
	}

	/**
	 * Two different names map to the same lotus drawable.
	 */
	private static HashMap<String, Integer> huas = new HashMap<String, Integer>();

	static {
		huas.put("百合", R.drawable.gz_hua_baihe);
		huas.put("曼陀罗", R.drawable.gz_hua_mantuoluo);
		huas.put("荷花", R.drawable.gz_hua_lianhua);
		huas.put("莲花", R.drawable.gz_hua_lianhua);
	}

	private static HashMap<String, Integer> guos = new HashMap<String, Integer>();

	static {
		guos.put("苹果", R.drawable.gz_guo_pingguo);
		guos.put("寿桃", R.drawable.gz_guo_shoutao);
		guos.put("石榴", R.drawable.gz_guo_shiliu);
	}

	private static HashMap<String, Integer> shuis = new HashMap<String, Integer>();

	static {
		shuis.put("清茶", R.drawable.gz_shui_qingshui);
		shuis.put("雪山圣水", R.drawable.gz_shui_shengshui);
	}

	private static HashMap<String, Integer> xiangs = new HashMap<String, Integer>();

	static {
		xiangs.put("寿香", R.drawable.gz_xiang_shouxiang);
		xiangs.put("丹檀香", R.drawable.gz_xiang_tanxiang);
		xiangs.put("丁子香", R.drawable.gz_xiang_dingzixiang);
		xiangs.put("龙脑香", R.drawable.gz_xiang_longaoxiang);
	}

	/** 祈福符最多显示的个数 */
	private static final int MAX_FU_SIZE = 7;

	/**
	 * Read from the arguments in onCreate, so it is restored with the arguments when the fragment
	 * is recreated.
	 */
	private FoBean mFoBean;

	private LinearLayout layout_qifu;
	private ImageView image_foxiang;
	private ImageView image_gp_zhu;
	private ImageView image_gp_zhu2;
	private ImageView image_zhuguang1;
	private ImageView image_zhuguang2;
	private ImageView image_gp_shui;
	private ImageView image_gp_guo;
	private ImageView image_gp_xiang;
	private ImageView image_gp_hua;
	private ImageView image_gp_ta;
	private ImageView image_massage;
	AlphaAnimation animation;

	/**
	 * Created in onCreateView and driven by onResume and onPause.
	 */
	private Handler mHandler;

	/**
	 * Application context from onAttach. It is used for resources and as the source of onClick
	 * intents.
	 */
	private Context mContext;

	private QifutaMassageBean mQifutaMassageBean;

	private RelativeLayout layout_top_name;

	/**
	 * Stores the bean in the arguments under "fo", the key onCreate reads back. The fragment must
	 * be built here, otherwise getArguments returns null in onCreate.
	 */
	public static FoFragment getinstance(FoBean fo) {
		FoFragment foFragment = new FoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("fo", fo);
		foFragment.setArguments(bundle);

		foBeann = fo;

		return foFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mContext = activity.getApplicationContext();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mFoBean = (FoBean) getArguments().getSerializable("fo");

		// The result is stored for onClick and toggles image_massage.
		QifutaMassage();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.layout_main_item, container,
				false);

		tv_duilieRight = (TextView) rootView.findViewById(R.id.tv_duilieRight);
		tv_duilieleft = (TextView) rootView.findViewById(R.id.tv_duilieleft);

		TypeFaceUtil.setTypeface(tv_duilieRight);

		TypeFaceUtil.setTypeface(tv_duilieleft);

		tv_name = (TextView) rootView.findViewById(R.id.tv_name);

		image_gp_zhu = (ImageView) rootView.findViewById(R.id.image_gp_zhu);

		image_gp_guo = (ImageView) rootView.findViewById(R.id.image_gp_guo);

		image_gp_shui = (ImageView) rootView.findViewById(R.id.image_gp_shui);

		image_gp_xiang = (ImageView) rootView.findViewById(R.id.image_gp_xiang);

		image_gp_hua = (ImageView) rootView.findViewById(R.id.image_gp_hua);

		image_gp_ta = (ImageView) rootView.findViewById(R.id.image_gp_ta);

		image_massage = (ImageView) rootView.findViewById(R.id.image_massage);

		image_gp_zhu2 = (ImageView) rootView.findViewById(R.id.image_gp_zhu2);

		layout_qifu = (LinearLayout) rootView.findViewById(R.id.layout_qifu);
		image_foxiang = (ImageView) rootView.findViewById(R.id.image_foxiang);

		image_gp_xin = (ImageView) rootView.findViewById(R.id.image_gp_xin);

		image_zhuguang1 = (ImageView) rootView.findViewById(R.id.image_zhuguang1);
		image_zhuguang2 = (ImageView) rootView.findViewById(R.id.image_zhuguang2);
		layout_top_name = (RelativeLayout) rootView.findViewById(R.id.layout_top_name);
		TypeFaceUtil.setTypeface(tv_name);
		tv_name.setText( "弟子" + mFoBean.getRealname() + "供奉");
		// The bean's fo value is an index into R.array.fo_pics.
		image_foxiang.setBackgroundDrawable(getFoPic(mFoBean.getFo()));

		// Only fo values 0 to 4 load couplet text, each from the same-numbered JSON entry. Other
		// values leave both text views as inflated.
		if (mFoBean.getFo() == 0) {
			getsxInfo(0);
		} else if (mFoBean.getFo() == 1) {
			getsxInfo(1);
		} else if (mFoBean.getFo() == 2) {
			getsxInfo(2);
		} else if (mFoBean.getFo() == 3) {
			getsxInfo(3);
		} else if (mFoBean.getFo() == 4) {
			getsxInfo(4);
		}
		setGongpin(mFoBean.getGongpins());

		// The frame animation is set in code and then made to loop by setOneShot(false).
		image_gp_ta.setBackgroundResource(R.anim.frame);
		// 通过image_gp_ta控件获取背景图片
		AnimationDrawable animationTa = (AnimationDrawable) image_gp_ta
				.getBackground();
		// 开始动画
		animationTa.start();
		animationTa.setOneShot(false);
		image_gp_ta.setOnClickListener(this);
		layout_top_name.setOnClickListener(this);
		image_foxiang.setOnClickListener(this);

		// The censer's background comes from the layout and must be an AnimationDrawable for this
		// cast.
		ImageView image_censer = (ImageView) rootView.findViewById(R.id.image_censer);

		// 通过image_censer控件获取背景图片
		AnimationDrawable animationCenser = (AnimationDrawable) image_censer
				.getBackground();
		// 开始动画
		animationCenser.start();

		mHandler = new MyHandler(this);

		// A value of -1 means no record time has been saved under this key.
		long recordTimeStamp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE).getLong("shang_xiang_record_time", -1);
		if(recordTimeStamp != -1){

			try {
				int checkPool = daysBetween(recordTimeStamp);
				Log.e("DEVLOG","天数的差值为"+checkPool);
				// Alpha drops about 17 per day, from 255 at day 0 to 100 at day 9. Day 10 and any
				// negative difference from -10 to -1 take the else branch and get 83. Differences
				// of 11 days or more, either way, leave the alpha unchanged.
				if(checkPool< 11&&checkPool > -11){
					Log.e("checkPool", checkPool+"");
					if(checkPool == 0){
						image_foxiang.getBackground().setAlpha(255);
					}else if(checkPool == 1){
						image_foxiang.getBackground().setAlpha(238);
					}else if(checkPool == 2){
						image_foxiang.getBackground().setAlpha(220);
					}else if(checkPool == 3){
						image_foxiang.getBackground().setAlpha(203);
					}else if(checkPool == 4){
						image_foxiang.getBackground().setAlpha(185);
					}else if(checkPool == 5){
						image_foxiang.getBackground().setAlpha(168);
					}else if(checkPool == 6){
						image_foxiang.getBackground().setAlpha(151);
					}else if(checkPool == 7){
						image_foxiang.getBackground().setAlpha(134);
					}else if(checkPool == 8){
						image_foxiang.getBackground().setAlpha(117);
					}else if(checkPool == 9){
						image_foxiang.getBackground().setAlpha(100);
					}else{
						image_foxiang.getBackground().setAlpha(83);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("DEVLOG","没有记录");
		}
		
		return rootView;
	}

	/**
	 * The asset is read through the class loader. Entry id's "dui" string is split on commas, with
	 * part 0 going to the left view and part 1 to the right, e.g. "A,B" gives left A and right B.
	 * An id beyond the array raises a JSONException, which is caught and printed. A string without
	 * a comma throws ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	private void getsxInfo(int id) {

		try (InputStream abpath = this.getClass().getResourceAsStream("/assets/duilianfos.json")) {
			// Bytes are decoded with the platform default charset.
			String path = new String(InputStreamToByte(abpath));
			JSONArray arr = new JSONArray(path);
			String duilian = arr.getJSONObject(id).getString("dui");
			String[] left = duilian.split(",");

			tv_duilieRight.setText(left[1]);
			tv_duilieleft.setText(left[0]);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从输入流中获取字节数组
	 *
	 * @param is 输入流
	 * @return 读取到的字节数组
	 * @throws IOException
	 */
	private byte[] InputStreamToByte(InputStream is) throws IOException {
		// Reads one byte at a time until read returns -1. The caller's try-with-resources closes
		// the input stream.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/** 
     * 获取记录时间到今天之间的间隔天数 
     * @param start 记录时间的毫秒值 
     * @return 间隔天数 
     */  
    public static int daysBetween(long start) throws ParseException{  
		// Formatting to yyyy-MM-dd and parsing back cuts both times to local midnight, so the
		// result counts calendar days. For example, 23:00 yesterday and 01:00 today differ by 1,
		// not 0. A record time in the future gives a negative count.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date currentDate = sdf.parse(sdf.format(new Date()));
        Date recordDate = sdf.parse(sdf.format(new Date(start)));

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        long time1 = cal.getTimeInMillis();                 
        cal.setTime(recordDate);    
        long time2 = cal.getTimeInMillis();         
        long between_days = (time1-time2)/(1000*3600*24);
          
       // Converts the long day count to int.
       return Integer.parseInt(String.valueOf(between_days));   
    }  
   

	/**
	 * A "YES" status shows image_massage. A "NO" status, a null result or a failure hides it. Any
	 * other status leaves its visibility unchanged.
	 */
	private void QifutaMassage() {
		FSFApi api = new FSFApi();
		api.qifuta(new ApiCallback() {

			@Override
			public void onSuccess(Object object) {
				if (object != null) {
					mQifutaMassageBean = (QifutaMassageBean) object;
					if ("YES".equals(mQifutaMassageBean.getStatus())) {
						mQifutaMassageBean.getContent();
						image_massage.setVisibility(View.VISIBLE);
					} else if ("NO".equals(mQifutaMassageBean.getStatus())) {
						Log.e("QifutaMassage", "无祈福推送no");
						image_massage.setVisibility(View.GONE);
					}
				} else {
					Log.e("QifutaMassage", "无祈福推送1 ");
					image_massage.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e("QifutaMassage", "无祈福推送2 ");
				image_massage.setVisibility(View.GONE);
				error.printStackTrace();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();

		// Sends the first message right away, so the height is correct as soon as the page
		// resumes.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void onPause() {
		super.onPause();

		mHandler.removeMessages(0); // 防止在销毁Activity之前，可能产生的内存泄漏
	}

	/** 佛像图片缓存 */
	private static final SparseArray<SoftReference<Drawable>> foPicCache = new SparseArray<SoftReference<Drawable>>();

	/**
	 * The cache is static and keyed by index, so all instances share it. When the garbage
	 * collector clears a soft reference, the drawable is loaded again from the typed array, which
	 * is recycled after use.
	 */
	private Drawable getFoPic(int index) {

		SoftReference<Drawable> reference = FoFragment.foPicCache.get(index);

		if (reference != null) {

			Drawable drawable = reference.get();

			if (drawable != null) {

				Log.i("FoFragment-getFopic", "cache  hint");

				return drawable;
			}
		}
		Log.i("FoFragment-getFopic", "cache not hint");

		TypedArray pics = mContext.getResources().obtainTypedArray(
				R.array.fo_pics);
		Drawable drawable = pics.getDrawable(index);
		pics.recycle();

		FoFragment.foPicCache.put(index, new SoftReference<Drawable>(drawable));

		return drawable;
	}

	private void setGongpin(List<GongPinBean> gongpins) {

		if (gongpins != null) {

			for (GongPinBean bean : gongpins) {
				setGongpin(bean);
			}
		}
	}

	public void setGongpin(GongPinBean bean) {

		if (bean != null) {
			// Expects ISO-8601 UTC with a literal Z, e.g. 2000-01-01T00:00:00Z. If it cannot be
			// parsed, the offering is skipped.
			String getExpired_at = bean.getExpired_at();

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss'Z'");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));

			Date dateExpired;
			try {
				dateExpired = format.parse(getExpired_at);
			} catch (ParseException e) {
				e.printStackTrace();
				return;
			}

			// The check is inclusive: an offering is still shown at its exact expiry millisecond.
			if (System.currentTimeMillis() <= dateExpired.getTime()) {

				String type = bean.getProducttype();

				// A deng offering shows both zhu images with the same drawable and starts both
				// zhuguang background animations.
				if (type.equals("keyofdeng") && zhus.containsKey(bean.getProductname())) {
					image_gp_zhu.setVisibility(View.VISIBLE);
					image_gp_zhu2.setVisibility(View.VISIBLE);
					image_gp_zhu.setImageResource(zhus.get(
							bean.getProductname()).intValue());
					image_gp_zhu2.setImageResource(zhus.get(
							bean.getProductname()).intValue());
					image_zhuguang1.setVisibility(View.VISIBLE);
					AnimationDrawable animation1 = (AnimationDrawable)image_zhuguang1.getBackground();
					animation1.start();
					image_zhuguang2.setVisibility(View.VISIBLE);
					AnimationDrawable animation2 = (AnimationDrawable)image_zhuguang2.getBackground();
					animation2.start();

				} else if (type.equals("keyofshui") && shuis.containsKey(bean.getProductname())) {
					image_gp_shui.setVisibility(View.VISIBLE);
					image_gp_shui.setImageResource(shuis.get(
							bean.getProductname()).intValue());
				} else if (type.equals("keyofxiang") && xiangs.containsKey(bean.getProductname())) {
					Log.e("DEVLOG", "香的值" + xiangs.get(bean.getProductname()));
					image_gp_xiang.setVisibility(View.VISIBLE);
					image_gp_xiang.setImageResource(xiangs.get(
							bean.getProductname()).intValue());
					// image_gp_xin becomes visible only here. MyHandler then sets its height.
					image_gp_xin.setVisibility(View.VISIBLE);

				} else if (type.equals("keyofguo") && guos.containsKey(bean.getProductname())) {
					image_gp_guo.setVisibility(View.VISIBLE);
					image_gp_guo.setImageResource(guos.get(
							bean.getProductname()).intValue());
				} else if (type.equals("keyofhua") && huas.containsKey(bean.getProductname())) {
					image_gp_hua.setVisibility(View.VISIBLE);
					image_gp_hua.setImageResource(huas.get(
							bean.getProductname()).intValue());
				} else if (type.equals("keyoffu")) {

					// With 7 children, the first is removed before the add, so the count stays at
					// 7.
					if (layout_qifu.getChildCount() >= MAX_FU_SIZE) {
						layout_qifu.removeViewAt(0);
					}

					layout_qifu.addView(new TallyView(mContext, bean
							.getProductname()));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		int viewID = v.getId();
		switch (viewID) {
		case R.id.layout_top_name:
			mIntent.setClass(mContext, ShangXiangActivity.class);
			// Started from the host activity with MainActivity's request code, so the result goes
			// to the activity and not to this fragment.
			getActivity().startActivityForResult(mIntent, MainActivity.REQUEST_CODE_SHANG_XIANG);
			break;
		case R.id.image_foxiang:
			TypedArray pics = mContext.getResources().obtainTypedArray(R.array.fo_pics);
			// Passes the statue's resource id, or -1 if the entry is not a resource, together with
			// its index.
			mIntent.putExtra("ID", pics.getResourceId(mFoBean.getFo(), -1));
			pics.recycle();
			mIntent.putExtra("image", mFoBean.getFo());
			mIntent.setClass(mContext, FoDetailsActivity.class);
			startActivity(mIntent);
			getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.original);
			break;
		case R.id.image_gp_ta:
			// Content is passed only when the status is "YES" and content is non-null. Opening the
			// page then hides the message indicator.
			if (mQifutaMassageBean != null
					&& mQifutaMassageBean.getContent() != null
					&& mQifutaMassageBean.getStatus().equals("YES")) {
				mIntent.putExtra("content", mQifutaMassageBean.getContent());
				mIntent.setClass(mContext, WishTowerActivity.class);
				startActivity(mIntent);
				image_massage.setVisibility(View.GONE);
			} else {
				mIntent.setClass(mContext, WishTowerActivity.class);
				startActivity(mIntent);
			}
		// The image_gp_ta case has no break of its own and falls through to here, which only
		// breaks.
		default:

			break;
		}

	}
}
