/*
 * Plain holder with getters only for id, name, desc, futype, productId and the created and updated
 * values as strings. It does not extend AbstractBean, so it is not Serializable.
 */
package com.renmevex.caishen.maitreya.bean;

public class QifuBean {
	
	private String created_at;
	
	private String desc;
	
	private String futype;
	
	private int id;
	
	private String name;
	
	private String productId;
	
	private String updated_at;	
	
	public String getCreated_at() {
		return created_at;
	}

	public String getDesc() {
		return desc;
	}

	public String getFutype() {
		return futype;
	}

	public int getId() {
		return id;
	}

	public String getProductId() {
		return productId;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getName() {
		return name;
	}

}
