/*
 * Stores app settings and user records in Android SharedPreferences. Common reads and writes a
 * first-use flag in one fixed preference file through a caller's Context, and reuses a single
 * static editor. Other reaches named preference files through the application singleton and offers
 * typed getters and setters. Strings are DES-encoded when written and decoded when read. User
 * records go into the static userMap and, as JSON, into the "userInfo" preference file, both keyed
 * by the user id as a string. readUserInfo looks in the map before it reads the file.
 */
package com.torratra.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.torratra.SanlimiApplication;
import com.torratra.bean.user.UserInfo;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;
import com.torratra.util.DES;
import com.torratra.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {

	//session共享参数信息
	private static Map<String,UserInfo> userMap = new HashMap<String, UserInfo>();

	public static class Common{
		/**
		 * Created on the first call to getSharedPreferencesEdit and returned by every later call,
		 * so all callers share the editor built from whichever Context came first.
		 */
		private static SharedPreferences.Editor editor;
		public static SharedPreferences getSharedPreferences(Context context){
			return context.getSharedPreferences("jialinShare", Context.MODE_PRIVATE);
			
		}
		
		public static SharedPreferences.Editor getSharedPreferencesEdit(Context context){
			if(editor==null){
				editor=getSharedPreferences(context).edit();
			}
			return editor;
		}
		
		/**
		 * An absent key defaults to true, so this returns true until setHaveUse has committed
		 * false, and again after setUnuse.
		 */
		public static boolean isFirstUse(Context context){
			return getSharedPreferences(context).getBoolean("first", true);
		}
		
		public static void setHaveUse(Context context){
			// Both calls return the same cached editor, so the value put here is staged there and
			// written by the commit on the next line.
			getSharedPreferencesEdit(context).putBoolean("first", false);
			getSharedPreferencesEdit(context).commit();
		}
		
		public static void setUnuse(Context context){
			getSharedPreferencesEdit(context).putBoolean("first", true);
			getSharedPreferencesEdit(context).commit();
		}
		

	}
	
	public static class Other{
		public static SanlimiApplication getApp() {
			return SanlimiApplication.getInstance();
		}
		
		/**
		 * Builds a new editor on each call; nothing is saved until the caller commits or applies
		 * it.
		 */
		public static SharedPreferences.Editor getSharedPreferencesEdit(String shareName){
			return getApp().getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
		}

		
		public static String getString(String settingName, String shareName)
		{
			String strReturn = null;
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			// A missing key yields the empty string, which is passed to DES decode like any stored
			// value; stored values are in the form setString encoded.
			strReturn = sharedata.getString(settingName, "");
			if(strReturn != null)
			{//解密操作
				strReturn = new DES().decode(strReturn);
			}
			return strReturn;
		}
		
		public static int getInt(String settingName, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			return sharedata.getInt(settingName, 0);
		}

		public static long getLong(String settingName, String shareName) {
			return getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE).getLong(settingName, 0);
		}

		public static Boolean getBoolean(String settingName, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName, Context.MODE_PRIVATE);
			return sharedata.getBoolean(settingName, false);
		}
		/**
		 * Same as getBoolean except for the default: an absent key reads as true here and as false
		 * there.
		 */
		public static Boolean getBooleanTrue (String settingName, String shareName){
			return getApp().getSharedPreferences(shareName, Context.MODE_PRIVATE)
					.getBoolean(settingName, true);
		}

		public static Boolean setString(String settingName, String value, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName, Context.MODE_PRIVATE);
			// Any exception from encoding or committing is caught and returned as false; commit's
			// own boolean result is not examined, so true means only that nothing threw.
			try
			{
				//加密操作
				sharedata.edit().putString(settingName, new DES().encode(value)).commit();
				
			}catch(Exception e)
			{
				return false;
			}
			return true;
		}
		
		public static Boolean setInt(String settingName, int value, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			try
			{
				sharedata.edit().putInt(settingName, value).commit();
			}catch(Exception e)
			{
				return false;
			}
			return true;
		}

		public static Boolean setLong(String settingName, Long value, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName, Context.MODE_PRIVATE);
			try
			{
				// The Long is unboxed for putLong, so a null value throws NullPointerException
				// here; that is caught and setLong returns false without writing. setBoolean
				// behaves the same for a null Boolean.
				sharedata.edit().putLong(settingName, value).commit();
			}catch(Exception e)
			{
				return false;
			}
			return true;
		}

		public static Boolean setBoolean(String settingName, Boolean value, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			try
			{
				sharedata.edit().putBoolean(settingName, value).commit();
			}catch(Exception e)
			{
				return false;
			}
			return true;
		}

		public static Boolean removeAcount(String settingName, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			try
			{
				sharedata.edit().remove(settingName).commit();
			}catch(Exception e)
			{
				return false;
			}
			return true;
		}

		public static Boolean contains(String settingName, String shareName)
		{
			SharedPreferences sharedata;
			sharedata = getApp().getSharedPreferences(shareName,
			  Context.MODE_PRIVATE);
			try
			{
				// An exception is reported as false, the same as an absent key.
				return sharedata.contains(settingName);
			}catch(Exception e)
			{
				return false;
			}
		}

		
		
		
		
		
		public static void writeUserInfo(UserInfo userInfo) {
			// Nothing is stored without a user id. The key is String.valueOf(id), so id 42 is
			// stored under "42" and readUserInfo must be given exactly that string.
			if (null == userInfo || null == userInfo.getUserId()) {
				return;
			}
			// The map is updated before the preference file, so a read in the same process sees
			// the object even if the commit below fails.
			userMap.put(String.valueOf(userInfo.getUserId()), userInfo);
			SharedPreferences.Editor edit = getApp().getSharedPreferences("userInfo",
					Context.MODE_PRIVATE).edit();
			edit.putString(String.valueOf(userInfo.getUserId()),
					JsonUtil.entity2Json(userInfo));
			edit.commit();
		}

		public static UserInfo readUserInfo(String userId) {
			UserInfo readUserInfo = null;
			try {
				// A null or empty id skips both lookups and yields null.
				if (CommonUtil.isNotEmpty(userId)) {
					if (!CollectionUtil.isEmpty(userMap)
							&& userMap.containsKey(userId)) {
						UserInfo userInfo = userMap.get(userId);
						return userInfo;
					} else {
						// JSON read from preferences is not put into userMap, so each call for an
						// id missing from the map reads and parses the file again.
						String userJson = getApp().getSharedPreferences(
								"userInfo", Context.MODE_PRIVATE).getString(
								userId, "");
						if (CommonUtil.isNotEmpty(userJson)) {
							return JsonUtil.json2Entity(userJson,
									UserInfo.class);
						}
					}
				}
			} catch (Exception e) {

			}
			// Any exception during lookup or JSON parsing is swallowed, and the method returns
			// null here, the same result as "not found".
			return readUserInfo;
		}

		

		
	}


}
