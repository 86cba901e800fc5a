/*
 * Wraps JPush registration. init installs notification builder 1. The setters register an alias,
 * tags or both only when their input is non-empty; otherwise they return without calling JPush or
 * the callback.
 */
package com.torratra.util;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class JpushUtil {

    public static void init(Context context){
        BasicPushNotificationBuilder basicPushNotificationBuilder = new BasicPushNotificationBuilder(context);
        // Notifications are marked as ongoing events, and their defaults combine sound, vibration
        // and lights in one bit mask.
        basicPushNotificationBuilder.notificationFlags = Notification.FLAG_ONGOING_EVENT;
        basicPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND
                |Notification.DEFAULT_VIBRATE|Notification.DEFAULT_LIGHTS; // 声音、震动、指示灯
        JPushInterface.setPushNotificationBuilder(1,basicPushNotificationBuilder);
    }

    public static void setAlias(Context context,String alias, TagAliasCallback callback){
        if(CommonUtil.isNotEmpty(alias)){
            JPushInterface.setAlias(context, alias, callback);
        }
    }


    public static void setTags(Context context, Set<String> tagSet, TagAliasCallback callback){
        if(!CollectionUtil.isEmpty(tagSet)){
            JPushInterface.setTags(context, tagSet, callback);
        }
    }


    public static void setAliasAndTags(Context context, String alias, Set<String> tagSet, TagAliasCallback callback) {
        if(CommonUtil.isNotEmpty(alias) && !CollectionUtil.isEmpty(tagSet)){
            // Only the combined setter reinstalls builder 1 before registering; setAlias and
            // setTags do not.
            init(context);
            JPushInterface.setAliasAndTags(context, alias, tagSet, callback);
        }
    }
}
