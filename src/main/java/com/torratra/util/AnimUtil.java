package com.torratra.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations.
 */
public class AnimUtil {

    /** Length of one turn of getRotateAnim, in milliseconds. */
    public static final long ROTATE_DURATION = 600;

    /**
     * Told when an animation has ended.
     */
    public interface MyAnimationListener {
        void endAnimCallBack(Animation animation);
    }

    /**
     * Moves a view by pixel offsets from (fromX, fromY) to (toX, toY) over duration
     * milliseconds.
     */
    public static TranslateAnimation getTransAnim(float fromX, float toX, float fromY, float toY, long duration) {
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration(duration);
        return anim;
    }

    /**
     * One even turn of a view around its centre; listener is called at the end.
     */
    public static RotateAnimation getRotateAnim(final MyAnimationListener listener) {
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(ROTATE_DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.endAnimCallBack(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return anim;
    }
}
