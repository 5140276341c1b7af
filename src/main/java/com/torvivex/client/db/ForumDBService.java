/*
 * Reads and writes cache rows keyed by cid through one shared static connection. Every method
 * first checks that connection for null.
 */
package com.torvivex.client.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvivex.client.bean.CacheBean;

/**
 * 缓存表的读写；数据库由 AppConfig.openDB 打开，未打开时查询返回 null、写入不做任何事。
 */
public class ForumDBService {

	/** "read"（已读帖子）记录最多保留的条数 */
	public static final int MAX_READ_COUNT = 200;

	/**
	 * Set by ForumDB.openDB and reset to null by ForumDB.close; package-private so only those two
	 * classes touch it.
	 */
	static SQLiteDatabase db;

	/**
	 * 按 cid 取缓存，没有时返回 null
	 */
	public static CacheBean queryData(String cid) {
		if (db == null) {
			return null;
		}
		// cid is the primary key, so at most one row can match.
		Cursor cursor = db.query(ForumDB.TABLE_CACHE, new String[] { "cid", "jsondata", "cachetime", "type" },
				"cid = ?", new String[] { cid }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			CacheBean cBean = new CacheBean();
			cBean.setCid(cursor.getString(0));
			cBean.setJsonData(cursor.getString(1));
			cBean.setCacheTime(cursor.getString(2));
			cBean.setType(cursor.getString(3));
			return cBean;
		} finally {
			// The finally block closes the cursor on both return paths, including the one taken
			// when no row was found.
			cursor.close();
		}
	}

	/**
	 * 写入缓存，同一 cid 的旧记录被替换
	 */
	public static void insertData(CacheBean cBean) {
		if (db == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("cid", cBean.getCid());
		values.put("jsondata", cBean.getJsonData());
		values.put("cachetime", cBean.getCacheTime());
		values.put("type", cBean.getType());
		// CONFLICT_REPLACE deletes any row with the same cid and inserts the new one, so all four
		// columns are taken from cBean, and a null getter writes NULL.
		db.insertWithOnConflict(ForumDB.TABLE_CACHE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * 控制表的行数：已读记录只保留最新的 MAX_READ_COUNT 条
	 */
	public static void ControlTableCount() {
		if (db == null) {
			return;
		}
		// Keeps the MAX_READ_COUNT rows of type read with the largest numeric cachetime; with 250
		// read rows, the 50 oldest are deleted. Rows of other types are never touched. The CAST
		// makes the text value 999 sort below 1000.
		db.execSQL("DELETE FROM " + ForumDB.TABLE_CACHE + " WHERE type = ? AND cid NOT IN (SELECT cid FROM "
				+ ForumDB.TABLE_CACHE + " WHERE type = ? ORDER BY CAST(cachetime AS INTEGER) DESC LIMIT ?)",
				new Object[] { "read", "read", MAX_READ_COUNT });
	}
}
