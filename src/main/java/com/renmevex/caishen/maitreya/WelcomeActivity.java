/*
 * Splash screen that sets the app name, runs FoUtils' keep-and-clean step for old Fo records, and
 * then waits three seconds before routing. When the boot-page flag in preferences is set, it opens
 * MainActivity. Otherwise it opens FirstOpenActivity and credits 888 coins.
 */
package com.renmevex.caishen.maitreya;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 开机页面
 */
public class WelcomeActivity extends BaseFragmentActivity {

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.mAppName = "AndroidFSF";
        // The "boot_page" flag in this file is only read here, never written.
        preferences = getSharedPreferences("whether_the_boot_page", Context.MODE_PRIVATE);
        waitForDownloadLogPic();
        // getOldFos' result is passed to keepFos before cleanOldFos runs; the cleanup result is
        // printed to standard output.
        FoUtils.keepFos(FoUtils.getOldFos());
        System.out.println(FoUtils.cleanOldFos());
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_welcome);
        MobclickAgent.onEvent(this, "Page_id", "欢迎页面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViewById() {

    }

    @Override
    public void getDataFromServer() {

    }

    /**
     * 延迟3秒判断跳转
     */
    private void waitForDownloadLogPic() {
        // 3000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // If the user has already left the splash, the timer ends without starting any
                // screen.
                if (isFinishing()) {
                    return;
                }
                if (preferences.getBoolean("boot_page", false)) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, FirstOpenActivity.class));//首次安装程序,赠送财福币
                    // Whether this credit is given depends only on the flag read above.
                    ConfigUtil.addFobi(888);
                }
                // Closing the splash keeps the back button on the next screen from returning here.
                finish();
            }
        }.start();
    }
}
