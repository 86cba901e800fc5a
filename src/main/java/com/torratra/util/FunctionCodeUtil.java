/*
 * Tracks which feature codes have already been shown to a user in a given app version, keyed as
 * userId_versionCode_functionCode. isExist answers from two in-memory key lists and falls back to
 * the UserFunctionCode table only when a key is in neither list, then caches the answer.
 * insertFunCode writes a row, moves the key into the shown list, and sends a usage record to the
 * server. The lists only ever grow, except that a key leaves the not-shown list once inserted.
 */
package com.torratra.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.cache.MemoryCache;
import com.torratra.http.IF2Client;
import com.torratra.http.request.IF2_58RecordAppUsedRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存所有的功能码，优化效率。进入应用后就增加了，不会清除。
 *
 */
public class FunctionCodeUtil
{
	/**
	 * Created lazily on the first getInstance call and then shared, so both lists act as a
	 * process-wide cache.
	 */
	private static FunctionCodeUtil functionCodeUtil = null;

	/**
	 * After any isExist or insertFunCode call a key sits in at most one of these lists.
	 */
	private List<String> noExistFunList = new ArrayList<String>();
	private List<String> existFunList = new ArrayList<String>();

	private FunctionCodeUtil()
	{
	}

	private static String cacheKey(Integer userId, String functionCode, String versionCode)
	{
		// For example, userId 7, version "12" and code "A1" give "7_12_A1".
		return userId + "_" + versionCode + "_" + functionCode;
	}

	public static FunctionCodeUtil getInstance()
	{
		if (functionCodeUtil == null)
		{
			functionCodeUtil = new FunctionCodeUtil();
		}
		return functionCodeUtil;
	}

	public boolean isExist(Context context, Integer userId, String functionCode)
	{
		// The two-argument check always uses the running app's version code.
		String versionCode = String.valueOf(VersionUtil.getAppVersionCode(context));
		return isExist(context, userId, functionCode, versionCode);
	}

	/**
	 * 设置为已经显示，并且记录在应用使用的功能码中。
	 * 
	 * @param context
	 * @param userId
	 * @param functionCode
	 */
	public void insertFunCode(Context context, Integer userId, String functionCode)
	{
		String versionCode = String.valueOf(VersionUtil.getAppVersionCode(context));
		insertFunCode(context, userId, functionCode, versionCode);
		// The usage report goes out only after the local row and cache are updated.
		recordFunctionCodeUse(context, functionCode);
	}
	
	/**
	 * 功能：记录功能使用。<br>
	 * @param context
	 * @param functionCode
	 */
	protected void recordFunctionCodeUse(Context context, String functionCode)
	{
		// 请求00-58记录功能使用。
		UserInfo loginUserInfo = MemoryCache.getUserInfo(context);
		// The request carries the logged-in user from MemoryCache, not the userId passed to
		// insertFunCode.
		IF2_58RecordAppUsedRequest recordAppUsedRequest = new IF2_58RecordAppUsedRequest();
		recordAppUsedRequest.setVersionCode(VersionUtil.getAppVersionCode(context) + "");
		recordAppUsedRequest.setFunctionCode(functionCode);
		recordAppUsedRequest.setUserId(loginUserInfo.getUserId());
		recordAppUsedRequest.setAuthToken(loginUserInfo.getAuthToken());
		// A null callback means the response is not handled here.
		IF2Client.send(context, recordAppUsedRequest, null);
	}

	/**
	 * 传入用户id和此部分的功能编码和所求的版本号，返回是否已经展示了。
	 */
	public boolean isExist(Context context, Integer userId, String functionCode, String versionCode)
	{
		boolean exist = false;
		String key = cacheKey(userId, functionCode, versionCode);
		// The not-shown list is checked first, so a cached false returns without touching the
		// database.
		if (!CollectionUtil.isEmpty(noExistFunList) && noExistFunList.contains(key))
		{
			// 若noExistFunList.contains(functionCode)，则说明没有展示过了。
		}
		else if (!CollectionUtil.isEmpty(existFunList) && existFunList.contains(key))
		{
			// 若existFunList.contains(functionCode)，则说明展示过了。
			exist = true;
		}
		else
		{
			// 查询数据库，看是否已经展示了。
			Cursor cursor = DBHelper.getInstance(context)
					.query("UserFunctionCode",
							"srcUserId=" + userId + " and srcFunctionCode=" + functionCode + " and srcVersionCode="
									+ versionCode, new String[] { "id" }, null);
			// Any row counts as shown; a null cursor or zero rows means not shown.
			exist = true;
			if ((cursor == null) || (cursor.getCount() <= 0))
			{
				exist = false;
			}
			if (cursor != null)
			{
				cursor.close();
			}

			// The database answer is cached so the same key never queries again.
			if (exist)
			{
				existFunList.add(key);
			}
			else
			{
				noExistFunList.add(key);
			}
		}

		return exist;
	}

	/**
	 * 插入一条数据。
	 */
	public void insertFunCode(Context context, Integer userId, String functionCode, String versionCode)
	{
		ContentValues contentValue = new ContentValues();
		contentValue.put("srcUserId", userId);
		contentValue.put("srcVersionCode", versionCode);
		contentValue.put("srcFunctionCode", functionCode);
		DBHelper.getInstance(context).insert("UserFunctionCode", contentValue);
		String key = cacheKey(userId, functionCode, versionCode);

		// Removing the stale not-shown entry keeps later isExist calls from returning false.
		if (!CollectionUtil.isEmpty(noExistFunList) && noExistFunList.contains(key))
		{
			noExistFunList.remove(key);
		}

		if (CollectionUtil.isEmpty(existFunList) || !existFunList.contains(key))
		{
			// 只增加一条记录。
			existFunList.add(key);
		}
	}

}
