package de.galnetia.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn and touched vertically, with its lowest value at the bottom. A touch sets the
 * progress from its height; the listener hears onStartTrackingTouch on touch-down and
 * onStopTrackingTouch on release, as with a horizontal SeekBar.
 */
public class VerticalSeekbar extends SeekBar {
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public VerticalSeekbar(Context context) {
        super(context);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        this.onSeekBarChangeListener = onSeekBarChangeListener;
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The horizontal bar is laid out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(this);
                }
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The bottom edge is the lowest value and the top edge the highest; setProgress keeps the
     * value within the bar's range.
     */
    private void setProgressFromTouch(MotionEvent event) {
        setProgress(Math.round(getMax() * (getHeight() - event.getY()) / getHeight()));
        // Moves the thumb to the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
