/*
 * Registration reply holding a message and a token, which start as empty strings, and a user id
 * that starts at zero.
 */
package com.renmevex.caishen.maitreya.bean;

public class RegisterResponseBean extends AbstractBean{
	

	private static final long serialVersionUID = 1L;

	private String message = "";
	
	private String token = "";

	private int userid = 0;

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}
	
	public int getUserid() {
		return userid;
	}
}
