/*
 * A subclass supplies createAnimators and onDraw. draw hands onDraw the single anti-aliased Paint,
 * which setAlpha and setColorFilter also change, so those settings reach every later frame.
 * getWidth and getHeight read the bounds, so they are 0 until bounds are set. postInvalidate asks
 * the drawable's callback to redraw through invalidateSelf.
 */
package com.github.jdsjlzx.progressindicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Drawable base of the progress indicators: a subclass makes its animators and draws one frame.
 */
public abstract class Indicator extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public abstract ArrayList<ValueAnimator> createAnimators();

    public abstract void onDraw(Canvas canvas, Paint paint);

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void postInvalidate() {
        invalidateSelf();
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas, paint);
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
        // Always reported as translucent, whatever alpha is set.
        return PixelFormat.TRANSLUCENT;
    }
}
