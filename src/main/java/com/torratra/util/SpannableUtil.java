/*
 * Shortens long text in a TextView to a preview followed by "...   " and a clickable colored
 * label. Tapping the label shows the full text, or in the second form hands the tap to the
 * caller's listener. Text whose trimmed length fits within showLen is shown whole and gets no
 * label.
 */
package com.torratra.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableUtil {

    public static void dealMoreContent(final TextView view, final String contentInfo, int showLen, String showDesc) {
        // The length check uses the trimmed text, so surrounding spaces do not trigger the label.
        // With showLen 50 and 60 characters left after trimming, the shortened text and showDesc
        // are shown.
        if (contentInfo.trim().length() > showLen) {
            view.setText(CommonUtil.getStringWithLen(contentInfo, showLen));
            view.append("...   ");
            SpannableString spanStr = new SpannableString(showDesc);
            // The same color is set as a foreground span and again in updateDrawState, where it
            // overrides the link color applied by the default ClickableSpan drawing.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00b2be"));
                }

                @Override
                public void onClick(View widget) {
                    // Replaces the whole text, including the label, so the view cannot be
                    // collapsed again.
                    view.setText(contentInfo);
                }
            }, 0, spanStr.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            view.append(spanStr);
            // Without a link movement method the ClickableSpan would not receive taps.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(contentInfo);
        }
    }

    public static void dealMoreContent(final TextView view, final String contentInfo, int showLen, String showDesc, final OnMoreTextClickListener onMoreTextClickListener) {
        if (contentInfo.trim().length() > showLen) {
            view.setText(CommonUtil.getStringWithLen(contentInfo, showLen));
            view.append("...   ");
            SpannableString spanStr = new SpannableString(showDesc);
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#00b2be")), 0, spanStr.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#00b2be"));
                }

                @Override
                public void onClick(View widget) {
                    // With no listener this falls back to expanding the text, as the first form
                    // does.
                    if (onMoreTextClickListener != null) {
                        onMoreTextClickListener.onClick(widget);
                    } else {
                        view.setText(contentInfo);
                    }
                }
            }, 0, spanStr.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            view.append(spanStr);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(contentInfo);
        }
    }

    public interface OnMoreTextClickListener {
        void onClick(View textView);
    }

}
