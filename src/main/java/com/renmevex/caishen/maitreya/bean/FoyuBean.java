/*
 * Holds the /foyu reply; fields Gson finds no value for keep their empty-string defaults.
 */
package com.renmevex.caishen.maitreya.bean;

/**
 * 每日佛语，类中的属性一定要跟服务端交换过来的字段的名字一样
 */
public class FoyuBean extends AbstractBean {

	private static final long serialVersionUID = 1L;
	private String status = "";
	private String content = "";

	public String getStatus() {
		return status;
	}
}
