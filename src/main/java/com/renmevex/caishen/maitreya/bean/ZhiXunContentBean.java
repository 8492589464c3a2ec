/*
 * Holds a title and a url, plus a nested list of the same type in arrfos. The title starts empty
 * while the url may be null, and getArrfos creates an empty list on first access if none was set.
 */
package com.renmevex.caishen.maitreya.bean;

import java.util.ArrayList;
import java.util.List;

public class ZhiXunContentBean extends AbstractBean {

	private static final long serialVersionUID = 1L;

	private List<ZhiXunContentBean> arrfos;

	private String title = "";

	private String url;

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}
	
	public List<ZhiXunContentBean> getArrfos() {
		if (arrfos == null) {
			arrfos = new ArrayList<ZhiXunContentBean>();
		}
		return arrfos;
	}


}
