/*
 * Wish-entry screen: the text box is prefilled from the "content" intent extra, and the save
 * button stores the trimmed text in the "qifu_list" preferences under the current millisecond
 * timestamp. The first save of a day, as judged by FobiTaskUtil's stored date, credits 80 coins.
 * The screen then returns RESULT_OK and closes.
 */
package com.renmevex.caishen.maitreya;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FobiTaskUtil;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 我的愿望页面
 */
public class WishNewActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView btnBack;
    private EditText et_qiyu_box;
    private Button btn_save;
    private String content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "Page_id", "我的心愿塔页面");
        // et_qiyu_box must already be bound when this runs, so the view lookup has to happen
        // during super.onCreate.
        content = getIntent().getStringExtra("content");
        if (content != null) {
            et_qiyu_box.setText(content);
        }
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
    public void setContentLayout() {
        setContentView(R.layout.activity_wishnew);
    }

    @Override
    public void findViewById() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        et_qiyu_box = (EditText) findViewById(R.id.et_qiyu_box);
        btn_save = (Button) findViewById(R.id.btnnn_save);
        TypeFaceUtil.setTypeface(this);

        btnBack.setOnClickListener(this);
        btn_save.setOnClickListener(this);

    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
            case R.id.btnBack:
                finish();
                break;
            // Any other clicked id falls through the switch and is ignored.
            case R.id.btnnn_save:
                sharesave();
                break;
        }

    }

    /**
     * 将用户输入的心愿保存到配置文件中
     */
    private void sharesave() {
        // This local variable shadows the content field; trimming means text made only of spaces
        // counts as empty.
        String content = et_qiyu_box.getText().toString().trim();
        Log.e("w");
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "请输入心愿", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("aw");
            // The stored date is checked before setQifuDate overwrites it below, so this check
            // must stay first.
            if (FobiTaskUtil.isNextDay(FobiTaskUtil.getQifuDate())) {//祈福任务今日第一次做
                ConfigUtil.addFobi(80);
            }
            Date date = new Date();
            FobiTaskUtil.setQifuDate(date);
            SharedPreferences preferences = getSharedPreferences("qifu_list", 0);
            // Each save adds a new entry keyed by its millisecond time; two saves in the same
            // millisecond would share one key, and commit writes synchronously.
            preferences.edit().putString(String.valueOf(date.getTime()), content).commit();
            // RESULT_OK is only set after a successful save; empty input leaves the screen open
            // with no result.
            setResult(RESULT_OK);
            finish();
        }
    }
}
