/*
 * Holds a single image address, set through its only constructor.
 */
package com.umeng.comm.core.beans;

/**
 * Feed中的一张图片。
 */
public class ImageItem {

    /** 原图地址；发布时为本地文件的uri或路径 */
    public String originImageUrl;

    public ImageItem(String originImageUrl) {
        this.originImageUrl = originImageUrl;
    }
}
