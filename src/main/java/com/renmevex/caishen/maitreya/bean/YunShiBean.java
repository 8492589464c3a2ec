/*
 * One article from the arrfos list; an absent title stays empty, while an absent url stays null.
 */
package com.renmevex.caishen.maitreya.bean;

/**
 * 财运文章：标题和文章页面地址，类中的属性一定要跟服务端交换过来的字段的名字一样
 */
public class YunShiBean extends AbstractBean {

	private static final long serialVersionUID = 1L;
	private String title = "";
	private String url;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
