/*
 * Row model for the gong_ping table: one offering tied to a fo row through fo_id. The table's
 * foreign key to fo._id with ON DELETE CASCADE removes offerings along with their fo, but only
 * when SQLite foreign key enforcement is on. As in FoBean, the Cursor constructor reads by
 * position in FIELDS order, and getContentValues writes by name and leaves out _id. Equality and
 * hashing use only producttype and productname, so rows with different ids or different fo owners
 * can compare equal.
 */
package com.renmevex.caishen.maitreya.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.renmevex.caishen.database.DBItem;

/**
 * 
 * 
 * 供品实体类
 * 
 */
public class GongPinBean extends DBItem {

	public static final String GONGPIN_BEAN = "gongpin_bean";
	public static final String TABLE_NAME = "gong_ping";

	// id|整数ID(本地生成)
	public static final String COL_ID = "_id";
	// 业务数据:供品到期日（xxxx-xx-xxd）
	public static final String COL_EXPIRED_AT = "expired_at";
	// 业务数据:上一次购买的天数
	public static final String COL_LASTPURCHASEDDAYS = "lastpurchaseddays";
	// 业务数据:上一次购买的日期
	public static final String COL_LASTPRUCHAEDDATE = "lastpruchaeddate";
	// 业务数据:产品id
	public static final String COL_PRODUCTID = "productid";
	// 业务数据:产品名
	public static final String COL_PRODUCTNAME = "productname";
	// 业务数据:产品类别
	public static final String COL_PRODUCTTYPE = "producttype";
	// 该产品所属对应的菩萨id，存数据库id
	public static final String COL_FO_ID = "fo_id";
	// 产品在每个菩萨下面的顺序
	public static final String COL_SEQUENCE = "sequence";
	// 该产品是否被回收
	public static final String COL_ISRECYCLE = "isRecycle";

	// 供品类型：灯
	public static final String TYPE_DENG = "keyofdeng";
	// 供品类型：花
	public static final String TYPE_HUA = "keyofhua";
	// 供品类型：果
	public static final String TYPE_GUO = "keyofguo";
	// 供品类型：水
	public static final String TYPE_SHUI = "keyofshui";
	// 供品类型：祥
	public static final String TYPE_XIANG = "keyofxiang";
	// 供品类型：福
	public static final String TYPE_FU = "keyoffu";

	// id|整数ID(本地生成)
	private long _id = -1;
	// 业务数据:供品到期日（xxxx-xx-xxd）
	private String expired_at = "";
	// 业务数据:上一次购买的天数
	private int lastpurchaseddays = 0;
	// 业务数据:上一次购买的日期
	private String lastpruchaeddate = "";
	// 业务数据:产品id
	private String productid = "";
	// 业务数据:产品名
	private String productname = "";
	// 业务数据:产品类别
	private String producttype = "";
	// 该产品所属对应的菩萨id，存数据库id
	private long fo_id = -1;
	// 产品在每个菩萨下面的顺序
	private int sequence = -1;
	// 该产品是否被回收
	private boolean isRecycle = false;

	/**
	 * Starts with _id, fo_id and sequence at -1, all strings empty and isRecycle false.
	 */
	public GongPinBean() {

	}

	/**
	 * 从查询到的数据生成该实例
	 * 
	 * @param cursor
	 *            数据游标
	 */
	public GongPinBean(Cursor cursor) {
		// Positions 0 to 9 follow the FIELDS order, so the cursor must be queried with that
		// projection.
		this._id = cursor.getLong(0);
		this.expired_at = cursor.getString(1);
		this.lastpurchaseddays = cursor.getInt(2);
		this.lastpruchaeddate = cursor.getString(3);
		this.productid = cursor.getString(4);
		this.productname = cursor.getString(5);
		this.producttype = cursor.getString(6);
		this.fo_id = cursor.getLong(7);
		this.sequence = cursor.getInt(8);
		// Only a stored value of 1 counts as recycled.
		this.isRecycle = (cursor.getInt(9) == 1);
	}

	public String getExpired_at() {
		return expired_at;
	}

	public void setExpired_at(String expired_at) {
		this.expired_at = expired_at;
	}

	public int getLastpurchaseddays() {
		return lastpurchaseddays;
	}

	public void setLastpurchaseddays(int lastpurchaseddays) {
		this.lastpurchaseddays = lastpurchaseddays;
	}

	public String getLastpruchaeddate() {
		return lastpruchaeddate;
	}

	public void setLastpruchaeddate(String lastpruchaeddate) {
		this.lastpruchaeddate = lastpruchaeddate;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProducttype() {
		return producttype;
	}

	public void setProducttype(String producttype) {
		this.producttype = producttype;
	}

	public long getFo_id() {
		return fo_id;
	}

	public void setFo_id(long fo_id) {
		this.fo_id = fo_id;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean getIsRecycle() {
		return isRecycle;
	}

	public void setRecycle(boolean isRecycle) {
		this.isRecycle = isRecycle;
	}

	/**
	 * 供数据库存储使用
	 * 
	 * @return 内容目标
	 */
	@Override
	public ContentValues getContentValues() {
		// _id is not written, so the row key is handled only through getId and setId.
		ContentValues values = new ContentValues();
		values.put(COL_EXPIRED_AT, this.expired_at);
		values.put(COL_LASTPURCHASEDDAYS, this.lastpurchaseddays);
		values.put(COL_LASTPRUCHAEDDATE, this.lastpruchaeddate);
		values.put(COL_PRODUCTID, this.productid);
		values.put(COL_PRODUCTNAME, this.productname);
		values.put(COL_PRODUCTTYPE, this.producttype);
		// An unset fo_id is written as -1, the same value the column default uses.
		values.put(COL_FO_ID, this.fo_id);
		values.put(COL_SEQUENCE, this.sequence);
		// Written as 1 or 0 to match the == 1 test in the Cursor constructor.
		values.put(COL_ISRECYCLE, this.isRecycle ? 1 : 0);
		return values;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public String[] getFields() {
		return FIELDS;
	}

	@Override
	public long getId() {
		return this._id;
	}

	@Override
	public void setId(long id) {
		this._id = id;
	}

	/**
	 * The Cursor constructor depends on this column order.
	 */
	public static final String[] FIELDS = { COL_ID, COL_EXPIRED_AT, COL_LASTPURCHASEDDAYS, COL_LASTPRUCHAEDDATE,
			COL_PRODUCTID, COL_PRODUCTNAME, COL_PRODUCTTYPE, COL_FO_ID, COL_SEQUENCE, COL_ISRECYCLE };

	/**
	 * 表的创建脚本
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "  (" + COL_ID + " INTEGER PRIMARY KEY,  "
			+ COL_EXPIRED_AT + " TEXT NOT NULL DEFAULT '',  " + COL_LASTPURCHASEDDAYS + " INTEGER NOT NULL DEFAULT 0,  "
			+ COL_LASTPRUCHAEDDATE + " TEXT NOT NULL DEFAULT '',  " + COL_PRODUCTID + " TEXT NOT NULL DEFAULT '',  "
			+ COL_PRODUCTNAME + " TEXT NOT NULL DEFAULT '',  " + COL_PRODUCTTYPE + " TEXT NOT NULL DEFAULT '',  "
			+ COL_FO_ID + " INTEGER NOT NULL DEFAULT -1,  " + COL_SEQUENCE + " INTEGER NOT NULL DEFAULT -1,  "
			+ COL_ISRECYCLE + " INTEGER NOT NULL DEFAULT 0, " + " FOREIGN KEY (" + COL_FO_ID + ") REFERENCES "
			+ FoBean.TABLE_NAME + "(" + FoBean.COL_ID + ") ON DELETE CASCADE" + ")";

	@Override
	public boolean equals(Object ob) {
		// Returns false whenever either producttype is null or empty, so such beans never match in
		// equals-based lookups such as List.contains. Otherwise two beans are equal when both
		// their type and their product name match, whatever their ids or fo_id.
		if (ob instanceof GongPinBean) {
			GongPinBean bean = (GongPinBean) ob;
			if (TextUtils.isEmpty(this.producttype) || TextUtils.isEmpty(bean.getProducttype())) {
				return false;
			}
			if (this.producttype.equals(bean.getProducttype()) && this.productname.equals(bean.getProductname())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields that equals compares, so equal beans get equal hashes.
		// For example, type keyofhua with name X hashes the string "keyofhuaX".
		return (producttype + productname).hashCode();
	}

	@Override
	public String toString() {
		// This is the text printed for each offering by the debug output in FoBean.getGongpins.
		return "GongPinBean [_id=" + _id + ", expired_at=" + expired_at + ", lastpurchaseddays=" + lastpurchaseddays
				+ ", lastpruchaeddate=" + lastpruchaeddate + ", productid=" + productid + ", productname=" + productname
				+ ", producttype=" + producttype + ", fo_id=" + fo_id + ", isRecycle=" + isRecycle + "]";
	}
}
