package com.torratra.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The menu for choosing where a picture comes from: take a photo or pick one from the gallery. It
 * slides up from the bottom of the screen; the caller sets the click listeners of b_take and
 * b_pick and calls dis() from them. Cancel, or a tap outside, closes it.
 */
public class PictureMenu {

    /** Take a photo with the camera. */
    public final Button b_take;
    /** Pick a picture from the gallery. */
    public final Button b_pick;

    private final Activity activity;
    private final Dialog dialog;

    public PictureMenu(Activity activity) {
        this.activity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        int margin = (int) (10 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        b_take = makeButton("拍照");
        b_pick = makeButton("从相册选择");
        Button b_cancel = makeButton("取消");

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        root.addView(b_take, lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        lp2.topMargin = (int) (1 * density);
        root.addView(b_pick, lp2);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density));
        lp3.topMargin = margin;
        root.addView(b_cancel, lp3);

        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dis();
            }
        });

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private Button makeButton(String text) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.WHITE);
        button.setAllCaps(false);
        return button;
    }

    /** Shows the menu at the bottom of the screen. */
    public void showPopupWindow() {
        dialog.show();
    }

    /** Closes the menu. */
    public void dis() {
        dialog.dismiss();
    }
}
