/*
 * Reads and writes image records and likes in the database DBHelper opens, and maps each row onto
 * a CatchLightBean. One writable connection is opened in the constructor and kept until close or
 * finalize shuts it. Every method uses that connection, so none may be called after close. The
 * query and insert methods swallow errors and give an empty list, null, or no write. The delete
 * methods let exceptions propagate.
 */
package com.fenvatra.kongming.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.kongming.bean.CatchLightBean;

public class DBManager {
	private DBHelper helper;
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		// getWritableDatabase is what triggers DBHelper.onCreate or onUpgrade when the file is new
		// or its version differs.
		db = helper.getWritableDatabase();
	}
	
	@Override
	protected void finalize() throws Throwable {
		if(db.isOpen()) {
			db.close();
		}
		super.finalize();
	}
	
	public void close() {
		if(db.isOpen()) {
			db.close();
		}
	}
	/**
	 * 根据id得到所有图片的信息
	 * @param id
	 * @param userid
	 * @return
	 */
	public CatchLightBean.CatchLightListBean getLights(int id, int userid) {
		// Returns up to 20 of the user's rows with an id above the given id, highest first. For
		// example, with ids 1 to 30 and id=5, it returns 30 down to 11.
		CatchLightBean.CatchLightListBean lights = new CatchLightBean.CatchLightListBean();
		Cursor cursor = null;
		try {
			String selectImageSql = "select * from t_image where userid=? and id>? order by id desc limit 20";
			cursor = db.rawQuery(selectImageSql, new String[] {String.valueOf(userid), String.valueOf(id)});
			while(cursor.moveToNext()) {
				CatchLightBean light = new CatchLightBean();
				light.imageid = cursor.getInt(cursor.getColumnIndex("id"));
				light.image = cursor.getString(cursor.getColumnIndex("image"));
				light.original = cursor.getString(cursor.getColumnIndex("original"));
				light.message = cursor.getString(cursor.getColumnIndex("message"));
				light.location = cursor.getString(cursor.getColumnIndex("location"));
				light.like = cursor.getInt(cursor.getColumnIndex("like"));
				light.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				light.minute = cursor.getInt(cursor.getColumnIndex("minute"));
				light.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				light.userid = cursor.getInt(cursor.getColumnIndex("userid"));
				// max is only raised when a row's id exceeds it, so the caller can pass it back as
				// the next paging bound.
				if(lights.max < light.imageid) {
					lights.max = light.imageid;
				}
				lights.lists.add(light);
			}			
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return lights;
	}
	
	/**
	 * 根据id范围得到所有图片的信息
	 * @param from
	 * @param to
	 * @param userid
	 * @return
	 */
	public CatchLightBean.CatchLightListBean getLights(int from, int to, int userid) {
		// Returns every row of the user whose id lies strictly between from and to, highest first,
		// with no row limit. For example, from=10 and to=15 yields ids 14, 13, 12 and 11.
		CatchLightBean.CatchLightListBean lights = new CatchLightBean.CatchLightListBean();
		Cursor cursor = null;
		try {
			String selectImageSql = "select * from t_image where userid=? and id>? and id<? order by id desc";
			cursor = db.rawQuery(selectImageSql, new String[] {String.valueOf(userid), String.valueOf(from), String.valueOf(to)});
			while(cursor.moveToNext()) {
				CatchLightBean light = new CatchLightBean();
				light.imageid = cursor.getInt(cursor.getColumnIndex("id"));
				light.image = cursor.getString(cursor.getColumnIndex("image"));
				light.original = cursor.getString(cursor.getColumnIndex("original"));
				light.message = cursor.getString(cursor.getColumnIndex("message"));
				light.location = cursor.getString(cursor.getColumnIndex("location"));
				light.like = cursor.getInt(cursor.getColumnIndex("like"));
				light.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				light.minute = cursor.getInt(cursor.getColumnIndex("minute"));
				light.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				light.userid = cursor.getInt(cursor.getColumnIndex("userid"));
				if(lights.max < light.imageid) {
					lights.max = light.imageid;
				}
				lights.lists.add(light);
			}			
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return lights;
	}
	
	/**
	 * 添加一个新图片
	 * @param light
	 */
	public void addLight(CatchLightBean light) {
		db.beginTransaction();
		try {
			// Positional insert: the eleven values follow t_image's column order, with status last
			// and set to 1. The caller's imageid is written into the id key, so an id already
			// present makes the insert throw and the transaction roll back.
			String insertImageSql = "INSERT INTO t_image VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(insertImageSql, new Object[] {light.imageid, light.image, light.original, light.message, light.location, light.like, 
			light.hour, light.minute, light.userid, light.distance, 1});
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 添加集合的图片
	 * @param lights
	 */
	public void addLights(CatchLightBean.CatchLightListBean lights) {
		// An empty list opens no transaction.
		if(lights.lists.size() > 0) {
			db.beginTransaction();
			try {
				for(int i = 0; i < lights.lists.size(); i++) {
					CatchLightBean light = lights.lists.get(i);
					String insertImageSql = "INSERT INTO t_image VALUES(?,?,?,?,?,?,?,?,?,?,?)";
					db.execSQL(insertImageSql, new Object[] {light.imageid, light.image, light.original, light.message, light.location, light.like, 
							light.hour, light.minute, light.userid, light.distance, 1});
				}
				// All rows share one transaction: if any insert throws, this line is skipped and
				// endTransaction rolls back the whole batch.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * 通过id获取image的信息
	 * @param imageid
	 * @return
	 */
	public CatchLightBean getLight(int imageid) {
		// Stays null when no row has that id or when the query throws.
		CatchLightBean light = null;
		try {
			String seletImageSql = "select * from t_image where id=?";
			Cursor cursor = db.rawQuery(seletImageSql, new String[] {String.valueOf(imageid)});
			if(cursor.moveToNext()) {
				light = new CatchLightBean();
				light.imageid = cursor.getInt(cursor.getColumnIndex("id"));
				light.image = cursor.getString(cursor.getColumnIndex("image"));
				light.original = cursor.getString(cursor.getColumnIndex("original"));
				light.message = cursor.getString(cursor.getColumnIndex("message"));
				light.location = cursor.getString(cursor.getColumnIndex("location"));
				light.like = cursor.getInt(cursor.getColumnIndex("like"));
				light.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				light.minute = cursor.getInt(cursor.getColumnIndex("minute"));
				light.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				light.userid = cursor.getInt(cursor.getColumnIndex("userid"));
			}
			cursor.close();
		} catch (Exception e) {
		}
		return light;
	}
	
	/**
	 * 删除图片信息
	 * @param imageid
	 */
	public void deleteImage(int imageid) {
		// Removes only the t_image row. Likes in t_image_like that reference it remain, but the
		// join in getImageLike no longer returns them.
		String deleteImage = "delete from t_image where id=?";
		db.execSQL(deleteImage, new Object[] {imageid});
	}
	/**
	 * 从like表中查询出点赞图片的信息
	 * @param id
	 * @return
	 */
	public CatchLightBean.CatchLightListBean getImageLike(int id) {
		CatchLightBean.CatchLightListBean lights = new CatchLightBean.CatchLightListBean();
		Cursor cursor = null;
		try {
			// Joins each like to its image and pages by like id, not image id: up to 20 likes with
			// t_image_like.id above id, newest like first. The query has no userid filter, so
			// likes by every user are returned.
			String selectImageLikeSql = "select t_image.id as id, t_image.image as image, t_image.original as original, t_image.message as message,"
					+ "  t_image.location as location, t_image.like as like, t_image.hour as hour, t_image.minute as minute,"
					+ "  t_image.distance as distance, t_image.userid as userid from t_image,t_image_like " + 
					" where t_image_like.id>? and t_image.id=t_image_like.imageid order by t_image_like.id desc limit 20";
			cursor = db.rawQuery(selectImageLikeSql, new String[] {String.valueOf(id)});
			while(cursor.moveToNext()) {
				CatchLightBean light = new CatchLightBean();
				light.imageid = cursor.getInt(cursor.getColumnIndex("id"));
				light.image = cursor.getString(cursor.getColumnIndex("image"));
				light.original = cursor.getString(cursor.getColumnIndex("original"));
				light.message = cursor.getString(cursor.getColumnIndex("message"));
				light.location = cursor.getString(cursor.getColumnIndex("location"));
				light.like = cursor.getInt(cursor.getColumnIndex("like"));
				light.hour = cursor.getInt(cursor.getColumnIndex("hour"));
				light.minute = cursor.getInt(cursor.getColumnIndex("minute"));
				light.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
				light.userid = cursor.getInt(cursor.getColumnIndex("userid"));
				// min and max are filled from image ids, so they give the range of images shown,
				// not the like ids used for paging. A min of -1 counts as unset, so the first row
				// sets it.
				if(-1 == lights.min || lights.min > light.imageid) {
					lights.min = light.imageid;
				}
				if(lights.max <= light.imageid) {
					lights.max = light.imageid;
				}
				lights.lists.add(light);
			}			
			cursor.close();
		} catch (Exception e) {
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		return lights;
	}
	
	/**
	 * 在like表中添加点赞
	 */
	public void addImageLike(CatchLightBean light, int userid) {
		db.beginTransaction();
		try {
			// Only userid and imageid are given, so id autoincrements and status takes its default
			// of 1.
			String insertImageLikeSql = "INSERT INTO t_image_like(userid, imageid) VALUES(?,?)";
			db.execSQL(insertImageLikeSql, new Object[] {String.valueOf(userid), light.imageid});
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 删除图片点赞信息
	 * @param id
	 */
	public void deleteLike(int id) {
		// id is the like row's own id, not the image id.
		String deleteImage = "delete from t_image_like where id=?";
		db.execSQL(deleteImage, new Object[] {id});
	}
	
	/**
	 * 清除本地缓存
	 */
	public void clean() {
		// Empties both tables but keeps their schema. SQLite's AUTOINCREMENT counter survives, so
		// later generated ids continue above the old ones.
		String deleteImage = "delete from t_image";
		db.execSQL(deleteImage, new Object[] {});
		deleteImage = "delete from t_image_like";
		db.execSQL(deleteImage, new Object[] {});
	}
}
