/*
 * Creates and upgrades the single cache table, with cid as its primary key and three text columns.
 * openDB hands the writable connection to ForumDBService through a shared static field, and close
 * clears that field. ForumDBService therefore works only between an openDB call and the next
 * close.
 */
package com.torvivex.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 论坛缓存数据库：一张 cache 表，按 cid（缓存地址）存 JSON 文本。
 */
public class ForumDB extends SQLiteOpenHelper {

	public static final String DB_NAME = "forum.db";
	public static final int DB_VERSION = 1;
	public static final String TABLE_CACHE = "cache";

	public ForumDB(Context context) {
		// Using the application context keeps the helper from holding on to whichever Activity
		// created it.
		super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_CACHE
				+ " (cid TEXT PRIMARY KEY, jsondata TEXT, cachetime TEXT, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all cached rows and recreates it, so cache
		// contents are discarded rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
		onCreate(db);
	}

	/**
	 * 打开数据库，交给 ForumDBService 的静态方法使用；再次打开时替换之前的连接
	 */
	public void openDB() {
		// Each call stores the connection that getWritableDatabase returns at that moment in the
		// shared field.
		ForumDBService.db = getWritableDatabase();
	}

	/**
	 * 关闭数据库，ForumDBService 不再使用已关闭的连接
	 */
	@Override
	public synchronized void close() {
		super.close();
		// Clearing the field after super.close makes the service methods see null and fall back to
		// returning null or doing nothing.
		ForumDBService.db = null;
	}
}
