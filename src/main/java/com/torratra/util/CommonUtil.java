package com.torratra.util;

import android.content.Context;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * String, date and conversion helpers shared by the screens.
 */
public class CommonUtil {

    /** Pattern of formatDate(Date): digits only, so it also serves as part of a file name. */
    public static final String DEFAULT_DATE_PATTERN = "yyyyMMddHHmmss";
    /** Pattern of the times stored and shown as text, e.g. the authentication time. */
    public static final String DISPLAY_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String YMD_PATTERN = "yyyy-MM-dd";

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Null, "" and text made only of spaces count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * Formats with DEFAULT_DATE_PATTERN, e.g. 2016-03-05 14:07:09 gives "20160305140709".
     */
    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_DATE_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Formats as "yyyy-MM-dd HH:mm:ss", the form times are kept in as text.
     */
    public static String formatDateToDisplay(Date date) {
        return formatDate(date, DISPLAY_DATE_PATTERN);
    }

    /**
     * Short time for lists: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year and
     * "yyyy-MM-dd" before that.
     */
    public static String formatDateApp(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(now, then)) {
            return formatDate(date, "HH:mm");
        } else if (sameDay(yesterday, then)) {
            return "昨天 " + formatDate(date, "HH:mm");
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return formatDate(date, "MM-dd");
        }
        return formatDate(date, YMD_PATTERN);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Reduces a time kept as text, "yyyy-MM-dd HH:mm:ss", to its date, "yyyy-MM-dd". Empty input
     * gives "".
     */
    public static String formateDataYMD(String dateStr) {
        if (isEmpty(dateStr)) {
            return "";
        }
        return dateStr.split(" ")[0];
    }

    /**
     * A random number from 0 to max, zero-padded to len digits, e.g. getRandom(999, 3) can give
     * "007".
     */
    public static String getRandom(int max, int len) {
        int value = RANDOM.nextInt(max + 1);
        StringBuilder sb = new StringBuilder(String.valueOf(value));
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * The first len characters of str, or all of it when shorter. A surrogate pair is never cut
     * in half. Null gives "".
     */
    public static String getStringWithLen(String str, int len) {
        if (str == null) {
            return "";
        }
        if (str.codePointCount(0, str.length()) <= len) {
            return str;
        }
        return str.substring(0, str.offsetByCodePoints(0, len));
    }

    /**
     * Turns the map Gson made of a response's responseData into the given class, by writing it
     * back to JSON and reading that into the class. A null map gives null.
     */
    @SuppressWarnings("rawtypes")
    public static <T> T parseResponseData(Map map, Class<T> cls) {
        return GSON.fromJson(GSON.toJson(map), cls);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, e.g. "123456" gives
     * "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String toMd5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not available", e);
        }
    }

    /**
     * Density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
