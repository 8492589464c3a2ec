/*
 * Shows an about screen with the installed version name and a font from assets on its three text
 * views. onCreate reads the version from PackageManager after the base onCreate, so tv_version
 * must already be found by findViewById by then. Umeng analytics is told of create, resume and
 * pause, and the back button just finishes.
 */
package com.renmevex.caishen.maitreya;

import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 關注or關於
 */
public class FollowActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView tv_title,tv_version,tv_text;
    private TextView image_facebook,image_qq, image_wx, image_sina, image_twitter;
    private Button btn_Back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "Page_id", "关于页面");

        // The lookup is for this app's own package name; a NameNotFoundException is only logged,
        // and the version text then keeps whatever the layout set.
        try {
            String version = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
            // The version name fills the format argument of R.string.version.
            tv_version.setText(getString(R.string.version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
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
    public void setContentLayout() {
        setContentView(R.layout.activity_follow);
    }

    @Override
    public void findViewById() {
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_text = (TextView) findViewById(R.id.tv_text);
        // One Typeface loaded from assets is shared by all three views instead of being loaded per
        // view.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzl2jw.ttf");
        tv_title.setTypeface(tf);
        tv_version.setTypeface(tf);
        tv_text.setTypeface(tf);
        
        btn_Back = (Button) findViewById(R.id.btn_Back);
        btn_Back.setOnClickListener(this);
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.btn_Back:
                finish();
                break;
            default:
                break;
        }
    }

}
