/*
 * Serializable product-list entry with public fields for two titles, a url, one id per offering
 * kind and two int flags. mProductListCategoryBeans holds child entries of the same type, which
 * forms a tree. toString prints every field, including the children, by calling each child's own
 * toString.
 */
package com.renmevex.caishen.maitreya.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListCategoryBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String mCategorytitle;
	
	public String mTitle;

	public String url;

	public String deng_id;

	public String hua_id;

	public String guo_id;

	public String shui_id;

	public String xiang_id;

	public int type;
	
	public int selected;

	public ArrayList<ProductListCategoryBean> mProductListCategoryBeans = new ArrayList<ProductListCategoryBean>();

	@Override
	public String toString() {
		return "ProductListCategoryBean [mCategorytitle=" + mCategorytitle + ", mTitle=" + mTitle + ", url=" + url + ", deng_id=" + deng_id + ", hua_id=" + hua_id + ", guo_id="
				+ guo_id + ", shui_id=" + shui_id + ", xiang_id=" + xiang_id + ",  type=" + type + ", selected=" + selected + ", mProductListCategoryBeans="
				+ mProductListCategoryBeans + "]";
	}

}
