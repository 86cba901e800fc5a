package com.torratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for grids placed inside a list or a scroll view. A
 * tap on the grid that hits no cell can be handed to a listener.
 */
public class WrapHeightGridView extends GridView {

    /** Told about a tap on the grid outside every cell. */
    public interface OnTouchInvalidPositionListener {
        /**
         * @param motionEvent the action of the event that ended the tap (MotionEvent.ACTION_UP)
         * @return true if the event was consumed
         */
        boolean onTouchInvalidPosition(int motionEvent);
    }

    private OnTouchInvalidPositionListener onTouchInvalidPositionListener;
    /** True while a touch that started outside every cell is in progress. */
    private boolean touchOutsideCells;

    public WrapHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        this.onTouchInvalidPositionListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the grid lay out every row
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onTouchInvalidPositionListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOutsideCells = pointToPosition((int) event.getX(), (int) event.getY())
                    == AdapterView.INVALID_POSITION;
        }
        if (!touchOutsideCells) {
            return super.onTouchEvent(event);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Keep the gesture so the tap can be reported when it ends
                return true;
            case MotionEvent.ACTION_UP:
                touchOutsideCells = false;
                if (pointToPosition((int) event.getX(), (int) event.getY()) == AdapterView.INVALID_POSITION) {
                    return onTouchInvalidPositionListener.onTouchInvalidPosition(action);
                }
                return false;
            default:
                touchOutsideCells = false;
                return false;
        }
    }
}
