/*
 * Row model for the fo table, built on DBItem. The Cursor constructor reads a row by column
 * position, getContentValues writes the fields back by column name, and FIELDS lists the same
 * seven columns in the order the constructor expects. The offering list is not stored in this
 * table: getGongpins loads it on demand from gong_ping rows whose fo_id equals this row's _id, so
 * _id must be set before that call.
 */
package com.renmevex.caishen.maitreya.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.renmevex.caishen.database.DBItem;
import com.renmevex.caishen.database.DatabaseHandler;
import com.renmevex.caishen.maitreya.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 菩萨实体类
 * 
 */
public class FoBean extends DBItem {

	public static final String FO_BEAN = "fo_bean";
	public static final String TABLE_NAME = "fo";
	// 业务数据:菩萨顺序
	public static final String COL_SEQUENCE = "sequence";
	// 业务数据:属相
	public static final String COL_SHUXIANG = "shuxiang";
	// 业务数据:前端显示用的姓名
	public static final String COL_REALNAME = "realname";
	// 业务数据:缩减的菩萨名称
	public static final String COL_FO = "fo";
	// 业务数据:上香日期
	public static final String COL_SHANGXIANGDATE = "shangXiangDate";
	// 菩萨是否是被回收的菩萨，回收的这里false ：未回收
	public static final String COL_ISRECYCLE = "isRecycle";
	// id|整数ID(本地生成)
	public static final String COL_ID = "_id";

	// 业务数据：id|整数ID(本地生成)
	public long _id = -1;
	// 业务数据:菩萨顺序
	public int sequence = -1;
	// 业务数据:属相
	public int shuxiang = 0;
	// 业务数据:前端显示用的姓名
	public String realname = "";
	// 业务数据:缩减的菩萨名称
	public int fo = 0;
	// 业务数据:上香日期
	public long shangXiangDate = 0;
	// 菩萨是否是被回收的菩萨，回收的这里false ：未回收
	public boolean isRecycle = false;
	// 无数据库字段，菩萨的供品列表
	private List<GongPinBean> gongpins = new ArrayList<GongPinBean>();
	
	/**
	 * Leaves every field at its declared default, with _id and sequence at -1 and an empty
	 * offering list.
	 */
	public FoBean() {


	}


	/**
	 * 从查询到的数据生成该实例
	 * 
	 * @param cursor
	 *            数据游标
	 */
	public FoBean(Cursor cursor) {
		// Positions 0 to 6 follow the FIELDS order, so the cursor must be queried with that
		// projection; reordering FIELDS silently shifts every field.
		this._id = cursor.getLong(0);
		this.sequence = cursor.getInt(1);
		this.shuxiang = cursor.getInt(2);
		this.realname = cursor.getString(3);
		this.fo = cursor.getInt(4);
		this.shangXiangDate = cursor.getLong(5);
		// The flag is stored as an integer, so only 1 reads as true and any other value reads as
		// false.
		this.isRecycle = (cursor.getInt(6) == 1);
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	public int getShuxiang() {
		return shuxiang;
	}
	public void setShuxiang(int shuxiang) {
		this.shuxiang = shuxiang;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public int getFo() {
		return fo;
	}
	public void setFo(int fo) {
		this.fo = fo;
	}
	public long getShangXiangDate() {
		return shangXiangDate;
	}
	public void setShangXiangDate(long shangXiangDate) {
		this.shangXiangDate = shangXiangDate;
	}
	public boolean getIsRecycle() {
		return isRecycle;
	}
	public void setRecycle(boolean isRecycle) {
		this.isRecycle = isRecycle;
	}
	/**
	 * Queries again whenever the list is null or empty, so a fo with no offerings hits the
	 * database on every call, while a non-empty list given to setGongpins is returned unchanged.
	 * For example, with _id 3 the selection passed to the query is "fo_id = 3".
	 */
	public List<GongPinBean> getGongpins() {
		if(gongpins==null || gongpins.size()==0){
			DatabaseHandler handler = DatabaseHandler.getInstance(BaseApplication.mContext);
			gongpins = handler.getAllgong_pingItems(GongPinBean.COL_FO_ID + " = " + _id , null, null);
			System.out.println(gongpins);
			for(GongPinBean bean : gongpins){
				System.out.println(bean);
			}
		}
		return gongpins;
	}
	public void setGongpins(List<GongPinBean> gongpins) {
		this.gongpins = gongpins;
	}
	/**
	 * 供数据库存储使用
	 * 
	 * @return 内容目标
	 */
	@Override
	public ContentValues getContentValues() {
		// _id is left out, so these values never carry the row key; the key travels through getId
		// and setId instead.
		ContentValues values = new ContentValues();
		values.put(COL_SEQUENCE, this.sequence);
		values.put(COL_SHUXIANG, this.shuxiang);
		values.put(COL_REALNAME, this.realname);
		values.put(COL_FO, this.fo);
		values.put(COL_SHANGXIANGDATE, this.shangXiangDate);
		// Stored as 1 or 0 to match the == 1 test in the Cursor constructor.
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
	 * This order is the positional contract the Cursor constructor relies on.
	 */
	public static final String[] FIELDS = { COL_ID, COL_SEQUENCE, COL_SHUXIANG, COL_REALNAME, COL_FO,
			COL_SHANGXIANGDATE, COL_ISRECYCLE };

	/**
	 * 表的创建脚本
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "  ("
			+ COL_ID + " INTEGER PRIMARY KEY,  "
			+ COL_SEQUENCE + " INTEGER NOT NULL DEFAULT 0,  "
			+ COL_SHUXIANG + " INTEGER NOT NULL DEFAULT 0,  "
			+ COL_REALNAME + " TEXT NOT NULL DEFAULT '',  "
			+ COL_FO + " INTEGER NOT NULL DEFAULT 0,  "
			+ COL_SHANGXIANGDATE + " INTEGER NOT NULL DEFAULT '',  "
			+ COL_ISRECYCLE + " INTEGER NOT NULL DEFAULT 0 " +" )";
	
	
}
