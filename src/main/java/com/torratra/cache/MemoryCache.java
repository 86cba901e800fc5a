/*
 * Keeps state for the whole process in static fields: the logged-in user, the screen size, a
 * two-level configuration map, loading flags, several cached server responses and a record of user
 * pairs. getUserInfo reloads the user from storage through UserInfoUtil when the copy in memory
 * has an empty telenetNum, and isLogin treats a non-empty telenetNum as logged in. clearUserMemory
 * resets the user, the user-info response and both flags, but keeps configuration, screen size,
 * the other responses, the pair records and the photo list.
 */
package com.torratra.cache;

import android.content.Context;
import android.graphics.Point;

import com.torratra.activity.owner.OwnerUserFriendFlag;
import com.torratra.bean.message.LoadMessageFlag;
import com.torratra.bean.photopic.PhotoPicItem;
import com.torratra.bean.user.UserInfo;
import com.torratra.cache.common.UserInfoUtil;
import com.torratra.camera.DisplayUtil;
import com.torratra.http.response.IF2_28AppClientUpdateResponse;
import com.torratra.http.response.IF2_33GetKFTelphoneResponse;
import com.torratra.http.response.IF2_3GetIndustryListResponse;
import com.torratra.http.response.IF2_40GetUserOrderChannelListResponse;
import com.torratra.http.response.IF2_49GetKeyListResponse;
import com.torratra.http.response.IF2_4GetProvinceListResponse;
import com.torratra.http.response.IF2_5GetCityListResponse;
import com.torratra.http.response.IF2_8GetUserInfoResponse;
import com.torratra.util.CollectionUtil;
import com.torratra.util.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 共公数据缓存文件
 */
public class MemoryCache {
    /**
     * Starts as an empty UserInfo rather than null, so an empty telenetNum, not a null reference,
     * is what normally triggers a reload in getUserInfo.
     */
    private static UserInfo userInfo = new UserInfo();
    public static int iMCount = 0;
    public static int channelCount=0;
    //系统配置信息
    private static Map<String, Map<String, String>> sysConfigCach = new HashMap<String, Map<String, String>>();
    private static Point widthHeight;

    public static OwnerUserFriendFlag ownerUserFriendFlag;
    public static LoadMessageFlag loadMessageFlag;
    private static List<PhotoPicItem> photoPicItems = null;

    /**
     * Measured once from the first context passed in; later calls return the same Point even if
     * the screen metrics change.
     */
    public static Point getScreenWidthHeight(Context context) {
        if (widthHeight == null) {
            widthHeight = DisplayUtil.getScreenMetrics(context);
        }

        return widthHeight;
    }

    /**
     * Creates the inner map for a new type on first use; a repeated configName overwrites the
     * earlier value.
     */
    public static void addSysConfig(String type, String configName, String configValue) {
        Map<String, String> configObject = sysConfigCach.get(type);
        if (configObject == null) {
            configObject = new HashMap<String, String>();
            sysConfigCach.put(type, configObject);
        }
        configObject.put(configName, configValue);
    }

    /**
     * Falls back to defaultValue when the type is unknown, its map is empty, or the stored value
     * is empty by CommonUtil.isEmpty. For example, a stored "" returns defaultValue, while a
     * stored "5" returns "5".
     */
    public static String getSysConfig(String type, String configName, String defaultValue) {
        Map<String, String> configObject = sysConfigCach.get(type);
        if (!CollectionUtil.isEmpty(configObject)) {
            String value = configObject.get(configName);
            if (!CommonUtil.isEmpty(value)) {
                defaultValue = value;
            }
        }

        return defaultValue;
    }

    public static void init() {
    }

    ///////////////用户信息////////////////////////////////////////////////////////////////
    public static UserInfo getUserInfo(Context context) {
        // A null context skips the reload and returns the current, possibly empty, user. If the
        // stored lookup finds nothing, the existing object is kept.
        if ((userInfo == null || CommonUtil.isEmpty(userInfo.getTelenetNum())) && context != null) {
            UserInfo userInfoTemp = UserInfoUtil.queryLastLoginUser(context);
            if (userInfoTemp != null) {
                userInfo = userInfoTemp;
            }
        }

        return userInfo;
    }

    /**
     * Reads memory only, so it stays false until getUserInfo or another setter fills telenetNum.
     */
    public static boolean isLogin() {
        return userInfo != null && CommonUtil.isNotEmpty(userInfo.getTelenetNum());
    }

    /**
     * Persists whatever object is in memory, including the empty placeholder after
     * clearUserMemory.
     */
    public static void saveUserInfoDB(Context context) {
        UserInfoUtil.saveOrUpdateUser(context, userInfo);
    }

    /**
     * Replaces the user with an empty object rather than null, which keeps later getUserInfo and
     * isLogin calls from throwing.
     */
    public static void clearUserMemory() {
        userInfo = new UserInfo();
        if208Resp = null;
        ownerUserFriendFlag = null;
        loadMessageFlag = null;
    }
    /////////////////用户好友信息//////////////////////////////////////////////////////////////

    public static void initOwnerUserFriendFlag(OwnerUserFriendFlag ownerUserFriendFlagTemp) {
        ownerUserFriendFlag = ownerUserFriendFlagTemp;
    }

    /////////////////信息加载//////////////////////////////////////////////////////////////

    public static void initLoadMessageFlag(LoadMessageFlag loadMessageFlagTemp) {
        loadMessageFlag = loadMessageFlagTemp;
    }

    ////////////////////////////聚合逻辑///////////////////////////////////////////////////////////////////////

    public static IF2_40GetUserOrderChannelListResponse if240Resp;

    /**
     * Each response field below is replaced by plain assignment in its init method; null is
     * accepted and clears the cache.
     */
    public static void initIf240Resp(IF2_40GetUserOrderChannelListResponse if240RespTemp) {
        if240Resp = if240RespTemp;
    }

    public static IF2_33GetKFTelphoneResponse if233Resp;

    public static void initIf233Resp(IF2_33GetKFTelphoneResponse if233RespTemp) {
        if233Resp = if233RespTemp;
    }

    public static IF2_3GetIndustryListResponse if203Resp;

    public static void initIf203Resp(IF2_3GetIndustryListResponse if203RespTemp) {
        if203Resp = if203RespTemp;
    }

    public static IF2_49GetKeyListResponse if249Resp;

    public static void initIf249Resp(IF2_49GetKeyListResponse if249RespTemp) {
        if249Resp = if249RespTemp;
    }

    public static IF2_4GetProvinceListResponse if204Resp;

    public static void initIf204Resp(IF2_4GetProvinceListResponse if204RespTemp) {
        if204Resp = if204RespTemp;
    }

    public static IF2_5GetCityListResponse if205Resp;

    public static void initIf205Resp(IF2_5GetCityListResponse if205RespTemp) {
        if205Resp = if205RespTemp;
    }

    public static IF2_8GetUserInfoResponse if208Resp;

    public static void initIf208Resp(IF2_8GetUserInfoResponse if208RespTemp) {
        if208Resp = if208RespTemp;
    }

    public static IF2_28AppClientUpdateResponse if228Resp;

    public static void initIf228Resp(IF2_28AppClientUpdateResponse if228RespTemp) {
        if228Resp = if228RespTemp;
    }

    /**
     * Keys are "srcUserId_destUserId" and the value is always "1", so the map works as a set of
     * pairs.
     */
    private static Map<String, String> givenMap = new HashMap<String, String>();

    /**
     * Example: after addDdRecord(12, 34), getDdRecord(12, 34) returns "1" and getDdRecord(34, 12)
     * returns null, because order matters. A null id becomes "null" in the key.
     */
    public static String getDdRecord(Integer srcUserId, Integer destUserId) {
        if (givenMap.size() > 0) {
            return givenMap.get(srcUserId + "_" + destUserId);
        }
        return null;
    }

    public static void addDdRecord(Integer srcUserId, Integer destUserId) {
        givenMap.put(srcUserId + "_" + destUserId, "1");
    }

    public static List<PhotoPicItem> getPhotoPicItems() {
        return photoPicItems;
    }

    /**
     * Stores the caller's list reference as given, with no copy made here.
     */
    public static void setPhotoPicItems(List<PhotoPicItem> photoPicItems) {
        MemoryCache.photoPicItems = photoPicItems;
    }
}
