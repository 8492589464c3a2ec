/*
 * Feeds a Gallery with category titles in an apparently endless loop. The count is
 * Integer.MAX_VALUE and each position wraps onto the bean list by modulo. The row at the gallery's
 * selected position gets a red background and every other row a gray one.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.renmevex.caishen.R;
import com.renmevex.caishen.maitreya.bean.ProductListCategoryBean;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

    public ArrayList<ProductListCategoryBean> mProductListCategoryBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private Gallery mGallery;
    /**
     * Only stored and returned through getmPosition and setmPosition; getView does not read it.
     */
    private int mPosition = -1;

    public CategoryListAdapter(
            ArrayList<ProductListCategoryBean> mProductListCategoryBeans,
            Context context, Gallery gallery) {
        this.mProductListCategoryBeans = mProductListCategoryBeans;
        mContext = context;
        mGallery = gallery;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A huge count lets the gallery keep scrolling in both directions, while getView wraps
        // each position. That wrapping needs a non-empty list, because modulo by a size of zero
        // throws ArithmeticException.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getView, this method does not wrap the position, so callers must pass a value
        // below the list size.
        return mProductListCategoryBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused.
        View mView = mLayoutInflater.inflate(R.layout.category_list_item, null);
        TextView textViewTitle = (TextView) mView
                .findViewById(R.id.textViewTitle);
        // Example: with 5 categories, position 12 gives 12 % 5 = 2, the third title.
        textViewTitle.setText(mProductListCategoryBeans.get(
                position % mProductListCategoryBeans.size()).mTitle);
        // The comparison uses the raw, unwrapped position, which is the same numbering the gallery
        // uses for its selection.
        if (mGallery.getSelectedItemPosition() == position) {
            textViewTitle.setBackgroundResource(R.drawable.button_red_check);
        } else {
            textViewTitle.setBackgroundResource(R.drawable.button_gray_normal);
        }
        return mView;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void refreshData() {
        this.notifyDataSetChanged();
    }
}
