/*
 * Lists four coin tasks and shows the coin amount for the incense row. The rows open a share
 * panel, WishNewActivity, a YunChengFragment overlay and ShangXiangActivity. On each resume,
 * setFobiTaskState checks each task's stored date with FobiTaskUtil.isNextDay. A row stays
 * tappable when the check returns true; otherwise the row is disabled and its finished label is
 * shown. Sharing the app adds 80 coins once per new day and stamps the share date. finish is
 * overridden so every exit slides out to the right.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.YunChengFragment;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.ShareUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 財富幣
 */
public class FoNumberActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView txtBack;
    private RelativeLayout linSet1,linSet2,linSet3;
    private RelativeLayout linSet5;
    private TextView image1_finish,image2_finish,image3_finish,image5_finish;
    private TextView mBuddhaCoinsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "Page_id", "财富币页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, so a task completed on another screen shows as finished when the
        // user returns.
        setFobiTaskState();
    }

    /**
     * Each row is paired with one stored date and one finished label: linSet1 with the app-share
     * date, linSet2 with the qifu date, linSet3 with the yuncheng-share date, and linSet5 with the
     * shangxiang date.
     */
    private void setFobiTaskState() {
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShareAppDate())) {
            linSet1.setClickable(true);
        } else {
            linSet1.setClickable(false);
            image1_finish.setVisibility(View.VISIBLE);
        }
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getQifuDate())) {
            linSet2.setClickable(true);
        } else {
            linSet2.setClickable(false);
            image2_finish.setVisibility(View.VISIBLE);
        }
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShareYunchengDate())) {
            linSet3.setClickable(true);
        } else {
            linSet3.setClickable(false);
            image3_finish.setVisibility(View.VISIBLE);
        }
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShangXiangDate())) {
            linSet5.setClickable(true);
        } else {
            linSet5.setClickable(false);
            image5_finish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_fo_number);
    }

    @Override
    public void findViewById() {
        txtBack = (TextView) findViewById(R.id.txtBack);
        image1_finish = (TextView) findViewById(R.id.image1_finish);
        image2_finish = (TextView) findViewById(R.id.image2_finish);
        image3_finish = (TextView) findViewById(R.id.image3_finish);
        image5_finish = (TextView) findViewById(R.id.image5_finish);
        linSet1 = (RelativeLayout) findViewById(R.id.linSet111);
        linSet2 = (RelativeLayout) findViewById(R.id.linSet222);
        linSet3 = (RelativeLayout) findViewById(R.id.linSet333);
        linSet5 = (RelativeLayout) findViewById(R.id.linSet555);
        mBuddhaCoinsView = (TextView) findViewById(R.id.btn_set5_setting);
        
        // Coins start at 40. On the new-day branch, the bonus applies only if the last listed date
        // is yesterday: 10 per listed day, or 70 when there are more than 7 days. So 3 days gives
        // 70, 8 gives 110, and an older last date leaves 40. On the same-day branch one day fewer
        // is counted: 3 days gives 60, and more than 7 days still gives 110.
        List<Date> list = FobiTaskUtil.getShangXiangDateList();
        int buddhaCoin = 40;
        if(FobiTaskUtil.isNextDay(FobiTaskUtil.getShangXiangDate())){
            Log.e("JRSEN", "新的一天");
            if(list!=null&&list.size()!=0){
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Subtracting one day from now gives yesterday; Calendar.add rolls back the month
                // and year, so the 1st becomes the last day of the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                // Both dates are compared as yyyyMMdd strings, so only the calendar day matters,
                // not the time of day.
                String day = DateFormat.format("yyyyMMdd", calendar).toString();
                String last = DateFormat.format("yyyyMMdd", list.get(list.size()-1)).toString();
                Log.e("JRSEN", "连续上香 "+list.size()+" 天 "+day+" <现在时间-1 最后一次时间> "+last);
                if(day.equals(last)){
                    buddhaCoin += (list.size()>7?70:(list.size()*10));
                }
                
            }
        }else {
            Log.e("JRSEN", "当天");
            buddhaCoin += (list.size()>7?70:((list.size()-1)*10));
        }
        mBuddhaCoinsView.setText(buddhaCoin + "枚");
        
        txtBack.setOnClickListener(this);
        linSet1.setOnClickListener(this);
        linSet2.setOnClickListener(this);
        linSet3.setOnClickListener(this);
        linSet5.setOnClickListener(this);
        TypeFaceUtil.setTypeface(FoNumberActivity.this);
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBack:
                finish();
                break;
            case R.id.linSet111:
                showShare(false, null);
                break;
            case R.id.linSet222:
                Intent it2 = new Intent(FoNumberActivity.this, WishNewActivity.class);
                startActivity(it2);
                break;
            case R.id.linSet333:
                YunChengFragment yunChengFragment = new YunChengFragment();
                Bundle bundle = new Bundle();
                // The fragment gets shuxiang 1 as its argument and is added over
                // android.R.id.content on the back stack, so Back removes it with the
                // slide-out-to-bottom animation.
                bundle.putInt("shuxiang", 1);
                yunChengFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_bottom, 0, 0, R.anim.slide_out_to_bottom)
                        .add(android.R.id.content, yunChengFragment).addToBackStack("")
                        .commit();
                break;
            case R.id.linSet555:
                Intent shangxiangIntent = new Intent(FoNumberActivity.this, ShangXiangActivity.class);
                startActivity(shangxiangIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 友盟分享 分享app
     */
    public void showShare(final boolean silent, String platform) {

        // Share text, image and button setup all go on the one controller before openShare shows
        // the panel.
        final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mController.setShareContent("密码http://share.example/yc/");
        mController.setShareMedia(new UMImage(this, R.drawable.ic_launcher));
        ShareUtil.sharebt(mController, this, "http://share.example/yc/密 大苏打");
        mController.openShare(FoNumberActivity.this, false);
        // The reward check runs before the date is stamped, so only the first share after a new
        // day adds 80 coins; the date is stamped even when no coins are added.
        if (FobiTaskUtil.isNextDay(FobiTaskUtil.getShareAppDate())) {
            ConfigUtil.addFobi(80);
        }
        FobiTaskUtil.setShareAppDate(new Date());
    }

    @Override
    public void finish() {
        // Overriding finish applies the slide-right exit to every close, including the txtBack
        // path.
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
    
}
