/*
 * Runs the first-launch screen, where the user either logs in or types a name and goes straight
 * in. The Login button first shows a confirmation dialog. Confirming starts LoginActivity for a
 * result, and onActivityResult acts only on RESULT_OK with REQUEST_CODE_LOGIN. The Next button
 * builds a FoBean from the trimmed name, adds five free offerings and stores the bean through
 * MainActivity's static field. It then checks the is_first preference: while that is true it opens
 * HelpActivity and uploads the bean and its offerings, otherwise it opens MainActivity.
 */
package com.renmevex.caishen.maitreya;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.renmevex.caishen.R;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.base.BaseFragmentActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;
import com.renmevex.caishen.maitreya.util.BuyGongpinUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FirstOpenActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code sent with the LoginActivity launch; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CODE_LOGIN = 1;// 登录请求码
    private EditText editTextName;
    private Button btnLogin, btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "Page_id", "第一次打开程序页面");
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_firstone);
    }

    @Override
    public void findViewById() {
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnNext = (Button) findViewById(R.id.btnNext);
        editTextName = (EditText) findViewById(R.id.btn_name);
        TypeFaceUtil.setTypeface(FirstOpenActivity.this);
        btnLogin.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        // The name field is registered for clicks too, but onClick has no case for its id, so its
        // clicks fall to default and do nothing.
        editTextName.setOnClickListener(this);
    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        // One Intent is made per click and captured by the dialog's positive handler, so
        // LoginActivity is only set as its target if the user confirms.
        Intent mIntent = new Intent();
        int viewID = v.getId();
        switch (viewID) {
            // 登录
            case R.id.btnLogin:
                // Login is not started directly: a confirmation dialog comes first, and Cancel
                // leaves this screen as it was.
                FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
                builder.setMessage(R.string.dialog_login_warn);
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("登录", new FsfDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(FsfDialogFragment dialog) {
                        mIntent.setClass(getApplicationContext(), LoginActivity.class);
                        // is_first tells LoginActivity that it was opened from this first-run
                        // screen.
                        mIntent.putExtra("is_first", true);
                        startActivityForResult(mIntent, REQUEST_CODE_LOGIN);
                        dialog.dismiss();
                    }
                });
                DialogFragment dialogFragment = builder.create();
                dialogFragment.show(getSupportFragmentManager(), "");

                break;
            // 进入游戏
            case R.id.btnNext:
                // The text is trimmed, so a name of only spaces counts as empty and takes the
                // prompt branch.
                String userName = editTextName.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    FsfDialogFragment.Builder builderNoUserName = new FsfDialogFragment.Builder();
                    builderNoUserName.setMessage("请输入请佛人姓名");
                    builderNoUserName.setNegativeButton("确定", new FsfDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(FsfDialogFragment dialog) {
                            dialog.dismiss();
                            // After the prompt closes, the soft keyboard is forced open and
                            // pointed at the name field so the user can type right away.
                            InputMethodManager imm = (InputMethodManager)getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                            imm.showSoftInput(editTextName, 0);
                        }
                    });
                    DialogFragment dialogFragmentUserName = builderNoUserName.create();
                    dialogFragmentUserName.show(getSupportFragmentManager(), "");
                } else {
                    // The new bean carries the entered name and sequence 0; freeGongpin then adds
                    // the starter offerings before the bean is stored.
                    FoBean mTempFoBean = new FoBean();
                    mTempFoBean.setRealname(userName);
                    mTempFoBean.setSequence(0);

                    freeGongpin(mTempFoBean);

                    // MainActivity's static field is set to the new bean, and setFo(1) and
                    // writeToDb act on that same object.
                    MainActivity.mTempFoBean = mTempFoBean;
                    MainActivity.mTempFoBean.setFo(1);
                    MainActivity.mTempFoBean.writeToDb();

                    // is_first is read as true when it has never been written; GuideActivity
                    // writes false to it from its final page.
                    if (mSharedPreferences.getBoolean("is_first", true)) {
                        Intent helpintent = new Intent(getApplicationContext(), HelpActivity.class);
                        startActivity(helpintent);
                        MainActivity.isAddAction = false;
                        // fo is written by writeToDb before this point, so each offering's fo_id
                        // is read after the write; each offering is then given sequence 0, saved,
                        // and uploaded with 0 and "free".
                        FoBean fo = MainActivity.mTempFoBean;
                        FoUtils.uploadFo(fo);
                        List<GongPinBean> list = MainActivity.mTempFoBean.getGongpins();
                        for (GongPinBean g : list) {
                            g.setFo_id(fo.getId());
                            g.setSequence(0);
                            g.writeToDb();
                            BuyGongpinUtil.upLoadGongPin(0, "free", g);
                        }
                        // Only this branch finishes the activity; the other branch starts
                        // MainActivity with FLAG_ACTIVITY_CLEAR_TOP and does not call finish.
                        finish();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    // The slide-in-from-right transition follows whichever activity was started
                    // above.
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login returns here early, leaving the first-run screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 请求码返回登录
            case REQUEST_CODE_LOGIN:
                // commit() writes boot_page synchronously, so the flag is stored before this
                // screen closes and MainActivity starts.
                getSharedPreferences("whether_the_boot_page", Context.MODE_PRIVATE).edit().putBoolean("boot_page", true).commit();
                finish();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    // 免费给的供品
    private void freeGongpin(FoBean foBean) {
        // Adds five starter offerings in a fixed order, each built by getGongPinBean from a label,
        // a key, an id string and 15; the list returned by getGongpins() must accept add.
        GongPinBean gongPin = BuyGongpinUtil.getGongPinBean("香烛", "keyofdeng",
                "com.renmevex.fo.xiangzhufo1", 15);
        foBean.getGongpins().add(gongPin);
        gongPin = BuyGongpinUtil.getGongPinBean("清茶", "keyofshui",
                "com.renmevex.fo.qingcha", 15);
        foBean.getGongpins().add(gongPin);
        gongPin = BuyGongpinUtil.getGongPinBean("苹果", "keyofguo",
                "com.renmevex.fo.pingguo1", 15);
        foBean.getGongpins().add(gongPin);
        gongPin = BuyGongpinUtil.getGongPinBean("寿香", "keyofxiang",
                "com.renmevex.fo.shouxiangfo1", 15);
        foBean.getGongpins().add(gongPin);
        gongPin = BuyGongpinUtil.getGongPinBean("荷花", "keyofhua",
                "com.renmevex.fo.hehuafo1", 15);
        foBean.getGongpins().add(gongPin);
    }

}
