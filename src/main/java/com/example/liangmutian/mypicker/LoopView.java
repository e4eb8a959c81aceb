package com.example.liangmutian.mypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items. The item on the middle row, between the two lines, is the selected one.
 * A vertical drag or fling turns the wheel; when the finger lifts, it settles on the nearest item
 * and tells the listener. By default the wheel loops (after the last item comes the first);
 * setNotLoop makes it stop at both ends.
 */
public class LoopView extends View {
    /** Rows shown, the selected one in the middle. */
    private static final int ITEMS_VISIBLE = 5;
    /** Seconds of travel a fling adds after the finger lifts. */
    private static final float FLING_TIME = 0.15f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private List<String> arrayList = new ArrayList<>();
    private boolean loop = true;
    private int currentItem;
    /** Scroll of the wheel from currentItem, in pixels; positive shows later items. */
    private float scrollOffset;
    private float downY;
    private VelocityTracker velocityTracker;
    private LoopListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = 40 * density;
    }

    public void setArrayList(List<String> list) {
        arrayList = list;
        invalidate();
    }

    /**
     * Selects the item at index without telling the listener. An index past either end selects
     * the first or the last item.
     */
    public void setCurrentItem(int index) {
        currentItem = Math.max(0, Math.min(index, arrayList.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemValue() {
        return arrayList.get(currentItem);
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up brings the later items to the middle.
                scrollOffset = clampOffset(downY - event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float offset = downY - event.getY() - velocityTracker.getYVelocity() * FLING_TIME;
                velocityTracker.recycle();
                velocityTracker = null;
                settle(clampOffset(offset));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Without looping, the wheel cannot be turned past the first or the last item. */
    private float clampOffset(float offset) {
        if (loop) {
            return offset;
        }
        return Math.max(-currentItem * itemHeight,
                Math.min(offset, (arrayList.size() - 1 - currentItem) * itemHeight));
    }

    private void settle(float offset) {
        int size = arrayList.size();
        scrollOffset = 0;
        if (size == 0) {
            return;
        }
        int item = currentItem + Math.round(offset / itemHeight);
        if (loop) {
            item = ((item % size) + size) % size;
        } else {
            item = Math.max(0, Math.min(item, size - 1));
        }
        boolean changed = item != currentItem;
        currentItem = item;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelect(currentItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (ITEMS_VISIBLE * itemHeight), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = arrayList.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (size > 0) {
            // Whole items scrolled, and what is left of the item partly scrolled.
            int shift = (int) Math.floor(scrollOffset / itemHeight);
            float partial = scrollOffset - shift * itemHeight;
            int half = ITEMS_VISIBLE / 2 + 1;
            for (int row = -half; row <= half; row++) {
                int item = currentItem + shift + row;
                if (loop) {
                    item = ((item % size) + size) % size;
                } else if (item < 0 || item >= size) {
                    continue;
                }
                float y = centerY + row * itemHeight - partial;
                boolean middle = Math.abs(y - centerY) < itemHeight / 2;
                paint.setColor(middle ? Color.rgb(0x31, 0x31, 0x31) : Color.rgb(0xAF, 0xAF, 0xAF));
                // Text baseline that centres the glyphs on y.
                float baseline = y - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(arrayList.get(item), centerX, baseline, paint);
            }
        }
        paint.setColor(Color.rgb(0xC5, 0xC5, 0xC5));
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
    }
}
