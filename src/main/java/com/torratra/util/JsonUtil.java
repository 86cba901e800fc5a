package com.torratra.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class JsonUtil {


    /**
     *
     * 方法名称：entity2Json
     * 方法描述：实体转JSON
     *
     * @param object  实体类
     * @return
     */
    public static String entity2Json(Object object) {
        // A new Gson is created on every call, so no instance is shared between threads.
        Gson gson = new Gson();
        return gson.toJson(object);
    }
    /**
     *
     * 方法名称：json2Entity
     * 方法描述：JSON转实体
     *
     * @param json  json串
     * @param cls   转换后的实体类Class对象
     * @return
     */
    public static <T> T json2Entity(String json,Class<T> cls) {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }
    /**
     *
     * 方法名称：json2Entity
     * 方法描述：JSON转实体(用于Json串内有数组的情况)
     *
     * <p>({@linkplain #json2Entity(String, Class)})
     *
     * @see TypeToken
     * @see JsonUtil#json2Entity(String, Class)
     * @param json
     * @param typeToken
     * @return
     */
    public static <T> T json2Entity(String json, TypeToken<T> typeToken) {
        // TypeToken keeps the generic type that a Class loses, e.g. new TypeToken<List<Foo>>(){}
        // for a JSON array.
        Gson gson = new Gson();
        return  gson.fromJson(json,typeToken.getType());
    }

    /**
     * 解析字符串为JSON
     * @param strData
     * @return
     */
    public static JSONObject parseJsonObject(String strData) {
        // Returns null when the text cannot be parsed. Text wrapped in one extra pair of double
        // quotes is retried with them stripped. The length check stops a lone quote from reaching
        // substring(1, 0), which would throw.
        JSONObject jrspData = null;
        try {
            jrspData = new JSONObject(strData);
        } catch (Exception e) {
            if(strData.startsWith("\"")&&strData.endsWith("\"")&&strData.length() > 1) {
                try {
                    jrspData = new JSONObject(strData.substring(1,strData.length()-1));
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else
                e.printStackTrace();
        }
        return jrspData;
    }
}
