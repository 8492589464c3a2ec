/*
 * Reply to a create request, holding a status string and a user id that defaults to zero; it has
 * getters only.
 */
package com.renmevex.caishen.maitreya.bean;

/**
 * 新增菩萨获取返回的菩萨id
 * 
 */
public class NewFoResponseBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private String status;

	private int userid = 0;

	public String getStatus() {
		return status;
	}
	
	public int getUserid() {
		return userid;
	}

}
