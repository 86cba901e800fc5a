/*
 * Plays a full-screen smash-the-glass animation over a dimmed background and closes itself when a
 * delay runs out or on a tap. initView builds the view tree, starts a 0-to-1 animator whose
 * updates set GlassCrackView's progress, and posts a delayed close message that handleMessageUI
 * answers with finish. onDestroy removes that message and cancels the animator, so nothing fires
 * after the screen is gone. GlassCrackView builds its random jagged rays once, in units relative
 * to its size, then onDraw scales them to the current view and reveals them segment by segment.
 */
package com.torratra.activity.rong;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torratra.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the gift animation of a MogicMessage ("砸玻璃", smash the glass): cracks spread over the
 * screen from the point of impact, then the screen closes by itself. A tap closes it at once. It
 * is started without extras, from the application context, when a gift is sent or received.
 */
public class MogicPlayActivity extends BaseActivity {

    /** Length of the crack animation. */
    static final long CRACK_DURATION_MS = 1200;
    /** Time from the start until the screen closes by itself. */
    static final long SHOW_DURATION_MS = 2500;
    /**
     * Code of the delayed close message; handleMessageUI matches it and onDestroy removes it.
     */
    static final int MSG_CLOSE = 1;

    /**
     * Kept as a field so onDestroy can cancel it.
     */
    private ValueAnimator animator;

    @Override
    public void initView() {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xCC000000);

        // Final so the anonymous update listener below can capture it.
        final GlassCrackView crackView = new GlassCrackView(this);
        root.addView(crackView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        TextView label = new TextView(this);
        label.setText("砸玻璃");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 80dp converted to pixels: at density 2 this is 160 px above the bottom.
        lp.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);
        root.addView(label, lp);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CRACK_DURATION_MS);
        // Decelerating, so the cracks shoot out fast and then slow down as they near the edges.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                crackView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
        // The delay counts from here, so the finished cracks stay on screen for 2500 - 1200 = 1300
        // ms.
        handler.sendEmptyMessageDelayed(MSG_CLOSE, SHOW_DURATION_MS);
    }

    @Override
    protected boolean handleMessageUI(Message msg) {
        if (msg.what == MSG_CLOSE) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // A tap may finish the screen while the close message is still queued, so it is dropped
        // here.
        handler.removeMessages(MSG_CLOSE);
        // Stops further progress updates reaching a view that is no longer shown.
        animator.cancel();
        super.onDestroy();
    }

    /**
     * Draws broken glass: jagged cracks from the impact point to the edges and rings of short
     * cracks around it, each drawn up to the current progress.
     */
    static final class GlassCrackView extends View {
        private static final int RAYS = 14;
        /**
         * Rings sit at 1/4, 2/4 and 3/4 of the ray length.
         */
        private static final int RINGS = 3;

        private final Paint crackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint impactPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Unseeded, so each play draws a different pattern.
         */
        private final Random random = new Random();
        /** Each ray as points from the centre outwards, in units of the view's half diagonal. */
        private final List<float[]> rays = new ArrayList<float[]>();
        private float progress;

        GlassCrackView(Context context) {
            super(context);
            crackPaint.setColor(0xEEFFFFFF);
            crackPaint.setStyle(Paint.Style.STROKE);
            crackPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
            impactPaint.setColor(0x55FFFFFF);
            impactPaint.setStyle(Paint.Style.FILL);
            // Built once, so the pattern holds still during the animation and when the view
            // changes size.
            buildRays();
        }

        private void buildRays() {
            for (int i = 0; i < RAYS; i++) {
                // The rays are spread evenly, 2π/14 apart, and each is turned by up to 0.3 rad
                // more.
                double angle = (Math.PI * 2 * i) / RAYS + random.nextDouble() * 0.3;
                // Six segments give seven points per ray; the ring index in onDraw assumes this 6.
                int segments = 6;
                float[] points = new float[(segments + 1) * 2];
                for (int s = 0; s <= segments; s++) {
                    float r = s / (float) segments;
                    // Each point after the first wobbles up to ±0.125 rad around the ray's angle,
                    // which makes the crack jagged.
                    double a = angle + (s == 0 ? 0 : (random.nextDouble() - 0.5) * 0.25);
                    points[s * 2] = (float) (Math.cos(a) * r);
                    points[s * 2 + 1] = (float) (Math.sin(a) * r);
                }
                rays.add(points);
            }
        }

        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2.5f;
            // A 1080×1920 view gives a diagonal of about 2203 and a reach of about 1322 px, so the
            // rays run past the screen edges.
            float reach = (float) Math.hypot(getWidth(), getHeight()) * 0.6f;
            if (progress <= 0f) {
                return;
            }
            // The impact spot grows to 5% of reach by progress 1/3 and then stays that size.
            canvas.drawCircle(cx, cy, reach * 0.05f * Math.min(1f, progress * 3f), impactPaint);

            Path path = new Path();
            for (float[] points : rays) {
                int segments = points.length / 2 - 1;
                // How many segments to show: progress 0.5 with 6 segments gives 3.0.
                float shown = progress * segments;
                path.reset();
                path.moveTo(cx, cy);
                // With shown 3.0, segments 1 to 3 are drawn and s = 4 stops the loop, since 3 < 3
                // is false.
                for (int s = 1; s <= segments && s - 1 < shown; s++) {
                    // Fraction of this segment shown: with shown 2.4, segment 3 gets f = 0.4 and
                    // ends partway along.
                    float f = Math.min(1f, shown - (s - 1));
                    float px = points[(s - 1) * 2] + (points[s * 2] - points[(s - 1) * 2]) * f;
                    float py = points[(s - 1) * 2 + 1] + (points[s * 2 + 1] - points[(s - 1) * 2 + 1]) * f;
                    path.lineTo(cx + px * reach, cy + py * reach);
                }
                canvas.drawPath(path, crackPaint);
            }

            // Rings join neighbouring rays once the cracks have passed them
            for (int ring = 1; ring <= RINGS; ring++) {
                float r = ring / (float) (RINGS + 1);
                // Rings only grow outwards, so once one is not yet reached, none after it is
                // either.
                if (progress < r) {
                    break;
                }
                // Point index of the ring on each ray: r 0.25, 0.5 and 0.75 round to 2, 3 and 5.
                int index = Math.round(r * 6);
                path.reset();
                // Runs one step past the last ray so that i % size returns to ray 0 and closes the
                // ring.
                for (int i = 0; i <= rays.size(); i++) {
                    float[] points = rays.get(i % rays.size());
                    float px = cx + points[index * 2] * reach;
                    float py = cy + points[index * 2 + 1] * reach;
                    if (i == 0) {
                        path.moveTo(px, py);
                    } else {
                        path.lineTo(px, py);
                    }
                }
                canvas.drawPath(path, crackPaint);
            }
        }
    }
}
