package com.renmevex.caishen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renmevex.caishen.maitreya.bean.FoBean;
import com.renmevex.caishen.maitreya.bean.GongPinBean;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper 
{
	// All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "pahsf";
 
	private static DatabaseHandler instance = null;
 
    //Context
	private final Context context;
	
    public synchronized static DatabaseHandler getInstance( Context context )
	{
		if( instance == null )
			instance = new DatabaseHandler(context.getApplicationContext());
		return instance;
	}
	
	public DatabaseHandler(Context context)
	{
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context.getApplicationContext();
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) 
	{
		super.onOpen(db);

		if (!db.isReadOnly())
			// Enable foreign key constraints
			db.execSQL("PRAGMA foreign_keys=ON;");
	}


	@Override
	public synchronized void onCreate(SQLiteDatabase db) 
	{
		// Creating Tables
		String CREATE_TABLE_FO = "DROP TABLE IF EXISTS fo";
		db.execSQL( CREATE_TABLE_FO );
		
		CREATE_TABLE_FO = "CREATE TABLE fo  (_id INTEGER PRIMARY KEY,  sequence INTEGER NOT NULL DEFAULT 0,  shuxiang INTEGER NOT NULL DEFAULT 0,  realname TEXT NOT NULL DEFAULT '',  fo INTEGER NOT NULL DEFAULT 0,  shangXiangDate INTEGER NOT NULL DEFAULT '',  isRecycle INTEGER NOT NULL DEFAULT 0  )";
		db.execSQL( CREATE_TABLE_FO );
		
		//gong_ping
		String CREATE_TABLE_GONG_PING = "DROP TABLE IF EXISTS gong_ping";
		db.execSQL( CREATE_TABLE_GONG_PING );
		CREATE_TABLE_GONG_PING = "CREATE TABLE gong_ping  (_id INTEGER PRIMARY KEY,  expired_at TEXT NOT NULL DEFAULT '',  lastpurchaseddays INTEGER NOT NULL DEFAULT 0,  lastpruchaeddate TEXT NOT NULL DEFAULT '',  productid TEXT NOT NULL DEFAULT '',  productname TEXT NOT NULL DEFAULT '',  producttype TEXT NOT NULL DEFAULT '',  fo_id INTEGER NOT NULL DEFAULT -1,  sequence INTEGER NOT NULL DEFAULT -1,  isRecycle INTEGER NOT NULL DEFAULT 0,  FOREIGN KEY (fo_id) REFERENCES fo(_id) ON DELETE CASCADE)";
		db.execSQL( CREATE_TABLE_GONG_PING );
	}
	
	// Upgrading database
	@Override
	public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Create tables again
		onCreate(db);
	}
	
	//General database logic
	public synchronized boolean putItem( DBItem item )
	{
		boolean bDone = false;
		SQLiteDatabase db = this.getWritableDatabase();
	 
		ContentValues values = item.getContentValues();
		long id;
		int nRows = 0;
		
		// Updating / Inserting Row
		if( item.getId() > -1 )
			nRows += db.update(item.getTableName(), values, "_id IS ?", new String[] { String.valueOf(item.getId()) });
		// If current item doesn't exist, insert it
		if( nRows < 1 )
		{
			id = db.insert(item.getTableName(), null, values);
			if( id > 0 )
			{
				item.setId( id );
				bDone = true;
			}
		}
		else
			bDone = true;
		
	
		return bDone;
	}
	
	/**
	 * Delete current dbitem
	 * @param item
	 * @return int: number of rows deleted
	 */
	public synchronized int deleteItem(DBItem item) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		
		int result = db.delete( item.getTableName(), "_id IS ?", new String[] { Long.toString(item.getId()) });
		
		return result;
	}

/*************************Table fo ***********************************************************************
 * 
 * 
 */
	public synchronized Cursor getfoItemCursor(long id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("fo", FoBean.FIELDS, "_id IS ?", new String[]{String.valueOf(id)}, null, null, null, null);
		return cursor;
	}

	public synchronized Cursor getAllfoItemsCursor(String filter, String[] filterArgs, String orderBy)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("fo", FoBean.FIELDS, filter, filterArgs, null, null, orderBy, null);
		return cursor;
	}
	
	/**
	 * Get all items from database
	 * @return List<FoBean>: list with all items in database, empty if there are no items in database
	 */
	public synchronized List<FoBean> getAllfoItems(String filter, String[] filterArgs, String orderBy) 
	{
		List<FoBean> result = new ArrayList<FoBean>();
		FoBean dbItem;
		
		Cursor cursor = getAllfoItemsCursor(filter, filterArgs, orderBy);
		
		// Init the item
		while( cursor.moveToNext() ) 
		{
			dbItem = new FoBean( cursor );
			result.add(dbItem);
		}
		cursor.close();
		
		// return the list of items
		return result;
	}
	
	
	
/*************************Table gong_ping ***********************************************************************
 * 
 * 
 */
	
	public synchronized Cursor getgong_pingItemCursor(long id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("gong_ping", GongPinBean.FIELDS, "_id IS ?", new String[]{String.valueOf(id)}, null, null, null, null);
		return cursor;
	}
	
	/**
	 * Get the item
	 * @return GongPinBean: the item, or null if not found
	 */
	public synchronized GongPinBean getgong_pingItem(long id) 
	{
		GongPinBean dbItem;
		Cursor cursor = getgong_pingItemCursor(id);
		
		// Init the item
		if( cursor.moveToFirst() ) 
		{
			dbItem = new GongPinBean(cursor);
		}
		else
			dbItem = null;
		cursor.close();
		
		return dbItem;
	}
	

	public synchronized Cursor getAllgong_pingItemsCursor(String filter, String[] filterArgs, String orderBy)
	{
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query("gong_ping", GongPinBean.FIELDS, filter, filterArgs, null, null, orderBy, null);
		return cursor;
	}
	
	/**
	 * Get all items from database
	 * @return List<GongPinBean>: list with all items in database, empty if there are no items in database
	 */
	public synchronized List<GongPinBean> getAllgong_pingItems(String filter, String[] filterArgs, String orderBy) 
	{
		List<GongPinBean> result = new ArrayList<GongPinBean>();
		GongPinBean dbItem;
		
		Cursor cursor = getAllgong_pingItemsCursor(filter, filterArgs, orderBy);
		
		// Init the item
		while( cursor.moveToNext() ) 
		{
			dbItem = new GongPinBean( cursor );
			result.add(dbItem);
		}
		cursor.close();
		
		// return the list of items
		return result;
	}
	

}
