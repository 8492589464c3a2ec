/*
 * Read-only purchase reply holding a status string and an integer user id.
 */
package com.renmevex.caishen.maitreya.bean;

public class  BuyResponseBean extends AbstractBean{
	
	private static final long serialVersionUID = 1L;
	
	private String status;
	
	private int userid;
	
	
	public String getStatus() {
		return status;
	}

	public int getUserid() {
		return userid;
	}
}
