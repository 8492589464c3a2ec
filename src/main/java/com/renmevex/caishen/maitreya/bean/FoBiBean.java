/*
 * Server reply with a status, a message that starts empty, and a nested list of the same type.
 * getFoBis creates an empty list when none was set, so it never returns null.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.ArrayList;
import java.util.List;

public class FoBiBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private List<FoBiBean> fos;

	private String status;
	
	private String message ="";

	public String getStatus() {
		return status;
	}
	
	public String getMessage() {
		return message;
	}
	
	public List<FoBiBean> getFoBis(){
		if(fos == null){
			fos = new ArrayList<FoBiBean>();
		}
		return fos;
	}
	

}
