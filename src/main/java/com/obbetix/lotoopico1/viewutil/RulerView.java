package com.obbetix.lotoopico1.viewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler picker. The value under the centre line is the selected one; dragging the ruler
 * sideways moves it one step per tick passed and reports each new value to the listener.
 */
public class RulerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    /** Ticks between two labelled long ticks. */
    private static final int LABEL_EVERY = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Distance between two ticks, in pixels. */
    private final float tickGap;
    private float minValue;
    private float maxValue = 100;
    private float step = 1;
    /** The selected value as a tick number counted from minValue. */
    private int index;
    /** Finger travel not yet turned into whole ticks. */
    private float dragOffset;
    private float lastX;
    private OnValueChangeListener listener;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        tickGap = 8 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Shows value on a ruler running from min to max in steps of step. The listener is not
     * called: it hears only about changes the user makes.
     */
    public void setValue(float value, float min, float max, float step) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        index = clampIndex(Math.round((value - min) / step));
        dragOffset = 0;
        invalidate();
    }

    private int clampIndex(int i) {
        return Math.max(0, Math.min(i, Math.round((maxValue - minValue) / step)));
    }

    /** minValue + index * step, rounded so that e.g. 20 + 351 * 0.1 reads 55.1. */
    private float valueAt(int i) {
        return Math.round((minValue + i * step) * 100) / 100f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragOffset = 0;
                // Keeps a scrolling parent from taking over the sideways drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left brings the larger values to the centre.
                dragOffset += lastX - event.getX();
                lastX = event.getX();
                int ticks = (int) (dragOffset / tickGap);
                if (ticks != 0) {
                    dragOffset -= ticks * tickGap;
                    int newIndex = clampIndex(index + ticks);
                    if (newIndex != index) {
                        index = newIndex;
                        if (listener != null) {
                            listener.onValueChange(valueAt(index));
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap back onto the selected tick.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        int last = clampIndex(Integer.MAX_VALUE / 2);
        // Ticks that fit on either side of the centre line.
        int half = (int) (centerX / tickGap) + 1;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(tickGap / 6);
        for (int i = Math.max(0, index - half); i <= Math.min(last, index + half); i++) {
            float x = centerX + (i - index) * tickGap - dragOffset;
            boolean labelled = i % LABEL_EVERY == 0;
            float tickHeight = labelled ? height / 2f : height / 4f;
            canvas.drawLine(x, 0, x, tickHeight, paint);
            if (labelled) {
                canvas.drawText(formatLabel(valueAt(i)), x, height - paint.descent(), paint);
            }
        }
        paint.setColor(Color.rgb(0x3C, 0xB3, 0x71));
        paint.setStrokeWidth(tickGap / 3);
        canvas.drawLine(centerX, 0, centerX, height * 0.6f, paint);
    }

    private String formatLabel(float value) {
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
