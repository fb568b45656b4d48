/*
 * Base SQLiteOpenHelper that ties every subclass to the database name and version in DbConstants
 * and provides string pieces for building CREATE TABLE statements. Its own onCreate and onUpgrade
 * do nothing, so a subclass such as PushMessageDAO has to override onCreate for any table to
 * exist.
 */
package com.lantavio.common.android.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	public static final String CREATE_TABLE_START =  "CREATE TABLE ";
	public static final String CREATE_TABLE_FIELD_SPLIT =  ",";
	public static final String CREATE_TABLE_FIELD_START =  " ( ";
	public static final String CREATE_TABLE_FIELD_END =  ");";

	/**
	 * SQLiteOpenHelper runs onCreate only on the open that creates the file, so whichever subclass
	 * opens it first decides the tables; later schema changes reach onUpgrade only when DB_VERSION
	 * rises.
	 */
	public DbHelper(Context context) {
		super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 生成建表SQL（不含字段）
	 * @param tableName
	 * @param clz
	 * @return
	 */
	protected String genCreateTabStatement(String tableName, Class<? extends Object> clz){
		// For tableName "T" the result is "CREATE TABLE T ( );".
		StringBuffer buffer = new StringBuffer(CREATE_TABLE_START + tableName);
		buffer.append(CREATE_TABLE_FIELD_START);
		buffer.append(CREATE_TABLE_FIELD_END);
		return buffer.toString();
	}
	
	/**
	 * 把特定字段转换为varchar 建表字段语句
	 * @param str
	 * @return
	 */
	protected String genVarchar(String str){
		// Example: "title" gives "title varchar(255)".
		return str + " varchar(255)";
	}
}
