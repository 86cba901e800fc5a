package com.torratra.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the app's default typeface on the text views of a screen.
 */
public class FontHelper {

    /** The app's default font. */
    public static final Typeface DEFAULT_FONT = Typeface.SANS_SERIF;

    /**
     * Walks root and its descendants and gives every TextView (buttons and edit fields
     * included) the default font, keeping each view's bold or italic style.
     */
    public static void applyDefaultFont(Activity activity, View root) {
        if (root instanceof TextView) {
            TextView textView = (TextView) root;
            Typeface current = textView.getTypeface();
            int style = current == null ? Typeface.NORMAL : current.getStyle();
            textView.setTypeface(DEFAULT_FONT, style);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyDefaultFont(activity, group.getChildAt(i));
            }
        }
    }
}
