/*
 * Builders are collected in order, each given this ViewAnimator, and start flattens their
 * animators into one AnimatorSet played together. Duration, repeat count and interpolator are
 * stored here and applied only inside start, so they can be set in any order before it. The end
 * listener field is read when the set ends, so setting it after start still takes effect.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Owner of the AnimatorBuilders of one chain; start() plays all their animators together.
 */
public class ViewAnimator {
    private final List<AnimatorBuilder> builders = new ArrayList<>();
    private long duration = 300;
    /**
     * Zero plays once; start gives this count to each ValueAnimator child rather than to the set,
     * so repeatCount 2 makes each child run three times.
     */
    private int repeatCount = 0;
    private Interpolator interpolator;
    private Listeners.EndListener endListener;

    public static AnimatorBuilder animate(View... views) {
        return new ViewAnimator().addAnimationBuilder(views);
    }

    public AnimatorBuilder addAnimationBuilder(View... views) {
        AnimatorBuilder builder = new AnimatorBuilder(this, views);
        builders.add(builder);
        return builder;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator repeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public ViewAnimator setEndListener(Listeners.EndListener endListener) {
        this.endListener = endListener;
        return this;
    }

    public Animator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimatorBuilder builder : builders) {
            for (Animator animator : builder.getAnimators()) {
                // ObjectAnimator is a ValueAnimator and gets the count; other Animator types play
                // once.
                if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).setRepeatCount(repeatCount);
                }
                animators.add(animator);
            }
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        // The set's duration replaces every child's own duration.
        set.setDuration(duration);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) {
                    endListener.onEnd();
                }
            }
        });
        set.start();
        // Returned so the caller can cancel or listen to the running set.
        return set;
    }
}
