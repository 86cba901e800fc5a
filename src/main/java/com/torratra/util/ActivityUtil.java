/*
 * Builds explicit Intents that target a given Activity class, optionally attaches extras, and
 * starts them from the caller's context. Some variants request a result and some do not. Another
 * places a phone call from a number. Each call builds and fires its own Intent, so no state is
 * kept between calls.
 */
package com.torratra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Vector;

public class ActivityUtil {
	public static void startActivityForResult(Activity context, Class<?> cls, int requestCode, String key, int value) {
		Intent intent = new Intent();
		// A null key skips the extra, but the target activity is still started.
		if (key != null) {
			intent.putExtra(key, value);
		}
		intent.setClass(context, cls);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * A null bundle starts the activity with no extras.
	 */
	public static void startActivityForResult(Activity context, Class<?> cls, int requestCode, Bundle bundel) {
		Intent intent = new Intent();
		if (bundel != null) {
			intent.putExtras(bundel);
		}
		intent.setClass(context, cls);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startActivity(Context context, Class<?> cls, String key, int value) {
		Intent intent = new Intent();
		if (key != null) {
			intent.putExtra(key, value);
		}
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		// There is no null check here, so the bundle must be non-null.
		intent.putExtras(bundle);
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls, String key, String value) {
		Intent intent = new Intent();
		if (key != null) {
			intent.putExtra(key, value);
		}
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls, Vector<String> keys, Vector<String> values) {
		Intent intent = new Intent();
		// Extras are paired by position, so keys.get(i) maps to values.get(i). If either list is
		// null or the sizes differ, for example 3 keys and 2 values, no extras are added, yet the
		// activity still starts.
		if (keys != null && values != null && keys.size() == values.size()) {
			int len = keys.size();
			for (int i = 0; i < len; i++) {
				intent.putExtra(keys.get(i), values.get(i));
			}
		}
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	/**
	 * 调起拨号程序
	 * 
	 * @param context
	 *            上下文
	 * @param telNum
	 *            电话号码
	 */
	public static void callTel(Context context, String telNum) {
		// 跳转到电话拨号界面
		Intent in2 = new Intent();
		// ACTION_CALL asks the system to place the call at once, unlike ACTION_DIAL, which only
		// opens the dialer with the number filled in.
		in2.setAction(Intent.ACTION_CALL);
		// 设置要拨打的电话号码
		in2.setData(Uri.parse("tel:" + telNum));
		context.startActivity(in2);
	}

}
