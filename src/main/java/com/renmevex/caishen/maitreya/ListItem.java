/*
 * Public mutable fields pairing single values with parallel arrays of ids, names, prices and
 * messages.
 */
package com.renmevex.caishen.maitreya;

public class ListItem {
	public String title;
	public double price;
	public int[] icons;
	public String type;
	public String[] msgs;
	public String id;
	public String[] ids;
	public double[] prices;
	public String[] names;
}
