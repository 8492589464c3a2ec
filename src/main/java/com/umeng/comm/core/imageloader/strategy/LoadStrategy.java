package com.umeng.comm.core.imageloader.strategy;

/**
 * LoadStrategy是图片加载的策略的基类。
 * 
 */
public interface LoadStrategy {
	
	/**
	 * 设置最多一次加载多少张图片。
	 * 
	 * @param count 最多一次加载多少张图片
	 */
    void setMaxLoadCount(int count);
	
    /**
     * 获得最多一次加载多少张图片。
     * 
     * @return 最多一次加载多少张图片
     */
    int getMaxLoadCount();
	
    /**
     * 设置批量加载时一次加载多少张。
     * 
     * @param size 批量加载多少张
     */
    void setBatchSize(int size);
    
    /**
     * 获得批量加载时一次加载多少张。
     * 
     * @return 批量加载多少张
     */
    int getBatchSize();
    
    /**
     * 逆序批量加载图片。
     */
    void loadInReverse();
}
