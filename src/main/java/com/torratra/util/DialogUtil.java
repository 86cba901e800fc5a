/*
 * Builds and shows the app's common dialogs. Each method creates its dialog, wires the buttons,
 * and shows it at once. Confirm actions come from caller-supplied listeners, and the cancel paths
 * only dismiss. Some dialogs inflate custom layouts with clickable areas. Others use the stock
 * AlertDialog buttons or item lists.
 */
package com.torratra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torratra.R;

public class DialogUtil {
    /**
     * 显示退出系统 对话框。
     * 
     * @param act
     *            所在的窗口。
     * @param listener
     *            注册退出点击事件。
     */
    public static void showExitDialog(final Activity act, View.OnClickListener listener) {
		// The view is inflated with no parent because the dialog supplies the container when
		// setView is called.
		View view = LayoutInflater.from(act).inflate(R.layout.dialog_exitsystem, null);
		LinearLayout ll_notexit = (LinearLayout) view.findViewById(R.id.ll_notexit);
		LinearLayout ll_exit = (LinearLayout) view.findViewById(R.id.ll_exit);
	
		// The dialog is declared final so the click handlers below can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
		ll_notexit.setOnClickListener(new View.OnClickListener() {
	
		    @Override
		    public void onClick(View v) {
		    	dialog.dismiss();
		    }
		});
		// The dialog is dismissed here before the exit listener runs.
		final View.OnClickListener exitListener = listener;
		ll_exit.setOnClickListener(new View.OnClickListener() {
	
		    @Override
		    public void onClick(View v) {
		    	dialog.dismiss();
		    	// The exit listener may be null. In that case the exit area only closes the
		    	// dialog.
		    	if (exitListener != null) {
		    	    exitListener.onClick(v);
		    	}
		    }
		});

		dialog.show();
    }
    
    /**
     * The caller's listener handles "确认". AlertDialog buttons also dismiss the dialog on their own
     * after the click.
     */
    public static void showSureDialog(final Activity act, String title, String message, DialogInterface.OnClickListener listener) {
		AlertDialog dia = new AlertDialog.Builder(act)
		.setTitle(title)
		.setMessage(message).setPositiveButton("确认", listener)
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    dialog.dismiss();
			}
		}).create();
		dia.show();
    }

    public static void showClearMsgDialog(final Activity act, DialogInterface.OnClickListener listener) {
		AlertDialog dia = new AlertDialog.Builder(act)
		.setMessage("真的要执行清空操作吗？").setPositiveButton("是", listener).setNegativeButton("否", new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();
		    }
		}).create();
		dia.show();
    }
    
    /**
     * 显示确认删除提示 对话框。
     * 
     * @param act
     *            所在的窗口。
     * @param listener
     *            注册删除点击事件。
     */
    public static void showDelDialog(final Activity act, DialogInterface.OnClickListener listener) {
		// The single item is at index 0, so the listener receives which == 0 when it is chosen.
		AlertDialog dia = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT)
			.setItems(new String[] { "删除该聊天记录" }, listener).create();
			dia.show();
    }
    
    /**
     * 显示确认删除提示 对话框。
     * 
     * @param act
     *            所在的窗口。
     */
    public static void showDelDialog(final Activity act, View.OnClickListener listener, String msgContent) {
			// The listener must be non-null, since the click handler calls it without a check.
			final View.OnClickListener curListener = listener;
			View view = act.getLayoutInflater().inflate(R.layout.dialog_common_del, null);
	
			// When msgContent is empty, the text already in the layout stays shown.
			if (CommonUtil.isNotEmpty(msgContent)) {
			    TextView tv_tipcontent = (TextView) view.findViewById(R.id.tv_tipcontent);
			    tv_tipcontent.setText(msgContent);
			}
	
			final AlertDialog dia = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT).setView(view).create();
	
			// A click anywhere on the inflated view counts as confirming. The caller's listener
			// runs first and the dialog is dismissed after it.
			view.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	curListener.onClick(v);
			    	dia.dismiss();
			    }
			});
			dia.show();
    }
    
}
