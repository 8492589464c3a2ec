/*
 * Supplies image views for a FancyCoverFlow that cycles endlessly through an array of drawable
 * resource ids. Decoded drawables are cached per wrapped index in SoftReferences, so the garbage
 * collector may drop them and they are reloaded on demand. Newly created views are sized from the
 * parent layout height given to the constructor.
 */
package com.renmevex.caishen.maitreya.adapter;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevex.caishen.maitreya.base.BaseApplication;
import com.renmevex.caishen.maitreya.costomViews.FancyCoverFlow;
import com.renmevex.caishen.maitreya.costomViews.FancyCoverFlowAdapter;

import java.lang.ref.SoftReference;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private int[] images;

    private SparseArray<SoftReference<Drawable>> imageCache;

    private int mSuperLayoutHeight = 0; // 主布局的高度 - 用于动态计算图片大小

    public FancyCoverFlowSampleAdapter(int images[], int superLayoutHeight) {
        this.images = images;
        mSuperLayoutHeight = superLayoutHeight;
        this.imageCache = new SparseArray<SoftReference<Drawable>>();

    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;

    }

    @Override
    public Integer getItem(int i) {
        return this.images[(int) getItemId(i)];
    }

    @Override
    public long getItemId(int i) {
        // Example: with 4 images, i = 9 maps to 9 % 4 = 1. An empty array returns 0 and avoids
        // dividing by zero, but getItem then indexes an empty array and throws
        // ArrayIndexOutOfBoundsException.
        return (images.length != 0) ? (i % (images.length)) : 0;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {

        ImageView imageView;
        int index = (int) getItemId(i);

        Drawable drawable = null;
        // A missing entry and a reference already cleared by the collector both leave drawable
        // null, so the resource is loaded again and the cache entry is replaced.
        SoftReference<Drawable> reference = imageCache.get(index);
        if (reference != null)
            drawable = reference.get();
        if (drawable == null) {
            // index is already wrapped, and wrapping it again inside getItem leaves it unchanged.
            drawable = BaseApplication.mContext.getResources().getDrawable(getItem(index));
            imageCache.put(index, new SoftReference<Drawable>(drawable));
        }

        // A reused view keeps the size it was given when first created; only its drawable is
        // swapped.
        if (reuseableView != null) {
            imageView = (ImageView) reuseableView;
        } else {

            imageView = new ImageView(viewGroup.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Example: a parent height of 1000 gives 1000 * 0.6 - 20 = 580 for the height and 580
            // - 100 = 480 for the width.
            int height = (int) (mSuperLayoutHeight * 0.6f) - 20;
            int width = height - 100;
            Log.e("CoverFlowAdapter", " 父Layout实际高度 " + mSuperLayoutHeight + " 计算后的高为 "
                    + height + " 宽为 " + width);

            imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(width,
                    height));
        }
        imageView.setImageDrawable(drawable);

        return imageView;
    }
}
