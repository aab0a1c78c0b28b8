/*
 * Cycles an ImageView's background through drawable resources. Each frame is posted on the view
 * delayMs after the one before, and the cycle wraps to the first frame when looping. pause or stop
 * sets the paused flag, and the next scheduled step then ends the chain.
 */
package com.bradatix.callerscreen.colorcallflash.callflashthemes.utils;

import android.widget.ImageView;

public class FlashAnimator {

	private int state;
	private boolean paused;
	private ImageView imageView;
	private int[] frames;
	private int stopFrame;
	private int delayMs;
	private int lastIndex;
	private FrameListener listener;
	private boolean loop;

	public FlashAnimator(ImageView imageView, int[] frames, int durationMs,
			boolean loop) {
		this.imageView = imageView;
		this.frames = frames;
		delayMs = durationMs;
		// frames must not be empty: with an empty array the first step fails reading frames[0].
		lastIndex = frames.length - 1;
		this.loop = loop;
		// Frame 0 only appears after one delay, for example 200 ms after construction; with 5
		// frames, one loop then takes 1000 ms.
		showFrame(0);
	}

	private void showFrame(final int index) {
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!paused) {
					if (index == 0 && listener != null) {
						listener.onStart();
					}
					imageView.setBackgroundResource(frames[index]);
					if (index != lastIndex) {
						showFrame(index + 1);
					} else {
						if (loop) {
							if (listener != null) {
								listener.onRepeat();
							}
							showFrame(0);
						} else {
							if (listener != null) {
								listener.onFinish();
							}
						}
					}
				} else if (paused) {
					// The pending step records where it stopped instead of scheduling another, so
					// no further callbacks run.
					state = 4;
					stopFrame = index;
				}
			}
		}, delayMs);
	}

	public void stop() {
		pause();
	}

	public void pause() {
		paused = true;
	}

	public interface FrameListener {
		void onStart();

		void onFinish();

		void onRepeat();
	}
}
