/*
 * Shows a small modal loading dialog with one of two fixed messages. The dialog is kept in a
 * static field so close can dismiss it later.
 */
package com.torratra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.torratra.R;

public class LoadingUtil {


    public final static int LOADING_DATA = 0;
    public final static int QUERYING_DATA = 1;

    /**
     * Holds only the most recently shown dialog; each show replaces the reference, so close
     * dismisses just that one.
     */
    private static AlertDialog dialog;

    /**
     * 封装好的显示加载数据的Dialog
     * @param context
     * @return
     */
    public static AlertDialog showLoadingDialog(Context context) {
        return showLoadDialog(context, LOADING_DATA);
    }

    public static AlertDialog showQueryingDialog(Context context) {
        return showLoadDialog(context, QUERYING_DATA);
    }

    public static AlertDialog showLoadDialog(Context context, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.loading, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_loading);
        // LOADING_DATA and any unrecognised type get the 正在处理 text; only QUERYING_DATA switches it
        // to 正在加载.
        String text = "正在处理,请稍后...";
        if (QUERYING_DATA == type) {
            text = "正在加载,请稍后...";
        }
        textView.setText(text);
        dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
        dialog.show();
        int width = dip2Px(context, 150);
        int height = dip2Px(context, 100);
        // Set after show() so the 150x100 dip size applies to the displayed window; at density 2.0
        // that is 300x200 px.
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }

    /**
     * 根据dip得到px
     */
    public static int dip2Px(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 150 dip at density 0.75 is 112.5, plus
        // 0.5 gives 113.
        return (int) (dip * scale + 0.5f);
    }

    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
