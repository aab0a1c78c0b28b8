/*
 * Collects one ObjectAnimator per selected view for each property call. For example,
 * translationY(0, 100) on three views adds three animators. Values are pixels unless withDp() came
 * earlier in the chain, because they are converted when each animator is added. select() and
 * decelerate() hand control back to the owning ViewAnimator, which creates further builders and
 * sets the interpolator.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimatorBuilder {
    /**
     * Filled in call order. Each property call appends one entry per view.
     */
    private final List<Animator> animators = new ArrayList<>();
    private final ViewAnimator owner;
    private boolean started;
    private final View[] views;
    private boolean useDp = false;
    private Interpolator interpolator = null;

    /**
     * Every view must be non-null, and at least one is needed, because toPixels and getFirstView
     * read views[0].
     */
    public AnimatorBuilder(ViewAnimator creator, View... views) {
        this.owner = creator;
        this.views = views;
    }

    /**
     * Uses the first view's display density. With density 2.0, 16 dp becomes 32 px.
     */
    protected float toPixels(float dp) {
        DisplayMetrics metrics = this.views[0].getContext().getResources().getDisplayMetrics();
        return metrics.density * dp;
    }

    public AnimatorBuilder withDp() {
        this.useDp = true;
        return this;
    }

    /**
     * convertValues is called separately for each view, so each animator gets its own converted
     * array.
     */
    public AnimatorBuilder animateProperty(String propertyName, float... values) {
        for (View view : this.views) {
            this.animators.add(ObjectAnimator.ofFloat(view, propertyName, convertValues(values)));
        }
        return this;
    }

    /**
     * Starts a new builder for other views through the owner, so the chain moves on to it.
     */
    public AnimatorBuilder select(View... views) {
        return this.owner.addAnimationBuilder(views);
    }

    // Scales the values by the display density once withDp() has been called.
    protected float[] convertValues(float... values) {
        if (!this.useDp) {
            return values;
        }
        float[] result = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toPixels(values[i]);
        }
        return result;
    }

    public AnimatorBuilder translationY(float... values) {
        return animateProperty("translationY", values);
    }

    protected List<Animator> getAnimators() {
        return this.animators;
    }

    public Interpolator getInterpolator() {
        return this.interpolator;
    }

    public AnimatorBuilder translationX(float... values) {
        return animateProperty("translationX", values);
    }

    public AnimatorBuilder rotation(float... values) {
        return animateProperty("rotation", values);
    }

    /**
     * Marks the next step of the chain; the animators added after it join this builder.
     */
    public AnimatorBuilder then() {
        return this;
    }

    /**
     * Ends the chain by handing a new DecelerateInterpolator to the owner and returning the owner.
     */
    public ViewAnimator decelerate() {
        return this.owner.setInterpolator(new DecelerateInterpolator());
    }

    public View getFirstView() {
        return this.views[0];
    }

    public boolean getStarted() {
        return this.started;
    }
}
