/*
 * Shows the title of each article in an item_fengshui row.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.bean.YunShiBean;

import java.util.List;

/**
 * 财运文章列表的adapter
 */
public class FengshuiAdapter extends BaseAdapter {

    private List<YunShiBean> mData;
    private LayoutInflater mLayoutInflater;

    public FengshuiAdapter(List<YunShiBean> data, Context context) {
        // The caller's list is kept, not copied, so pages appended to it show up after
        // notifyDataSetChanged.
        mData = data;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the YunShiBean itself, so click handlers can read its url.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows are only given a new title. Inflating with the parent but without attaching
        // keeps the row's layout parameters.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_fengshui, parent, false);
        }
        TextView textTitle = (TextView) convertView.findViewById(R.id.tv_fengshui_title);
        textTitle.setText(mData.get(position).getTitle());
        return convertView;
    }
}
