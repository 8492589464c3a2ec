/*
 * Base for rows saved through DatabaseHandler; subclasses supply the id, column values, field list
 * and table name.
 */
package com.renmevex.caishen.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.renmevex.caishen.maitreya.base.BaseApplication;

import java.io.Serializable;

public abstract class DBItem implements Serializable
{
	public final static String COL_ID = "_id";

	public DBItem()
	{
	}

	public DBItem( Cursor cursor )
	{
	}

	public boolean writeToDb()
	{
		// True when the row with this id was updated, or when a new row was inserted and its id
		// stored back through setId.
		return DatabaseHandler.getInstance( BaseApplication.mContext).putItem(this);
	}

	public abstract long getId();
	public abstract void setId( long mId );
	public abstract ContentValues getContentValues();
	public abstract String[] getFields();
	public abstract String getTableName();
}
