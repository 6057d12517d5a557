/*
 * Opens the app's SQLite database and builds its two tables: t_image for image records, and
 * t_image_like for likes that point at an image id. A fresh file and a version change both end in
 * the same createTables routine. An upgrade first drops both tables, so stored rows are lost and
 * the schema is rebuilt from scratch.
 */
package com.fenvatra.kongming.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	private static final String DB_NAME = "kongming.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes both
	 * tables.
	 */
	private static final int VERSION = 1;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops run before createTables so its existence checks find no tables and the current
		// schema is created.
		String dropContent = "drop table if exists t_image";
		db.execSQL(dropContent);
		dropContent = "drop table if exists t_image_like";
		db.execSQL(dropContent);
		createTables(db);
		
	}

	/**
	 * 
	 * 功能描述: 创建表
	 */
	public void createTables(SQLiteDatabase db) {
		Cursor cursor = null;

		// Counts sqlite_master entries named t_image; a count of zero means the table must be
		// created.
		String checkImage = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='t_image'";
		cursor = db.rawQuery(checkImage, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count <= 0) {
				// 创建图片表t_image
				String createImageTable = "CREATE TABLE if not exists t_image(id INTEGER PRIMARY KEY AUTOINCREMENT,image varchar(1024),original varchar(1024),message varchar(1024),location varchar(1024),like int,hour int,minute int,userid int,distance double,status int default 1);";
				db.execSQL(createImageTable);
			}
		}
		// The first cursor is closed before the variable is reused for the second check.
		if (cursor != null) {
            cursor.close();
        }
		String checkImageLike = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='t_image_like'";
		cursor = db.rawQuery(checkImageLike, null);
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count <= 0) {
				// 创建图片点赞表t_image_like
				String createImagLikeTable = "CREATE TABLE if not exists t_image_like(id INTEGER PRIMARY KEY AUTOINCREMENT,userid int,imageid int,status int default 1);";
				db.execSQL(createImagLikeTable);
			}
		}
		try {
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		} 
	}
}
