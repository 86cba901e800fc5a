/*
 * Keeps a message-loading flag and last-update time per user, cached in
 * MemoryCache.loadMessageFlag and stored in the loadMessageFlag table keyed by srcUserId. The
 * getter prefers the memory copy and falls back to the table. The saver always sets the flag to 1,
 * refreshes memory, then updates or inserts the table row.
 */
package com.torratra.cache.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torratra.bean.message.LoadMessageFlag;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;

public class LoadMessageUtil {

	public static LoadMessageFlag getLoadMessageFlag(Context context, Integer userId){
		LoadMessageFlag loadMessageFlag = null;
		// The memory copy is used when its flag is non-null and at least 0. userId is not part of
		// this check, so the last cached flag is returned whatever user is asked for.
		if(MemoryCache.loadMessageFlag!=null &&
				MemoryCache.loadMessageFlag.getLoadAllFlag()!=null &&
				MemoryCache.loadMessageFlag.getLoadAllFlag() >=0){
			loadMessageFlag = MemoryCache.loadMessageFlag;
			return  loadMessageFlag;
		}
		
		Cursor cursor = null;
		try {
			// Selects this user's rows ordered by loadAllFlag; only the first row is read.
			cursor = DBHelper.getInstance(context).query("loadMessageFlag","srcUserId = " +userId,
					new String[]{"lastUpdateTime","loadAllFlag"}, "loadAllFlag");
			if (cursor.moveToNext()) {
				loadMessageFlag = new LoadMessageFlag();
				// lastUpdateTime is stored as text; a non-numeric value throws
				// NumberFormatException, which is caught below and gives null.
				loadMessageFlag.setLastUpdateTime(Long.parseLong(cursor.getString(cursor
						.getColumnIndex("lastUpdateTime"))));
				loadMessageFlag.setLoadAllFlag(cursor.getInt(cursor
						.getColumnIndex("loadAllFlag")));
				MemoryCache.initLoadMessageFlag(loadMessageFlag);
			}
		} catch (Exception e) {
			loadMessageFlag = null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return loadMessageFlag;
	}
	
	public static void saveLoadMessageFlag(Context context, Integer userId,Long updateTime){
		
		LoadMessageFlag loadMessageFlag = new LoadMessageFlag();
		loadMessageFlag.setLastUpdateTime(updateTime);
		loadMessageFlag.setLoadAllFlag(1);
		
		// Memory is updated before the database, so getLoadMessageFlag sees the new values even if
		// the write below fails.
		MemoryCache.initLoadMessageFlag(loadMessageFlag);
		
		Cursor cursor = DBHelper.getInstance(context).query("loadMessageFlag", "srcUserId = " +userId,
				new String[]{"lastUpdateTime","loadAllFlag"}, "loadAllFlag");
		// If a row already exists for this user it is updated; otherwise a row carrying srcUserId
		// is inserted.
		if(cursor!=null && cursor.moveToNext()){
			ContentValues values = new ContentValues();
			values.put("lastUpdateTime", String.valueOf(updateTime));
			values.put("loadAllFlag", 1);
			
			DBHelper.getInstance(context).update("loadMessageFlag", values, " srcUserId = "+userId);
		}else{
			ContentValues values = new ContentValues();
			values.put("lastUpdateTime", String.valueOf(updateTime));
			values.put("loadAllFlag", 1);
			values.put("srcUserId", userId);
			
			DBHelper.getInstance(context).insert("loadMessageFlag", values);
		}
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

}
