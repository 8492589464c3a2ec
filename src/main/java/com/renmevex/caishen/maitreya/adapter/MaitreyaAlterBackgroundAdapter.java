/*
 * Lists the names of the fos held in the shared static MainActivity.mData, one row per bean, with
 * the realname shown in the app's typeface. Both the count and each row read that list directly,
 * so changes to it appear once the adapter is notified.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.MainActivity;
import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.util.TypeFaceUtil;

//更改背景换的适配器

public class MaitreyaAlterBackgroundAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private FoBean fobean;

    public MaitreyaAlterBackgroundAdapter(Context contex) {

        this.context = contex;
        inflater = LayoutInflater.from(contex);

    }

    @Override
    public int getCount() {

        // The count is read on every call, so it follows MainActivity.mData as that list grows or
        // shrinks.
        return MainActivity.mData.size();
    }

    @Override
    public Object getItem(int position) {

        // No item object or distinct id is exposed, so rows can only be identified by their
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is ignored.
        convertView = inflater.inflate(R.layout.huiqunameadapter, null);
        // The fobean field is overwritten for each row drawn and ends up holding the last bean
        // rendered.
        fobean = MainActivity.mData.get(position);
        Hodlername hhh = new Hodlername();

        hhh.name = (TextView) convertView
                .findViewById(R.id.maitreyaAlterBackgroundAdapter_textView1);//弥勒名字
        TypeFaceUtil.setTypeface(hhh.name);

        hhh.name.setText(fobean.getRealname());

        return convertView;
    }


    class Hodlername {
        private TextView name;

    }
}
