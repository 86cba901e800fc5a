/*
 * Persists UserInfo objects in the UserInfo table through DBHelper. A row is identified by its id
 * when that is positive, and otherwise by telenetNum. saveOrUpdateUser chooses between saveUser
 * and updateUser. Both write the same columns and stamp lastUpdateTime with the current time.
 * queryLastLoginUser returns the row with the latest stamp, which is the user saved or updated
 * most recently. The delete methods remove a row by id or by number, or call DBHelper.delete with
 * no column filter.
 */
package com.torratra.cache.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.torratra.bean.user.UserInfo;
import com.torratra.cache.DBHelper;
import com.torratra.util.CommonUtil;

import java.util.Date;

public class UserInfoUtil {
	/**
	 * Inserts unconditionally and does not check for null. saveOrUpdateUser rejects a null user or
	 * empty number and routes existing numbers to updateUser, which keeps it from adding a second
	 * row for the same number.
	 */
	public static void saveUser(Context context, UserInfo userInfo){
		
		ContentValues values = new ContentValues();
		values.put("userName", userInfo.getUserName());
		values.put("authToken", userInfo.getAuthToken());
		values.put("pushName", userInfo.getPushName());
		values.put("pushGroupName", userInfo.getPushGroupName());
		values.put("passWord", userInfo.getPassWord());
		values.put("userId", userInfo.getUserId());
		values.put("vId", userInfo.getvId());
		values.put("vName", userInfo.getvName());
		values.put("vCode", userInfo.getvCode());
		values.put("uCode", userInfo.getuCode());
		values.put("account", userInfo.getAccount());
		values.put("telenetNum", userInfo.getTelenetNum());
		values.put("userStatus", userInfo.getUserStatus());
		values.put("uSex", userInfo.getuSex());
		values.put("headPic", userInfo.getHeadPic());
		values.put("vzLevel", userInfo.getVzLevel());
		values.put("lhInfo", userInfo.getLhInfo());
		values.put("fhInfo", userInfo.getFhInfo());
		values.put("birthProvince", userInfo.getBirthProvince());
		values.put("provinceName", userInfo.getProvinceName());
		values.put("birthCity", userInfo.getBirthCity());
		values.put("cityName", userInfo.getCityName());
		values.put("birthPlace", userInfo.getBirthPlace());
		values.put("university", userInfo.getUniversity());
		values.put("industryCode", userInfo.getIndustryCode());
		values.put("industryName", userInfo.getIndustryName());
		values.put("workInfo", userInfo.getWorkInfo());
		values.put("marryFlag", userInfo.getMarryFlag());
		values.put("desc", userInfo.getDesc());
		values.put("regTime", userInfo.getRegTime());
		values.put("joinTime", userInfo.getJoinTime());
		values.put("keysLabel", userInfo.getKeysLabel());
		// The time of this write; queryLastLoginUser sorts on this column to pick the latest user.
		// The id column is not written here.
		values.put("lastUpdateTime", CommonUtil.formatDate(new Date()));
		
		DBHelper.getInstance(context).insert("UserInfo", values);
	}
	
	

	/**
	 * Writes the same columns as saveUser, including a fresh lastUpdateTime, so an update also
	 * moves this user to the top for queryLastLoginUser.
	 */
	public static void updateUser(Context context, UserInfo userInfo){
		
		ContentValues values = new ContentValues();
		values.put("userName", userInfo.getUserName());
		values.put("authToken", userInfo.getAuthToken());
		values.put("pushName", userInfo.getPushName());
		values.put("pushGroupName", userInfo.getPushGroupName());
		values.put("passWord", userInfo.getPassWord());
		values.put("userId", userInfo.getUserId());
		values.put("vId", userInfo.getvId());
		values.put("vName", userInfo.getvName());
		values.put("vCode", userInfo.getvCode());
		values.put("uCode", userInfo.getuCode());
		values.put("account", userInfo.getAccount());
		values.put("telenetNum", userInfo.getTelenetNum());
		values.put("userStatus", userInfo.getUserStatus());
		values.put("uSex", userInfo.getuSex());
		values.put("headPic", userInfo.getHeadPic());
		values.put("vzLevel", userInfo.getVzLevel());
		values.put("lhInfo", userInfo.getLhInfo());
		values.put("fhInfo", userInfo.getFhInfo());
		values.put("birthProvince", userInfo.getBirthProvince());
		values.put("provinceName", userInfo.getProvinceName());
		values.put("birthCity", userInfo.getBirthCity());
		values.put("cityName", userInfo.getCityName());
		values.put("birthPlace", userInfo.getBirthPlace());
		values.put("university", userInfo.getUniversity());
		values.put("industryCode", userInfo.getIndustryCode());
		values.put("industryName", userInfo.getIndustryName());
		values.put("workInfo", userInfo.getWorkInfo());
		values.put("marryFlag", userInfo.getMarryFlag());
		values.put("desc", userInfo.getDesc());
		values.put("regTime", userInfo.getRegTime());
		values.put("joinTime", userInfo.getJoinTime());
		values.put("keysLabel", userInfo.getKeysLabel());
		values.put("lastUpdateTime", CommonUtil.formatDate(new Date()));
		// A positive id targets one row. Otherwise every row whose telenetNum matches is updated.
		if(userInfo.getId()>0) {
			DBHelper.getInstance(context).update("UserInfo", values, "id="+userInfo.getId());
		} else{
			// sqlEscapeString wraps the number in single quotes and doubles any quote inside it,
			// so 123 becomes '123' in the where clause.
			DBHelper.getInstance(context).update("UserInfo", values, "telenetNum="+DatabaseUtils.sqlEscapeString(userInfo.getTelenetNum()));
		}
	}
	
	public static void saveOrUpdateUser(Context context, UserInfo userInfo){
		if(userInfo==null || CommonUtil.isEmpty(userInfo.getTelenetNum())) {
			return;
		}
		// A positive id is used without checking that the row exists; if no row has that id, the
		// update changes nothing and nothing is inserted.
		if(userInfo.getId()>0) {
			updateUser(context, userInfo);
		} else {
			// The number is bound as a query argument and the matching rows are counted. For
			// example, with id 0 and a number already in one row, count is 1, so updateUser takes
			// its telenetNum branch.
			int count = DBHelper.getInstance(context).queryCount("select 1 from UserInfo where telenetNum=?", new String[]{userInfo.getTelenetNum()});
			if(count>0) {
				updateUser(context, userInfo);
			} else{
				saveUser(context, userInfo);
			}
		}
		
	}
	
	public static UserInfo queryLastLoginUser(Context context){
		
		UserInfo userInfo = null;
		// All rows are returned, newest lastUpdateTime first, and only the first row becomes the
		// result; an empty table gives null.
		Cursor cursor = DBHelper.getInstance(context).query("UserInfo", null, null, "lastUpdateTime desc");
		if(cursor!=null && cursor.getCount()!=0) {
			if(cursor.moveToFirst()) {
				userInfo = new UserInfo();
				// The row id is copied so that later updateUser or delUserInfo calls target this
				// row by id. lastUpdateTime is not copied into the object.
				userInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				userInfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				userInfo.setAuthToken(cursor.getString(cursor.getColumnIndex("authToken")));
				userInfo.setPushName(cursor.getString(cursor.getColumnIndex("pushName")));
				userInfo.setPushGroupName(cursor.getString(cursor.getColumnIndex("pushGroupName")));
				userInfo.setPassWord(cursor.getString(cursor.getColumnIndex("passWord")));
				userInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
				userInfo.setvId(cursor.getInt(cursor.getColumnIndex("vId")));
				userInfo.setvName(cursor.getString(cursor.getColumnIndex("vName")));
				userInfo.setvCode(cursor.getString(cursor.getColumnIndex("vCode")));
				userInfo.setuCode(cursor.getString(cursor.getColumnIndex("uCode")));
				userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
				userInfo.setTelenetNum(cursor.getString(cursor.getColumnIndex("telenetNum")));
				userInfo.setUserStatus(cursor.getInt(cursor.getColumnIndex("userStatus")));
				userInfo.setuSex(cursor.getInt(cursor.getColumnIndex("uSex")));
				userInfo.setHeadPic(cursor.getString(cursor.getColumnIndex("headPic")));
				userInfo.setVzLevel(cursor.getInt(cursor.getColumnIndex("vzLevel")));
				userInfo.setLhInfo(cursor.getString(cursor.getColumnIndex("lhInfo")));
				userInfo.setFhInfo(cursor.getString(cursor.getColumnIndex("fhInfo")));
				userInfo.setBirthProvince(cursor.getString(cursor.getColumnIndex("birthProvince")));
				userInfo.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
				userInfo.setBirthCity(cursor.getString(cursor.getColumnIndex("birthCity")));
				userInfo.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
				userInfo.setBirthPlace(cursor.getString(cursor.getColumnIndex("birthPlace")));
				userInfo.setUniversity(cursor.getString(cursor.getColumnIndex("university")));
				userInfo.setIndustryCode(cursor.getString(cursor.getColumnIndex("industryCode")));
				userInfo.setIndustryName(cursor.getString(cursor.getColumnIndex("industryName")));
				userInfo.setWorkInfo(cursor.getString(cursor.getColumnIndex("workInfo")));
				userInfo.setMarryFlag(cursor.getInt(cursor.getColumnIndex("marryFlag")));
				userInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
				userInfo.setRegTime(cursor.getString(cursor.getColumnIndex("regTime")));
				userInfo.setJoinTime(cursor.getString(cursor.getColumnIndex("joinTime")));
				userInfo.setKeysLabel(cursor.getString(cursor.getColumnIndex("keysLabel")));
			}
		}
		// The cursor is closed whether a row was found or not.
		if(cursor!=null) {
			cursor.close();
		}
		return userInfo;
	}
	

	public static void delUserInfo(Context context, UserInfo userInfo) {
		if(userInfo!=null) {
			// The id is preferred; the number is used only when the id is not positive, and with
			// neither the call does nothing.
			if(userInfo.getId()>0){
				DBHelper.getInstance(context).deleteById("UserInfo", userInfo.getId());
			}else if(CommonUtil.isNotEmpty(userInfo.getTelenetNum())) {
				DBHelper.getInstance(context).delete("UserInfo", new String[] {"telenetNum"}, new String[] {userInfo.getTelenetNum()});
			}
		}
	}
	
	public static void delAllUserInfo(Context context) {
		
		// No column filter is passed; which rows go depends on how DBHelper.delete handles null
		// arrays.
		DBHelper.getInstance(context).delete("UserInfo", null,null);
	}
}
