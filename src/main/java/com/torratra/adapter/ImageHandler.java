package com.torratra.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Turns a banner ViewPager to its next page every few seconds while it is on screen and has more
 * than one item. It pauses while the pager is detached from its window and goes on when it is
 * attached again.
 */
public class ImageHandler extends Handler {

    static final int MSG_NEXT_PAGE = 1;
    /** Time each banner stays before the next one shows. */
    static final long INTERVAL_MS = 4000;

    private final ViewPager viewPager;
    /** The banner items, shared with the pager's adapter. */
    private final List<?> items;

    public ImageHandler(ViewPager viewPager, List<?> items) {
        super(Looper.getMainLooper());
        this.viewPager = viewPager;
        this.items = items;
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                removeMessages(MSG_NEXT_PAGE);
            }
        });
    }

    /** Starts turning the pages. */
    public void start() {
        removeMessages(MSG_NEXT_PAGE);
        sendEmptyMessageDelayed(MSG_NEXT_PAGE, INTERVAL_MS);
    }

    @Override
    public void handleMessage(Message msg) {
        int size = items.size();
        if (size > 1 && viewPager.isShown()) {
            int count = viewPager.getAdapter().getCount();
            int current = viewPager.getCurrentItem();
            if (count > size && current < size) {
                // A looping adapter: move to the same item in the middle, so the banners can be
                // swiped both ways
                int middle = count / 2 - (count / 2) % size + current;
                viewPager.setCurrentItem(middle, false);
                current = middle;
            }
            int next = current + 1;
            if (next >= count) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(next, true);
            }
        }
        start();
    }
}
