/*
 * Restore reply holding a user id, token, message, an int fobi and a fo list. It is not
 * Serializable, and getFos can return null.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.List;

public class RestoreBean  {
	
	private int userid ;
	
	private String token ;
	
	private List<FoBean> fos ;
	
	private String message = "";
	
	private int fobi;

	public int getUserid() {
		return userid;
	}

	public String getToken() {
		return token;
	}

	public List<FoBean> getFos() {
		return fos;
	}

	public String getMessage() {
		return message;
	}
	
	public int getFobi() {
		return fobi;
	}
}
