/*
 * Login reply whose message and token start as empty strings and whose user id starts at zero,
 * plus a list of fo records. getFos substitutes an empty list when none was set.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列化登陆model,类中的属性一定要跟服务端交换过来的字段的名字一样
 * 
 */
public class LoginResponseBean extends AbstractBean {
	
	private static final long serialVersionUID = 1L;

	private String message = "";

	private String token = "";
	
	private int userid = 0;

	private List<FoBean> fos;

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}
	
	public int getUserid() {
		return userid;
	}

	public List<FoBean> getFos() {
		if(fos==null){
			fos = new ArrayList<FoBean>();
		}
		return fos;
	}

}
