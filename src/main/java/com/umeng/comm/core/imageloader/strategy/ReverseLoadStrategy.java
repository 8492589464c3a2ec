/*
 * Claims pending images backwards from the end of the pending list.
 */
package com.umeng.comm.core.imageloader.strategy;

import android.util.Log;

import com.umeng.comm.core.imageloader.ImageLoadQueue;

/**
 * 逆序加载图片的策略。
 * 
 */
public class ReverseLoadStrategy extends BaseLoadStrategy {
    public ReverseLoadStrategy(ImageLoadQueue loader) {
        super(loader);
    }

    /**
     * 逆序（从后向前）加载待加载列表中的图片。
     *
     */
    @Override
    public void loadInReverse() {
        Log.d("", "### 逆序加载图片");
        // 从unclaimed中最后一个的下标开始加载
        final int end = unclaimedCount() - 1;
        final int start = end - loader.getLoadCount() + 1;
        // With 5 pending and a load count of 3, indices 4 down to 2 are claimed; i >= 0 guards the
        // head of the list.
        for (int i = end; i >= start && i >= 0; i--) {
            claimAt(i);
        }

        releaseClaimed();
    }

}
