package com.obbetix.lotoopico1.viewutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two overlapping sine waves along the bottom of the view. While the animation is on, the waves
 * drift sideways at different speeds; off, they stand still.
 */
public class DoubleWaveView extends View {
    /** Milliseconds between animation frames. */
    private static final int FRAME_DELAY = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;
    private boolean anim;

    public DoubleWaveView(Context context) {
        super(context);
    }

    public DoubleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // The back wave is fainter and moves at half the speed of the front one.
        paint.setColor(Color.argb(0x60, 0xFF, 0xFF, 0xFF));
        drawWave(canvas, phase * 0.5f + (float) Math.PI);
        paint.setColor(Color.argb(0xA0, 0xFF, 0xFF, 0xFF));
        drawWave(canvas, phase);
        if (anim) {
            phase += 0.15f;
            postInvalidateDelayed(FRAME_DELAY);
        }
    }

    private void drawWave(Canvas canvas, float offset) {
        int width = getWidth();
        int height = getHeight();
        float amplitude = height / 4f;
        float baseline = height / 2f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            // One and a half wavelengths across the view.
            double angle = 3 * Math.PI * x / Math.max(width, 1) + offset;
            path.lineTo(x, baseline + amplitude * (float) Math.sin(angle));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
