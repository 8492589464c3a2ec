/*
 * Shared state for image load strategies. Subclasses pick items from the loader's pending list by
 * index with claimAt, which starts each load and records the item. They then call releaseClaimed
 * once to drop all recorded items from that list and forget them. The class also stores the max
 * load count and batch size, which default to 30 and 10.
 */
package com.umeng.comm.core.imageloader.strategy;

import com.umeng.comm.core.imageloader.ImageLoadQueue;
import com.umeng.comm.core.imageloader.ImageRequest;

import java.util.LinkedList;
import java.util.List;

/**
 * 实现图片加载策略的基础类。
 * 
 */
public abstract class BaseLoadStrategy implements LoadStrategy {

    List<ImageRequest> claimed = new LinkedList<ImageRequest>();
    ImageLoadQueue loader;
    int maxLoadCount = 30;
    int batchSize = 10;
    
    public BaseLoadStrategy(ImageLoadQueue loader) {
    	
        this.loader = loader;
    }

    /**
     * 获得imageloader中未被加载的图片数量。
     *
     * @return imageloader中未被加载的图片数量。
     */
    protected int unclaimedCount() {
        return loader.pendingRequests.size();
    }

    /**
     * 将imageloader中索引为index的图片交给imageloader加载，
     * 并记录为已标记。
     *
     * @param index 索引
     */
    protected void claimAt(int index) {
        ImageRequest item = loader.pendingRequests.get(index);
        loader.load(item);
        claimed.add(item);
    }
	
    /**
     * 从imageloader的待加载列表中移除claimAt标记过的图片。
     *
     */
    protected void releaseClaimed() {
        // Removal waits until the claiming loop has finished, so the indices into pendingRequests
        // stay valid while items are claimed.
        loader.pendingRequests.removeAll(claimed);
        claimed.clear();
    }

	@Override
	public void setMaxLoadCount(int maxLoadCount) {
		this.maxLoadCount = maxLoadCount;
	}

	@Override
	public int getMaxLoadCount() {
		return maxLoadCount;
	}
	
	@Override
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	@Override
	public int getBatchSize() {
		return batchSize;
	}

}
