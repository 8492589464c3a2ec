/*
 * Runs a three-page intro in a ViewPager: two full-screen welcome images and a final page with a
 * Go button. Go writes false to is_first, the preference FirstOpenActivity reads with a default of
 * true. It then opens MainActivity and closes the guide.
 */
package com.renmevex.caishen.maitreya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.adapter.DetailBigPicAdapter;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 新手指导
 */
public class GuideActivity extends BaseFragmentActivity {

  private ViewPager viewPagePic;
  private DetailBigPicAdapter mDetailBigPicAdapter;
  private ArrayList<View> mArrayList = new ArrayList<View>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImageView imageView1 = new ImageView(this);
    imageView1.setBackgroundResource(R.drawable.welcome);
    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
    ImageView imageView2 = new ImageView(this);
    imageView2.setBackgroundResource(R.drawable.welcome);
    imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
    View viewFinalView = getLayoutInflater().inflate(R.layout.guide_final, null);
    Button btnGo = (Button) viewFinalView.findViewById(R.id.btnGo);
    // commit() stores the flag before MainActivity starts, and finish removes the guide so that
    // Back does not return to it.
    btnGo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 已经进入过主界面
        mSharedPreferences.edit().putBoolean("is_first", false).commit();
        // 指引完毕操作
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        finish();
      }
    });
    // Pages appear in insertion order: the two images first and the Go page last.
    mArrayList.add(imageView1);
    mArrayList.add(imageView2);
    mArrayList.add(viewFinalView);
    mDetailBigPicAdapter = new DetailBigPicAdapter(mArrayList);
    // viewPagePic is assigned in findViewById and must already be set here, or setAdapter is
    // called on null.
    viewPagePic.setAdapter(mDetailBigPicAdapter);
  }

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_guide);
  }

  @Override
  public void findViewById() {
    viewPagePic = (ViewPager) findViewById(R.id.viewPagePic);
  }

  @Override
  public void getDataFromServer() {

  }

}
