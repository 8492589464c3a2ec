/*
 * Shows one image chosen by the int extra ID, with a falling-coin overlay that lasts five seconds.
 * setContentLayout reads the extra through initInstance. findViewById later passes mFoID straight
 * to setImageResource, so the extra must hold a drawable resource id. The overlay is attached to
 * the WindowManager and removed by a Handler message 5000 ms later. More forwards the ID and image
 * extras to MaitreyaAlterBackgroundActivity, and Back closes with a slide-down animation.
 */
package com.renmevex.caishen.maitreya;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.costomViews.FlyDownView;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

/**
 * 佛像详细
 */
public final class FoDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView textView1;
    private Button btn_Back, btn_More;
    private ImageView mFoXiang;

    private WindowManager mWindowManager;

    /**
     * Holds -1 until initInstance reads the ID extra, and stays -1 when the extra is absent.
     */
    private int mFoID = -1;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main_fo_details);
        initInstance();
    }

    private void initInstance() {

        mFoID = getIntent().getIntExtra("ID", -1);
        Log.e("JRSEN", "接受到的佛像ID" + mFoID);
    }

    @Override
    public void findViewById() {
        // 飘落元宝动画，5秒后移除
        final FlyDownView flyDownView = new FlyDownView(FoDetailsActivity.this,
                FlyDownView.Amount.MEDIUM, R.drawable.yuanbao);
        // The overlay goes into the WindowManager rather than the layout, so it sits above the
        // activity's content and must be removed through the same manager.
        mWindowManager = (WindowManager)getSystemService(Service.WINDOW_SERVICE);
        mWindowManager.addView(flyDownView, flyDownView.getWindowLayoutParams());

        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mWindowManager.removeView(flyDownView);
            }
        };

        // The delayed runnable only sends message 0; handleMessage does the removal, so both steps
        // run on the thread that created the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 5000);

        textView1 = (TextView)findViewById(R.id.textView1);
        TypeFaceUtil.setTypeface(textView1);
        btn_Back = (Button)findViewById(R.id.btn_Back);
        btn_More = (Button)findViewById(R.id.btn_More);
        mFoXiang = (ImageView)findViewById(R.id.foxiang);
        btn_Back.setOnClickListener(this);
        btn_More.setOnClickListener(this);
        mFoXiang.setImageResource(mFoID);
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Back:
                finish();
                // The exit animation is set right after finish, giving a slide-out-to-bottom exit.
                overridePendingTransition(R.anim.original, R.anim.slide_out_to_bottom);
                break;
            case R.id.btn_More:
                Intent intent = new Intent(FoDetailsActivity.this, MaitreyaAlterBackgroundActivity.class);
                intent.putExtra("ID", mFoID);
                // image is read from this activity's own intent and passed on unchanged, or as -1
                // when it is missing.
                intent.putExtra("image", getIntent().getIntExtra("image", -1));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
