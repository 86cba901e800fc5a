/*
 * Turns vertical drags on a wrapped scrollable view into a pull-to-refresh gesture.
 * onInterceptTouchEvent decides when a drag belongs to this container and records the pulled end
 * in currentMode; onTouchEvent then feeds each move to pullEvent, which scrolls the container and
 * moves state from RESET to PULL_TO_REFRESH or RELEASE_TO_REFRESH. A release either enters
 * REFRESHING and calls the listener or returns to RESET. setState updates the indicator views and
 * starts animated scrolls through SmoothScrollRunnable, and while REFRESHING all touches pass
 * through untouched until onRefreshComplete resets the state.
 */
package com.torratra.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container that wraps a scrollable view (the refreshable view) between a header and a
 * footer loading view. Pulling down while the refreshable view is at its top shows the header and,
 * once pulled past the header's height and released, calls onPullDownToRefresh; pulling up at the
 * end does the same with the footer and onPullUpToRefresh. onRefreshComplete hides the indicator.
 * The header and footer sit outside the visible area through negative padding; a pull scrolls this
 * container to uncover them.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls are allowed. */
    public enum Mode {
        /** No pulls. */
        DISABLED,
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull up at the end only. */
        PULL_FROM_END,
        /** Both. */
        BOTH;

        /**
         * The header is used by PULL_FROM_START and BOTH, the footer by PULL_FROM_END and BOTH;
         * DISABLED uses neither, so both indicators are hidden and no negative padding is applied.
         */
        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Where the widget is in a pull. */
    enum State {
        /**
         * During a drag the state goes RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, and back to
         * PULL_TO_REFRESH if the pull shrinks below the indicator height; REFRESHING is entered
         * only on release from RELEASE_TO_REFRESH with a listener set, and left only when
         * onRefreshComplete sets RESET.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called when a pull down or a pull up is released past the indicator's height. */
    public interface OnRefreshListener2<V extends View> {
        /**
         * Called on the UI thread from setState while handling the release touch, after the
         * indicator has switched to its refreshing look.
         */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull distance is divided by this, so the content follows the finger at half speed. */
    static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll, such as the return to 0 after a reset or the move out to
     * the indicator when a refresh starts.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    /**
     * Converted once to pixels in the constructor; it is both the height of each indicator and the
     * scroll distance a pull must reach to arm a refresh. At density 2 that is 120 px, and with
     * FRICTION the finger has to travel 240 px.
     */
    static final int INDICATOR_HEIGHT_DP = 60;

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private int indicatorHeight;

    /**
     * Allowed pulls; changed only through setMode, which also redoes the padding.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /** The end being pulled or refreshing (PULL_FROM_START or PULL_FROM_END). */
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener2<T> onRefreshListener2;

    /**
     * Minimum finger travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * True once this container has claimed the current gesture; from then on moves scroll the
     * container instead of reaching the child.
     */
    private boolean isBeingDragged;
    /**
     * Position of the last handled event; the slop tests measure a move from here.
     */
    private float lastMotionX, lastMotionY;
    /**
     * Y of the down that began the gesture; pullEvent measures the whole pull from here, not from
     * the last move.
     */
    private float initialMotionY;

    /**
     * The animation now running, if any; kept so a new scroll or a finger move can stop it before
     * setting its own offset.
     */
    private SmoothScrollRunnable currentSmoothScroll;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, (AttributeSet) null);
        setMode(mode);
    }

    /**
     * Adds the header, the wrapper and the footer in that order through super.addView, because
     * this class's addView sends children into the refreshable view. createRefreshableView is
     * called here, inside the superclass constructor, so a subclass implementation runs before its
     * own field initializers have set anything.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // Read from the system's view configuration, so the slop is already scaled to the screen
        // density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = dp(INDICATOR_HEIGHT_DP);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        super.addView(headerLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
        // Height 0 with weight 1, so the wrapper fills what the two fixed-height indicators leave.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footerLayout, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight));
        // Must run after both indicators exist, since it sets their visibility and the padding
        // that hides them.
        updateUIForMode();
    }

    /** Builds the scrollable view this widget wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /**
     * Children declared inside this widget in a layout go to the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads all end in this one, so children inflated from a layout go
        // to the refreshable view rather than beside the indicators.
        addRefreshableChild(child, index, params);
    }

    /** Adds a layout child to the refreshable view; subclasses whose view takes no children throw. */
    protected void addRefreshableChild(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The frame holding the refreshable view, for subclasses that add views over it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        // Null counts as DISABLED.
        if (mode == null) {
            mode = Mode.DISABLED;
        }
        // Setting the current mode again does nothing, so the padding and scroll position are
        // kept.
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        // Without a listener a release never starts a refresh: onTouchEvent goes back to RESET
        // even past the indicator height.
        this.onRefreshListener2 = listener;
    }

    /**
     * Ends a refresh: the indicator goes away and the next pull may start. Calling it while not
     * refreshing only scrolls any partly shown indicator back out.
     */
    public final void onRefreshComplete() {
        setState(State.RESET);
    }

    /** Shows only the indicators the mode allows and hides them through negative padding. */
    private void updateUIForMode() {
        // With BOTH, 60 dp and density 2, the padding is -120 at top and bottom, pushing each 120
        // px indicator just out of view; PULL_FROM_START makes only the top negative.
        headerLayout.setVisibility(mode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
        footerLayout.setVisibility(mode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
        int top = mode.showHeaderLoadingLayout() ? -indicatorHeight : 0;
        int bottom = mode.showFooterLoadingLayout() ? -indicatorHeight : 0;
        setPadding(0, top, 0, bottom);
        // Drops any pull or refresh offset left from the old mode; state is not touched, so a
        // refresh in progress stays REFRESHING.
        scrollTo(0, 0);
    }

    /**
     * Records the new state first, then updates the look of the end in currentMode; RESET resets
     * both indicators, since either could have been shown.
     */
    private void setState(State newState) {
        State old = state;
        state = newState;
        // currentMode is set by the gesture before any state other than RESET is reached, so this
        // is the end being pulled.
        LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        switch (newState) {
            case RESET:
                isBeingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                // onReset runs only when a refresh ends, not when a pull is dropped before
                // reaching REFRESHING.
                if (old == State.REFRESHING) {
                    onReset();
                }
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                // onRefreshing starts the scroll before the listener runs; if the listener calls
                // onRefreshComplete at once, the RESET stops that scroll and animates back to 0.
                onRefreshing(currentMode == Mode.PULL_FROM_START);
                if (onRefreshListener2 != null) {
                    if (currentMode == Mode.PULL_FROM_START) {
                        onRefreshListener2.onPullDownToRefresh(this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(this);
                    }
                }
                break;
        }
    }

    /**
     * A refresh has started from the header (fromStart) or the footer. By default the indicator
     * stays in view while refreshing.
     */
    protected void onRefreshing(boolean fromStart) {
        // A negative offset uncovers the header and a positive one the footer: with a 120 px
        // indicator a pull-down refresh rests at scrollY -120.
        smoothScrollTo(fromStart ? -indicatorHeight : indicatorHeight);
    }

    /** A refresh has ended. */
    protected void onReset() {
    }

    /** Height of the header and footer indicators in pixels. */
    protected final int getIndicatorHeight() {
        return indicatorHeight;
    }

    /** Makes a header or footer loading view like the ones this widget uses, for subclasses. */
    protected LoadingLayout createLoadingLayout(Context context, boolean header) {
        return new LoadingLayout(context, header);
    }

    /**
     * True when either allowed end is at its limit; the direction of the following move decides
     * which end is pulled.
     */
    private boolean isReadyForPull() {
        if (mode.showHeaderLoadingLayout() && isReadyForPullStart()) {
            return true;
        }
        return mode.showFooterLoadingLayout() && isReadyForPullEnd();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing nothing is intercepted, so the child scrolls normally and a second pull
        // cannot start.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once a drag is claimed, every later event of the gesture is taken and goes to
        // onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    // The down only records positions and claims nothing, so children still
                    // receive it and can handle taps.
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    isBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    final float y = event.getY(), x = event.getX();
                    final float diff = y - lastMotionY;
                    final float oppositeDiff = x - lastMotionX;
                    // A move claims the gesture only past touchSlop and when more vertical than
                    // horizontal: with slop 16, 20 px down and 5 across claims it, while 20 down
                    // and 25 across does not.
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                        // A positive diff means a downward move, so the header end; readiness is
                        // rechecked per end because isReadyForPull may have passed on the other
                        // end.
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotionY = y;
                            lastMotionX = x;
                            isBeingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true makes the rest of the gesture come here when no child took the
                // down.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Set either by interception or by the branch below.
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    lastMotionX = event.getX();
                    pullEvent();
                    return true;
                } else if (isReadyForPull()) {
                    // No child took the down: start the pull from here
                    float diff = event.getY() - lastMotionY;
                    // Unlike interception there is no horizontal test; any vertical travel beyond
                    // slop counts.
                    if (Math.abs(diff) > touchSlop) {
                        if (mode.showHeaderLoadingLayout() && diff > 0 && isReadyForPullStart()) {
                            currentMode = Mode.PULL_FROM_START;
                            isBeingDragged = true;
                        } else if (mode.showFooterLoadingLayout() && diff < 0 && isReadyForPullEnd()) {
                            currentMode = Mode.PULL_FROM_END;
                            isBeingDragged = true;
                        }
                        if (isBeingDragged) {
                            // lastMotionY moves to this event while initialMotionY stays at the
                            // down, so the first scroll already includes the slop distance.
                            lastMotionY = event.getY();
                            pullEvent();
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // Only a release in RELEASE_TO_REFRESH with a listener starts a refresh; any
                    // other release animates back to 0.
                    if (state == State.RELEASE_TO_REFRESH && onRefreshListener2 != null) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Follows the finger: scrolls the container and flips the indicator past its height. */
    private void pullEvent() {
        final int newScrollValue;
        if (currentMode == Mode.PULL_FROM_END) {
            // For a pull up the offset is at least 0 and for a pull down at most 0, so moving back
            // past the start never uncovers the opposite indicator.
            newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            // Example: finger from y 500 down to 800 gives min(-300, 0) / 2 = -150; with a 120 px
            // indicator that is past the height, so the state becomes RELEASE_TO_REFRESH.
            newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        // A running animation, such as the return after a reset, is stopped so it cannot overwrite
        // the finger's offset.
        stopSmoothScroll();
        scrollTo(0, newScrollValue);
        if (newScrollValue != 0) {
            // Each state is set only when it changes, so the indicator text and rotation are not
            // reapplied on every move.
            if (Math.abs(newScrollValue) < indicatorHeight) {
                if (state != State.PULL_TO_REFRESH) {
                    setState(State.PULL_TO_REFRESH);
                }
            } else if (state != State.RELEASE_TO_REFRESH) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void stopSmoothScroll() {
        if (currentSmoothScroll != null) {
            currentSmoothScroll.stop();
            currentSmoothScroll = null;
        }
    }

    protected final void smoothScrollTo(int y) {
        // Any earlier animation is stopped first, so at most one runs; a target equal to the
        // current offset ends here.
        stopSmoothScroll();
        if (getScrollY() == y) {
            return;
        }
        if (getWindowToken() == null) {
            // Not shown: nothing to animate
            scrollTo(0, y);
            return;
        }
        // The start offset is read now, and the runnable is posted to this view's queue, so its
        // first frame runs on a later pass of the UI thread.
        currentSmoothScroll = new SmoothScrollRunnable(getScrollY(), y);
        post(currentSmoothScroll);
    }

    private int dp(float value) {
        // Truncates toward zero: 60 dp at density 1.5 gives 90 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending animation frame so it does not run after the view has left its
        // window.
        stopSmoothScroll();
        super.onDetachedFromWindow();
    }

    /** Scrolls this container from one offset to another over a short time. */
    private final class SmoothScrollRunnable implements Runnable {
        private final Interpolator interpolator = new DecelerateInterpolator();
        private final int from, to;
        /**
         * -1 means no frame has run yet; the clock starts at the first frame, not when posted.
         */
        private long startTime = -1;
        private boolean running = true;

        SmoothScrollRunnable(int from, int to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            if (startTime == -1) {
                startTime = now;
            }
            // The fraction of the 200 ms elapsed, capped at 1: 100 ms in gives 0.5, which the
            // decelerate curve maps to 0.75, so a scroll from 0 to -120 is at -90.
            float fraction = Math.min(1f, (now - startTime) / (float) SMOOTH_SCROLL_DURATION_MS);
            int y = from + Math.round((to - from) * interpolator.getInterpolation(fraction));
            scrollTo(0, y);
            // Another frame is posted about every 16 ms until the fraction reaches 1, and the last
            // frame lands exactly on the target.
            if (fraction < 1f) {
                postDelayed(this, 16);
            } else {
                running = false;
            }
        }

        void stop() {
            // running stops a frame already taken off the queue, and removeCallbacks drops the
            // ones still waiting.
            running = false;
            removeCallbacks(this);
        }
    }

    /**
     * The header or footer indicator: an arrow and a label while pulling, a spinner while
     * refreshing, and an optional line under the label (the last update).
     */
    protected static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final boolean header;
        private final ImageView indicator;
        private final ProgressBar progress;
        private final TextView label;
        private final TextView subLabel;
        /**
         * Texts for the pull, release and refreshing looks; the setters only store them, so a new
         * text shows at the next state change.
         */
        private CharSequence pullLabel, releaseLabel, refreshingLabel;

        LoadingLayout(Context context, boolean header) {
            super(context);
            this.header = header;
            float density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(0xFFF4F4F4);

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);

            FrameLayout iconBox = new FrameLayout(context);
            int iconSize = (int) (24 * density);
            indicator = new ImageView(context);
            indicator.setImageDrawable(new ArrowDrawable(0xFF888888));
            iconBox.addView(indicator, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setIndeterminate(true);
            progress.setVisibility(View.GONE);
            // Arrow and spinner share one 24 dp box at the same spot, and the state methods keep
            // only one of them visible.
            iconBox.addView(progress, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            row.addView(iconBox, new LinearLayout.LayoutParams(iconSize, iconSize));

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            texts.setPadding((int) (10 * density), 0, 0, 0);
            label = new TextView(context);
            label.setTextColor(0xFF555555);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            subLabel = new TextView(context);
            subLabel.setTextColor(0xFF888888);
            subLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subLabel.setVisibility(View.GONE);
            texts.addView(label);
            texts.addView(subLabel);
            row.addView(texts);

            addView(row, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            // The header and footer get their own pull and release texts, while both ends share
            // the refreshing text.
            if (header) {
                pullLabel = "下拉刷新";
                releaseLabel = "松开刷新";
            } else {
                pullLabel = "上拉加载更多";
                releaseLabel = "松开加载更多";
            }
            refreshingLabel = "正在加载...";
            // Applies the resting look with the labels just chosen.
            reset();
        }

        void reset() {
            label.setText(pullLabel);
            indicator.setVisibility(View.VISIBLE);
            // The arrow drawable points down, so the header's arrow points down at rest and the
            // footer's, turned 180 degrees, points up.
            indicator.setRotation(header ? 0 : 180);
            progress.setVisibility(View.GONE);
        }

        void pullToRefresh() {
            label.setText(pullLabel);
            indicator.setVisibility(View.VISIBLE);
            indicator.setRotation(header ? 0 : 180);
            progress.setVisibility(View.GONE);
        }

        /**
         * Changes only the text and the rotation, flipping each arrow; visibility stays as the
         * previous state set it.
         */
        void releaseToRefresh() {
            label.setText(releaseLabel);
            indicator.setRotation(header ? 180 : 0);
        }

        void refreshing() {
            label.setText(refreshingLabel);
            // INVISIBLE rather than GONE, so the arrow still holds its place in the icon box.
            indicator.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence lastUpdatedLabel) {
            subLabel.setText(lastUpdatedLabel);
            // Null or empty text hides the second line; any other text shows it.
            subLabel.setVisibility(lastUpdatedLabel == null || lastUpdatedLabel.length() == 0
                    ? View.GONE : View.VISIBLE);
        }

        @Override
        public void setLoadingDrawable(Drawable imageDrawable) {
            // Replaces the arrow; the state methods still rotate whatever drawable is set.
            indicator.setImageDrawable(imageDrawable);
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            this.pullLabel = pullLabel;
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            this.refreshingLabel = refreshingLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            this.releaseLabel = releaseLabel;
        }

        @Override
        public void setTextTypeface(Typeface tf) {
            label.setTypeface(tf);
            subLabel.setTypeface(tf);
        }
    }

    /** A downward arrow drawn with a path, the default indicator. */
    static final class ArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        ArrowDrawable(int color) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // All points are fractions of the bounds: a shaft 16% wide from 10% to 60% of the
            // height, and a triangular head from 50% to 90%, so the tip is at the bottom.
            float w = b.width(), h = b.height();
            float cx = b.left + w / 2f;
            // The path is rebuilt on every draw, so it follows any change of bounds.
            path.reset();
            // Shaft
            path.addRect(cx - w * 0.08f, b.top + h * 0.1f, cx + w * 0.08f, b.top + h * 0.6f, Path.Direction.CW);
            // Head
            path.moveTo(b.left + w * 0.2f, b.top + h * 0.5f);
            path.lineTo(b.left + w * 0.8f, b.top + h * 0.5f);
            path.lineTo(cx, b.top + h * 0.9f);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because the area around the arrow is left transparent.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            // -1 means no intrinsic size, so the drawable fills whatever bounds its view gives it,
            // here the 24 dp icon box.
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }
    }
}
