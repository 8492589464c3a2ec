/*
 * Main screen that pages through the FoBean records held in the static mData list with a ViewPager
 * and dot indicator, and sends most button taps on to other activities. onCreate starts the daily
 * foyu fetch, loads mData through FoUtils, wires the adapter and indicator, starts background
 * services and the push agent, and starts or stops the music service according to
 * ConfigUtil.getMusicSet. Adding a record spans activities: dialog() leaves a new FoBean in the
 * static mTempFoBean with isAddAction set, and the next onResume appends it through newFo and
 * pages to the end. The indicator fades out one second after the last touch, driven by messages to
 * mHandlerAlpha.
 */
package com.renmevex.caishen.maitreya;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.utils.NetworkUtils;
import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.adapter.FoPagerAdapter;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.FoyuBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.services.BackGroundServices;
import com.renmevex.caishen.maitreya.services.HouTaiBoFangYinLeServier;
import com.renmevex.caishen.maitreya.services.RecommendService;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.ObjectCacheUtil;
import com.renmevex.caishen.maitreya.util.ShareUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	protected static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * Fixed when the activity is constructed, so both the cache key and the API request use the
	 * creation day even if the screen stays open past midnight.
	 */
	private Date currentDate = new Date();
	/**
	 * Created on the thread that constructs the activity, so the animations run there. Hide starts
	 * its animation before going INVISIBLE; show turns VISIBLE first so its fade-in can be seen.
	 */
	private Handler mHandlerAlpha = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_HIDE_INDICATOR:// 隐藏指示器
					Animation animaHide = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.indicator_hide);
					mIndicator.startAnimation(animaHide);
					mIndicator.setVisibility(View.INVISIBLE);
					break;
				case MSG_SHOW_INDICATOR:// 显示指示器
					Animation animaShow = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.indicator_show);
					mIndicator.setVisibility(View.VISIBLE);
					mIndicator.startAnimation(animaShow);
					break;
			}
		};
	};
	private static final int MSG_HIDE_INDICATOR = 0;
	private static final int MSG_SHOW_INDICATOR = 1;
    /**
     * Shared by btn_lifo and btn_qifu; it is the only request code onActivityResult acts on.
     */
    public static final int REQUEST_CODE_LIFO_OR_QIFU = 2;

    public static final int REQUEST_CODE_SHANG_XIANG = 3;
    private FoPagerAdapter mAdapter;
	private Button btn_yuncheng;
	private Button btn_lifo;
	private Button btn_qifu;
	private Button btn_shuofo;
	private Button btn_qita;
	/**
	 * Static and shared with replaceFo and with the sequence set in dialog(); each index matches
	 * the pager position of the same record.
	 */
	public static List<FoBean> mData;
	/**
	 * A pending add: set together with isAddAction in dialog(), consumed and nulled by newFo on
	 * the next onResume.
	 */
	public static FoBean mTempFoBean;
	public static boolean isAddAction;
	/**
	 * Set when the foyu request returns any non-null result, whether or not it was cached, and
	 * cleared when btn_yuncheng opens EverydayActivity.
	 */
	public static boolean whether_to_display = false;
	public static boolean isReplaceAction = false; //判断你换过佛像否
	private Button btn_share;
	private UMSocialService mController;
	/**
	 * onPageSelected publishes the shown record to BaseApplication.currentFo;
	 * onPageScrollStateChanged sets the title to the page index as text, so the third page gives
	 * "2".
	 */
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			BaseApplication.currentFo = getCurrentFo();

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			setTitle(mPager.getCurrentItem() + "");
		}
	};
	private CirclePageIndicator mIndicator;
	private ViewPager mPager;
	private RelativeLayout main_alpha;
    private TextView tv_title;
    /**
     * umeng相关声明
     * */
    private PushAgent mPushAgent;

    /**
	 * 友盟push相关
	 */
	private Handler handlerr = new Handler();
	 /**
	  * Built in onCreate and reused by onDestroy to stop the same music service, so onDestroy
	  * relies on onCreate having run.
	  */
	 private Intent intent;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        //从服务器获取每日佛语数据
        fetchDailyFoyu();
		// fetchDailyFoyu runs before this call; it uses only the cache and the API and touches no
		// views.
		super.onCreate(savedInstanceState);
		mSharedPreferences.edit().putBoolean("is_first", false).commit();
		MobclickAgent.onEvent(this, "Page_id", "主页面");
		// An empty list leaves BaseApplication.currentFo as it was.
		mData = FoUtils.getFos();
		if (mData.size() != 0) {
			BaseApplication.currentFo = mData.get(0);
		}
		
		mAdapter = new FoPagerAdapter(getSupportFragmentManager(), mData);
		// mPager and mIndicator are used right after super.onCreate, so findViewById() must have
		// bound them by this point.
		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);

		/**
		 * 监听页面切换
		 */
		mIndicator.setOnPageChangeListener(mOnPageChangeListener);

		// The indicator starts hidden; this hide has no delay, unlike the one hideIndicator
		// schedules.
		mHandlerAlpha.sendEmptyMessage(MSG_HIDE_INDICATOR);
        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showIndicator();
                // Returning false leaves the touch to the pager so swiping still works; each touch
                // only shows the dots and restarts the hide timer.
                return false;
            }
        });
		

		// 后台服务
        Intent mintent = new Intent(this, BackGroundServices.class);
		startService(mintent);
		startService(new Intent(this, RecommendService.class));

        printKeyValue();
        // mRegisterCallback is a field initializer, so it is already set here; updateStatus runs
        // now and again once registration finishes.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        mPushAgent.enable(mRegisterCallback);
        updateStatus();


        // A true setting means music is off: finish() reads it the same way as isMusicOpen =
        // !getMusicSet().
        boolean soundSet= ConfigUtil.getMusicSet(); //开关声音

        intent = new Intent(MainActivity.this, HouTaiBoFangYinLeServier.class);
       if (!soundSet){
           startService(intent);
       }else{
           stopService(intent);
       }


	}

    /**
     * 从服务器获取每日佛语数据信息
     */
    private void fetchDailyFoyu() {
        // The quoted part of the pattern is emitted as is, giving foyu- followed by
        // year-month-day, so there is one cache entry per day.
        final String cache_key = new SimpleDateFormat("'foyu-'yyyy-MM-dd", Locale.CHINA).format(currentDate);
        Serializable o = ObjectCacheUtil.readObject(cache_key);
        // The server is asked only when today's entry is missing; onFailure does nothing, so a
        // later launch simply asks again.
        if ( o == null ){
            FSFApi api = new FSFApi();
            api.getFoyu(currentDate, new ApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    if (object != null) {
                        whether_to_display = true;
                        FoyuBean foyuBean = (FoyuBean)object;
                        // Only a status of "YES" is cached; any other reply is fetched again next
                        // time.
                        if ( "YES".equals(foyuBean.getStatus())){
                            ObjectCacheUtil.cache(cache_key, foyuBean);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {

                }
            });
        }
    }


    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        // The adapter is notified before the pending add is handled, and again by refreshView
        // afterwards.
        mAdapter.notifyDataSetChanged();
        boolean isNewFo = false; //是否是新加的佛像
		// Both conditions are needed: replaceFo clears isAddAction, which drops a pending add even
		// while mTempFoBean is still set.
		if (isAddAction && mTempFoBean != null) {
            isNewFo = true;
			newFo(mTempFoBean);
			refreshView();
		}
		// The list is cleared and refilled in place rather than reassigned, so every holder of the
		// mData reference sees the new contents.
		if (FoUtils.isSync()) {
			mData.clear();
			mData.addAll(FoUtils.getFos());
		}
        refreshView();
        if(isNewFo){
            // A new record was appended last, so this jumps to it without a scroll animation.
            mPager.setCurrentItem(mData.size()-1, false);
        }

	}

    private void refreshView() {
        mIndicator.notifyDataSetChanged();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Static so it can be called without this activity; index must lie within mData. It changes
     * the record in memory, writes it to the database and cancels any pending add.
     */
    public static void replaceFo(int index, int fo) {
        isReplaceAction = true;
        Log.e("FoDebug", "佛像总数 " +mData.size() + " 替换佛像位置为" + index);
        mData.get(index).setFo(fo);
        mData.get(index).writeToDb();
        isAddAction = false;
    }


    /**
     * Works on mTempFoBean and nulls it at the end, so it handles one pending add per call.
     */
    private void newFo(FoBean foBean) {
		BaseApplication.currentFo = mTempFoBean;
		mData.add(mTempFoBean);
		isAddAction = false;
		showIndicator();
		// Size 1 means this was the first record, which earns 100 through ConfigUtil.addFobi.
		if (mData.size() == 1) {
			// 添加是输入用户名字，奖励功德币
			ConfigUtil.addFobi(100);
		}
		int networkState = NetworkUtils.getNetworkState(this);
		// 上传数据
		if (networkState != NetworkUtils.TYPE_NO) {
			FoUtils.uploadFo(mTempFoBean);
		}
		mTempFoBean = null;

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main);
	}

	@Override
	public void findViewById() {
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		btn_yuncheng = (Button) findViewById(R.id.btn_yuncheng);
		btn_lifo = (Button) findViewById(R.id.btn_lifo);
		btn_qifu = (Button) findViewById(R.id.btn_qifu);
		btn_shuofo = (Button) findViewById(R.id.btn_shuofo);
		btn_qita = (Button) findViewById(R.id.btn_qita);
		btn_add = (Button) findViewById(R.id.btn_add);
        btn_share= (Button) findViewById(R.id.btn_share);
        main_alpha= (RelativeLayout) findViewById(R.id.main_alpha);
        tv_title= (TextView) findViewById(R.id.tv_title);
        TypeFaceUtil.setTypeface(tv_title);



        btn_yuncheng.setOnClickListener(this);
		btn_lifo.setOnClickListener(this);
		btn_qifu.setOnClickListener(this);
		btn_shuofo.setOnClickListener(this);
		btn_qita.setOnClickListener(this);
		btn_add.setOnClickListener(this);
        btn_share.setOnClickListener(this);
    }

	// 控制圆点的隐藏。

	private void showIndicator() {
		// Posts a show only when hidden, then always restarts the hide timer.
		if (mIndicator.getVisibility() != View.VISIBLE) {
			mHandlerAlpha.sendEmptyMessage(MSG_SHOW_INDICATOR);
		}
		hideIndicator();
	}

	private void hideIndicator() {
		// Only the latest hide stays queued, so touches at 0 ms and 600 ms hide the dots at about
		// 1600 ms.
		if (mHandlerAlpha.hasMessages(MSG_HIDE_INDICATOR)) {
			mHandlerAlpha.removeMessages(MSG_HIDE_INDICATOR);
		}
		mHandlerAlpha.sendEmptyMessageDelayed(MSG_HIDE_INDICATOR, 1000);
	}
	
	/**
	 * Asks for a name; a name that is empty after trimming shows a toast and leaves the dialog
	 * open.
	 */
	public void dialog() {
		FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
		builder.setTitle("您要为谁请佛呢？");
		builder.setWithInputBox(true);
		builder.setPositiveButton("确定",
				new FsfDialogFragment.OnClickListener() {

					@Override
					public void onClick(FsfDialogFragment fsfDialogFragment) {
						String userName = fsfDialogFragment.getInputText()
								.trim();
						if (TextUtils.isEmpty(userName)) {
							Toast.makeText(getApplicationContext(),
									R.string.dialog_empty_name_hint,
									Toast.LENGTH_SHORT).show();

						} else {
							isAddAction = true;
							mTempFoBean = new FoBean();
							mTempFoBean.setRealname(userName);
							// The new record's sequence is the index it will take once appended,
							// so with 3 records it gets 3.
							mTempFoBean.setSequence(mData.size());
							Intent intent = new Intent(MainActivity.this,
									ChooseAnimalActivity.class);
							// ChooseAnimalActivity comes next; when the user returns, onResume
							// completes the add from mTempFoBean.
							startActivity(intent);
							overridePendingTransition(
									R.anim.slide_in_from_bottom,
									R.anim.original);
							fsfDialogFragment.dismiss();
						}

					}
				});
		builder.setNegativeButton("取消", null);
		DialogFragment dialogFragment = builder.create();
		dialogFragment.show(getSupportFragmentManager(), "");
	}
    private Button btn_add;
	@Override
	public void onClick(View v) {
		// Share, lifo, qifu and shuofo need at least one record because they use the current one;
		// yuncheng and qita open even when mData is empty. Request codes 7, 4 and 5 get no
		// handling in onActivityResult.
		Intent mIntent = new Intent();
        int viewID =v.getId();
        switch (viewID){
            case R.id.btn_add:
                dialog();
                break;
            case R.id.btn_share:
				if (mData.size() !=0) {
					showShare();
				}
                break;
			case R.id.btn_yuncheng:
				whether_to_display=false;
				mIntent.setClass(this, EverydayActivity.class);
				this.startActivityForResult(mIntent, 7);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;
			case R.id.btn_lifo:
				if (mData.size() != 0) {
					mIntent.setClass(this, MainLiFoActivity.class);
					startActivityForResult(mIntent, REQUEST_CODE_LIFO_OR_QIFU);
					overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.original);
				}
				break;
			case R.id.btn_qifu:
				if (mData.size() != 0) {
					mIntent.setClass(this, MainQiFuActivity.class);
					startActivityForResult(mIntent, REQUEST_CODE_LIFO_OR_QIFU);
					overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.original);
				}
				break;
			case R.id.btn_shuofo:

				if (mData.size() != 0) {
					mIntent.setClass(this, MainShuoFoActivity.class);
					mIntent.putExtra("shuxiang", getCurrentFo().getShuxiang());
					startActivityForResult(mIntent, 4);
					overridePendingTransition(R.anim.slide_in_from_bottom,
							R.anim.original);
				}
				break;
			case R.id.btn_qita:
				mIntent.setClass(this, MainOtherActiivty.class);
				startActivityForResult(mIntent, 5);
				overridePendingTransition(R.anim.slide_in_from_right,
						R.anim.slide_out_to_left);
				break;

			default:
				break;
		}
	}

	private FoBean getCurrentFo() {
		// The pager's current item indexes mData directly, so callers check that mData is not
		// empty first.
		return mData.get(mPager.getCurrentItem());
	}

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_LIFO_OR_QIFU:
                    if (mData.size() != 0) {
                        // With RESULT_OK the returned Intent is expected to carry a GongPinBean
                        // under gongpin_bean.
                        GongPinBean gongpinBean = (GongPinBean) data.getSerializableExtra("gongpin_bean");
                        FoBean foBean = getCurrentFo();
                        List<GongPinBean> gongpins = foBean.getGongpins();
                        // Removing an equal entry before adding keeps one copy per
                        // GongPinBean.equals and moves it to the end of the list.
                        if (gongpins.contains(gongpinBean)) {
                            gongpins.remove(gongpinBean);
                        }
                        gongpins.add(gongpinBean);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the share panel for the current content and image; the reward is given when the panel
     * opens, not when a share completes.
     */
    public void showShare(){
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent("新年到,赚更多财运,将财神福气分享给你的亲朋好友,获取更多财富币...");
        mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
        ShareUtil.sharebt(mController,this,"http://fo.app.example/c_zhufu");
        mController.openShare(this, false);

        // 200 is added only when the last recorded share date was on an earlier day, and the date
        // is then reset to now.
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShareAppDate())) {
           ConfigUtil.addFobi(200);
        }
        FobiTaskUtil.setShareAppDate(new Date());

    }
    @Override
	public void getDataFromServer() {

	}

    @Override
    public void finish() {
        // The music setting is inverted as in onCreate; when music is on, a broadcast carrying
        // MUSIC_STOP is sent.
        boolean isMusicOpen = !ConfigUtil.getMusicSet();
        if (isMusicOpen){
            Intent musicIntent = new Intent("com.renmevex.caishen.maitreya.music");
            musicIntent.putExtra("option", BackGroundServices.MUSIC_STOP);
            sendBroadcast(musicIntent);
        }
        super.finish();
    }

    private void printKeyValue() {
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            for (String key : keySet) {
                bun.getString(key);
            }
        }
    }

    /**
     * 结束活动时，进程也终结
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopService(intent);
        // Ends the whole process after the music service is stopped, so static state such as
        // mData, mTempFoBean and the flags starts fresh on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 友盟的Push 注册回调
     */
    private IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            // The callback may come on another thread; posting to handlerr, which was created with
            // the activity, runs updateStatus on that thread instead.
            handlerr.post(new Runnable() {

                @Override
                public void run() {
                    updateStatus();
                }
            });
        }
    };

    private void updateStatus() {
        String.format("enabled:%s  isRegistered:%s  DeviceToken:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),
                mPushAgent.getRegistrationId());
        // updateStatus ends by putting the registration id on the clipboard.
        copyToClipBoard();
    }
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void copyToClipBoard(){
        // This ClipboardManager class needs API 11 or later; an empty token, such as before
        // registration completes, is not copied, and the registration callback tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            String deviceToken = mPushAgent.getRegistrationId();
            if(!TextUtils.isEmpty(deviceToken)){
                ClipboardManager clipboard = (ClipboardManager)
                        getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(deviceToken);
            }
        }
    }
}
