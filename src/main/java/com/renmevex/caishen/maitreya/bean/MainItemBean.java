/*
 * Read-only home-screen item holding a fo's sequence, shuxiang, realname and fo code along with
 * its offering list. Unlike the other list getters, getGongpins can return null, because no empty
 * list is substituted.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.List;

/**
 * 主页序列化model,类中的属性一定要跟服务端交换过来的字段的名字一样
 * 
 */
public class MainItemBean extends AbstractBean {
	
	private static final long serialVersionUID = 1L;
	
	private List<GongPinBean> gongpins;
	
	private int sequence;
	
	private int shuxiang;

	private String realname;

	private int fo;

	public List<GongPinBean> getGongpins() {
		return gongpins;
	}

	public int getSequence() {
		return sequence;
	}

	public int getShuxiang() {
		return shuxiang;
	}

	public String getRealname() {
		return realname;
	}

	public int getFo() {
		return fo;
	}
}
