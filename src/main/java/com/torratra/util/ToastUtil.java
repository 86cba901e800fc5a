/*
 * Shows toast messages in two ways. The forms without a Context reuse one application-wide toast
 * held by SanlimiApplication, changing its duration and text on each call, while the Context forms
 * create a new toast per call. Each form has a Test twin that acts only when isTestEnv is true;
 * nothing in this class sets that flag. Context forms called off the main thread post the toast to
 * the UI thread through the Context, which must then be an Activity.
 */
package com.torratra.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.torratra.SanlimiApplication;

public class ToastUtil {

    /**
     * Gate checked by every Test method; it starts as false.
     */
    private static boolean isTestEnv = false;

    public static void showShotToast(String msg) {

        // When the application holds no shared toast, the message is dropped without notice.
        if (SanlimiApplication.getInstance().myToast != null) {
            SanlimiApplication.getInstance().myToast.setDuration(Toast.LENGTH_SHORT);
            SanlimiApplication.getInstance().myToast.setText(msg);
            SanlimiApplication.getInstance().myToast.show();
        }
    }

    public static void showShotToastTest(String msg) {
        if (isTestEnv) {
            showShotToast(msg);
        }
    }

    public static void showLongToast(String msg) {
        if (SanlimiApplication.getInstance().myToast != null) {
            SanlimiApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
            SanlimiApplication.getInstance().myToast.setText(msg);
            SanlimiApplication.getInstance().myToast.show();
        }
    }

    public static void showLongToastTest(String msg) {
        if (isTestEnv) {
            showLongToast(msg);
        }
    }

    /**
     * The int overloads take a string resource id rather than literal text.
     */
    public static void showShotToast(int msg_id) {
        if (SanlimiApplication.getInstance().myToast != null) {
            SanlimiApplication.getInstance().myToast.setDuration(Toast.LENGTH_SHORT);
            SanlimiApplication.getInstance().myToast.setText(msg_id);
            SanlimiApplication.getInstance().myToast.show();
        }
    }

    public static void showShotToastTest(int msg) {
        if (isTestEnv) {
            showShotToast(msg);
        }
    }

    public static void showLongToast(int msg_id) {
        if (SanlimiApplication.getInstance().myToast != null) {
            SanlimiApplication.getInstance().myToast.setDuration(Toast.LENGTH_LONG);
            SanlimiApplication.getInstance().myToast.setText(msg_id);
            SanlimiApplication.getInstance().myToast.show();
        }
    }

    public static void showLongToastTest(int msg) {
        if (isTestEnv) {
            showLongToast(msg);
        }
    }

    public static void showShotToast(final Context context, final String msg) {
        // A null context or an empty message shows nothing.
        if (context != null && CommonUtil.isNotEmpty(msg)) {
            // On the main thread the toast is shown at once. From any other thread the context is
            // cast to Activity, so a non-Activity context throws ClassCastException.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * Same as showShotToast(Context, String), but only when isTestEnv is true.
     */
    public static void showShotToastTest(final Context context, final String msg) {
        if (isTestEnv) {
            if (context != null && CommonUtil.isNotEmpty(msg)) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }
            }
        }
    }

    public static void showLongToast(final Context context, final String msg) {
        if (context != null && CommonUtil.isNotEmpty(msg)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                toast.show();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
            }
        }
    }

    public static void showLongToastTest(final Context context, final String msg) {
        if (isTestEnv) {
            if (context != null && CommonUtil.isNotEmpty(msg)) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Unlike the String form there is no emptiness check; any id is passed straight to
     * Toast.makeText.
     */
    public static void showShotToast(final Context context, final int msg_id) {
        if (context != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }
        }
    }

    public static void showShotToastTest(final Context context, final int msg_id) {
        if (isTestEnv) {
            if (context != null) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }
            }
        }
    }

    /**
     * This form has no thread check and builds the toast on whichever thread calls it.
     */
    public static void showLongToast(final Context context, final int msg_id) {
        if (context != null) {
            Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    public static void showLongToastTest(final Context context, final int msg_id) {
        if (isTestEnv) {
            if (context != null) {
                Toast toast = Toast.makeText(context, msg_id, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
}
