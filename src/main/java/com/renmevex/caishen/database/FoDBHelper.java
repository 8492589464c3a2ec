/*
 * Opens a separate SQLite database named fsf that holds TB_FO and TB_GONGPIN. These tables carry
 * columns like those of DatabaseHandler's fo and gong_ping tables, but without defaults or a
 * foreign key. getDatabase builds a helper with the fixed name and version and returns a writable
 * connection, which runs onCreate or onUpgrade as needed.
 */
package com.renmevex.caishen.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class FoDBHelper extends SQLiteOpenHelper {
    // 表合集
    public static final String TABLE_FO = "TB_FO";
    public static final String TABLE_GONGPIN = "TB_GONGPIN";
    private static final String DB_NAME = "fsf";// 数据库名称
    private static final int VERSION = 2;// 版本号

    public FoDBHelper(Context context, String name, CursorFactory factory,
                      int version) {
        super(context, name, factory, version);
    }


    /**
     * 创表语句
     */
    @Override
    public void onCreate(SQLiteDatabase sqliteDatabase) {
    	
    	// 创建表FO  佛信息
    	String sql_create_table_fo = "create table "+TABLE_FO+"(_id integer primary key,sequence int,shuxiang int,realname text,fo int,shangxiangdate long,is_recycle boolean)";
    	//创建表Gongpin 供品信息
    	String sql_create_table_gongpin = "create table "+TABLE_GONGPIN+"(_id integer primary key,expired_at text,lastpurchaseddays int,lastpruchaeddate text,productid text,productname text,producttype text,is_recycle boolean)";
    	
        // The framework calls onCreate only when the database is first created, so both tables are
        // made once per install.
        sqliteDatabase.execSQL(sql_create_table_fo);
        sqliteDatabase.execSQL(sql_create_table_gongpin);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int oldVersion, int newVersion) {
        // Any version change drops both tables and rebuilds them, so every stored row is lost.
        String sql_delete_table_fo = "drop table "+TABLE_FO;
        String sql_delete_table_gongpin="drop table "+TABLE_GONGPIN;
        sqliteDatabase.execSQL(sql_delete_table_fo);
        sqliteDatabase.execSQL(sql_delete_table_gongpin);
        this.onCreate(sqliteDatabase);
    }
    
    /**
     * 得到可写的DB
     *
     * @param context
     * @return
     */
    public static SQLiteDatabase getDatabase(Context context) {
        // Each call makes a new helper instance.
        FoDBHelper helper = new FoDBHelper(context,
                DB_NAME, null, VERSION);
        return helper.getWritableDatabase();
    }

}
