/*
 * Wraps one ProgressDialog whose key handling decides whether Back may close it. Callers build it
 * once, then toggle it with showProgress and closeProgress. Both skip the call when the dialog is
 * already in the target state.
 */
package com.torratra.util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class ProgressDialogUtil {

    private ProgressDialog pd;

    public ProgressDialogUtil(Context context, String title ,String res, boolean permitClose, boolean forceCloseWiddow,
                              DialogInterface.OnCancelListener cancle_l) {
        pd = new ProgressDialog(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Only key-down events are filtered; key-up events always reach the default
                // handler.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (permitClose == false) {
                            // When closing is not permitted, Back is consumed here; together with
                            // setCancelable(false), this keeps the dialog up.
                            return true;
                        } else if (forceCloseWiddow) {
                            String myPackage = context.getPackageName();
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // With forceCloseWiddow set, the package is restarted and the event
                            // still falls through to super, so normal Back handling also runs.
                            activityManager.restartPackage(myPackage);
                        }
                    } else if (event.getKeyCode() != KeyEvent.KEYCODE_HOME) {
                        // 除返回键和Home键外，按下事件一律拦截
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            }
        };
        pd.setTitle(title);
        pd.setMessage(res);
        if (!permitClose) {
            pd.setCancelable(false);
        } else if(cancle_l != null){
            pd.setOnCancelListener(cancle_l);
        }
    }

    public void setMessage(String message) {
        if (pd != null) {
            pd.setMessage(message);
        }
    }

    public void setTitle(String title) {
        if (pd != null) {
            pd.setTitle(title);
        }
    }

    public void showProgress() {
        if (pd != null) {
            if(!pd.isShowing()){
                // Any RuntimeException from show() is swallowed, so a failed show leaves the
                // dialog hidden and isShowing false.
                try {
                    pd.show();
                } catch (RuntimeException e) {
                }
            }
        }
    }

    public void closeProgress() {
        if (pd != null && pd.isShowing()) {
            // Errors from dismiss() are swallowed the same way.
            try {
                pd.dismiss();
            } catch (RuntimeException e) {
            }
        }
    }

    public boolean isShowing(){
        if(pd != null){
            return pd.isShowing();
        }
        return false;
    }
}
