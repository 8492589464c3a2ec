/*
 * Reply holding a status that starts empty, a content string, an int id and a nested list of the
 * same type. getFoBis returns an empty list instead of null.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.ArrayList;
import java.util.List;

public class QifutaMassageBean extends AbstractBean {
	
	private static final long serialVersionUID = 1L;

	private List<QifutaMassageBean> fos;

	private String status = "";
	
	private String content;
	
	private int id ;

	public String getStatus() {
		return status;
	}
	
	public String getContent() {
		return content;
	}
	
	public int getId() {
		return id;
	}
	
	public List<QifutaMassageBean> getFoBis(){
		if(fos == null){
			fos = new ArrayList<QifutaMassageBean>();
		}
		return fos;
	}
	

}
