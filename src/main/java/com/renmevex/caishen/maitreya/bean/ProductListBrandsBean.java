/*
 * Serializable container that pairs a list of category strings with a list of category beans; both
 * public lists start empty.
 */
package com.renmevex.caishen.maitreya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListBrandsBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public ArrayList<String> mCategory = new ArrayList<String>();
	
	public ArrayList<ProductListCategoryBean> mProductListCategoryBeans = new ArrayList<ProductListCategoryBean>();

}
