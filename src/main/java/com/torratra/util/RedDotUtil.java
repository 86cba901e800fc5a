/*
 * Creates and updates BadgeView markers on host views: numeric red badges capped at "99+", plain
 * red dots, and a dot drawn into an ImageView. Overloads taking an existing BadgeView create one
 * only when passed null; otherwise they just update its text. Callers therefore keep the returned
 * object and pass it back on later updates.
 */
package com.torratra.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.torratra.R;

/**
 * 红色消息提示点
 */
public class RedDotUtil {

    /**
     * 仅显示整数 ，带红色背景
     *
     * @param context
     * @param hostView  被提示红点显示的视图
     * @param count
     * @return
     */
    public static BadgeView show(Context context, View hostView, int count) {
        BadgeView bv = null;
        // A negative count returns null without creating a badge; otherwise each call attaches a
        // new badge.
        if (count >= 0) {
            bv = new BadgeView(context);
            bv.setBackground(13, Color.parseColor("#f4302b"));
            bv.setTargetView(hostView);
            // Counts 0 to 99 show as numbers, and 100 and above show "99+"; for example, 42 shows
            // 42 and 250 shows 99+.
            if (count < 100) {
                bv.setBadgeCount(count);
            } else {
                bv.setText("99+");
            }

        }
        return bv;
    }

    /**
     * 显示不带数字的红点
     */
    public static void showDot(ImageView imageView) {
        imageView.setImageResource(R.drawable.reddot);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * 单纯显示普通的红点
     *
     * @param bv   上次生成的对象
     * @param context
     * @param hostView
     * @param containtText 内容
     * @param tx
     * @param ty
     */
    public static BadgeView showDot(BadgeView bv, Context context, View hostView, String containtText, int tx, int ty) {
        // Background, size, offsets and hide-on-null are set only on creation; tx and ty passed on
        // later calls are ignored.
        if (bv == null) {
            bv = new BadgeView(context);
            bv.setBackgroundResource(R.drawable.reddot);
            bv.setTargetView(hostView);
            bv.setWidth(2);
            bv.setHeight(2);
            // tx and ty are given in dip and converted to pixels with dip2Px.
            bv.setTranslationX(dip2Px(context, tx));
            bv.setTranslationY(dip2Px(context, ty));
            // Set to false so a null text does not make BadgeView hide the dot.
            bv.setHideOnNull(false);
        }
        bv.setText(containtText);
        return bv;
    }

    /**
     * 仅显示整数 ，红色背景
     *
     * @param bv   上次生成的对象
     * @param context
     * @param hostView
     * @param count    显示的整数
     * @param tx
     * @param ty
     */
    public static BadgeView show(BadgeView bv, Context context, View hostView, int count, int tx, int ty) {
        // For a negative count, the passed badge comes back untouched, still showing its previous
        // value, or null if none was given.
        if (count >= 0) {
            if (bv == null) {
                bv = new BadgeView(context);
                bv.setBackground(13, Color.parseColor("#f4302b"));
                bv.setTargetView(hostView);
                bv.setTranslationX(dip2Px(context, tx));
                bv.setTranslationY(dip2Px(context, ty));

            }

            if (count < 100) {
                bv.setBadgeCount(count);
            } else {
                bv.setText("99+");
            }
        }
        return bv;
    }

    /**
     * dip转pixel值
     *
     * @return
     */
    protected static int dip2Px(Context context, float f) {
        float s = context.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5, then truncating toward zero: 5 dip at density 3 gives 15.5 → 15,
        // but -5 dip gives -14.5 → -14.
        return (int) (f * s + 0.5f);
    }
}
