/*
 * Lists fo names from the shared MainActivity.mData and lets the user rename one through an input
 * dialog. A non-blank name is sent to the server with FSFApi.xiugainame. The bean is renamed and
 * written locally right away, without waiting for the reply, and XiuGaiNameActivity's static
 * handler then receives message 1. When the reply arrives, success with a non-zero userid syncs
 * the returned fos through FoUtils.SyncFos, a zero userid shows the server's message, and a
 * failure shows a toast containing the error content.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevex.caishen.R;
import com.renmevex.caishen.api.ApiCallback;
import com.renmevex.caishen.api.FSFApi;
import com.renmevex.caishen.fragment.FsfDialogFragment;
import com.renmevex.caishen.maitreya.MainActivity;
import com.renmevex.caishen.maitreya.XiuGaiNameActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.RestoreBean;
import com.renmevex.caishen.maitreya.util.ConfigUtil;
import com.renmevex.caishen.maitreya.util.FoUtils;

/**
 * 修改名字页的listview的adpater
 */
public class XiuGaiNameAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context context;
    private FoBean fobean;
    /**
     * Set to the row that was tapped, then passed to dialog() and on to the server call.
     */
    int selectedPosition = 0;// 选中的位置
    private FragmentManager fragmentManagr;

    public XiuGaiNameAdapter(Context context, FragmentManager fragmentManager) {

        this.context = context;
        fragmentManagr = fragmentManager;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return MainActivity.mData.size();
    }

    @Override
    public Object getItem(int position) {

        return MainActivity.mData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call. position is final so that the click listener
        // captures this row's index.
        convertView = mLayoutInflater.inflate(R.layout.xiugainameadpter, null);
        fobean = MainActivity.mData.get(position);
        final TextView textViewTitle = (TextView) convertView
                .findViewById(R.id.tv_sound_set_xiugainame);
        textViewTitle.setText(fobean.getRealname());

        LinearLayout linear = (LinearLayout) convertView
                .findViewById(R.id.tv_sound_set_LinearLayout);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The bean is read again from mData at click time because the fobean field is
                // overwritten each time another row is drawn.
                selectedPosition = position;
                fobean = MainActivity.mData.get(selectedPosition);
                dialog(fobean, selectedPosition);
            }
        });
        return convertView;

    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void dialog(final FoBean bean, final int position) {

        FsfDialogFragment.Builder builder = new FsfDialogFragment.Builder();
        builder.setTitle("修改名字");
        builder.setWithInputBox(true);
        builder.setPositiveButton("确定",
                new FsfDialogFragment.OnClickListener() {

                    @Override
                    public void onClick(FsfDialogFragment fsfDialogFragment) {
                        // Trimming makes a whitespace-only name count as empty. In that branch
                        // only a toast is shown, and dismiss is called only in the other branch.
                        final String userName = fsfDialogFragment.getInputText()
                                .trim();
                        if (TextUtils.isEmpty(userName)) {
                            Toast.makeText(context,
                                    R.string.dialog_empty_name_hint,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            FSFApi api = new FSFApi();
                            // The row's index in MainActivity.mData is the position sent to the
                            // server.
                            api.xiugainame(ConfigUtil.getUserId(), position,
                                    userName, new ApiCallback() {

                                        @Override
                                        public void onSuccess(Object object) {

                                            // A null result produces no toast and no sync.
                                            if (null != object) {

                                                RestoreBean billbean = (RestoreBean) object;

                                                // A userid of 0 is treated as a rejection, and the
                                                // message returned with it is shown instead of
                                                // syncing.
                                                if (billbean.getUserid() != 0) {

                                                    //同步
                                                    FoUtils.SyncFos(billbean.getFos());

                                                    Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();

                                                } else {

                                                    Toast.makeText(context,
                                                            billbean.getMessage(),
                                                            Toast.LENGTH_SHORT)
                                                            .show();

                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable error,
                                                              String content) {
                                            Toast.makeText(context, "更新失败 " + content, Toast.LENGTH_SHORT).show();

                                        }
                                    });

                            // This runs right after the request is issued, not inside the
                            // callback, so the local name and the database row change even if the
                            // server call later fails.
                            bean.setRealname(userName);
                            bean.writeToDb();
                            fsfDialogFragment.dismiss();
                            // The static handler of XiuGaiNameActivity is notified with what = 1
                            // after the local update and the dismiss.
                            XiuGaiNameActivity.handler.sendEmptyMessage(1);
                        }
                    }
                });
        // A null listener leaves the cancel button with no action of its own.
        builder.setNegativeButton("取消", null);
        DialogFragment dialogFragment = builder.create();
        dialogFragment.show(fragmentManagr, "");
    }

}
