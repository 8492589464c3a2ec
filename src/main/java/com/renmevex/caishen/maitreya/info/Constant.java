package com.renmevex.caishen.maitreya.info;

/**
 * 存放其他一些常量, 比如官方微博的ID
 */
public class Constant {
	/**
	 * 腾讯微博的ID.
	 */
	public static final String TENCENT_WEIBO_ID = "samplename66";
	
	/**
	 * 新浪微博的UID.
	 */
	public static final String SINAWEIBO_UID = "1000000000";
	
	/**
	 * 官方twitter名称
	 */
	public static final String TWITTER_NAME = "samplename";
	
	/**
	 * 官方facebook首页地址
	 */
	public static final String FACE_BOOK_URL = "https://www.facebook.com/samplename.samplename";
}
