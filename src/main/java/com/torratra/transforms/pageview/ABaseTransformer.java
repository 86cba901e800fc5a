package com.torratra.transforms.pageview;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the page transition effects. The support library's ViewPager here (r7) has no page
 * transformer hook, so attach follows the pager's scrolling and layout itself and calls
 * onTransform for every page with its position: 0 for the page in view, -1 one page to the
 * left, 1 one page to the right, and fractions in between while scrolling.
 */
public abstract class ABaseTransformer {

    /**
     * Applies the effect to page at the given position.
     */
    protected abstract void onTransform(View page, float position);

    /**
     * Starts transforming the pager's pages whenever it scrolls or lays out, from the time it is
     * attached to its window.
     */
    public void attach(final ViewPager pager) {
        final ViewTreeObserver.OnScrollChangedListener onScroll = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                transformPages(pager);
            }
        };
        final ViewTreeObserver.OnGlobalLayoutListener onLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                transformPages(pager);
            }
        };
        // Listeners go on the window's tree observer, so they are added on attaching and
        // removed on detaching.
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(onScroll);
                v.getViewTreeObserver().addOnGlobalLayoutListener(onLayout);
                transformPages(pager);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(onScroll);
                v.getViewTreeObserver().removeOnGlobalLayoutListener(onLayout);
            }
        });
    }

    /**
     * Transforms every page of the pager (its decor views aside) for the current scroll.
     */
    private void transformPages(ViewPager pager) {
        int pageWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        if (pageWidth <= 0) {
            return;
        }
        int scrollX = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (((ViewPager.LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            float position = (child.getLeft() - pager.getPaddingLeft() - scrollX) / (float) pageWidth;
            onTransform(child, position);
        }
    }
}
