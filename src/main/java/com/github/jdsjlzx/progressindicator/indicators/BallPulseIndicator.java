/*
 * Draws three dots in a row whose scales pulse between 1 and 0.3. Each dot is driven by its own
 * endlessly repeating animator, which writes into the shared scales array that onDraw reads.
 */
package com.github.jdsjlzx.progressindicator.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.jdsjlzx.progressindicator.Indicator;

import java.util.ArrayList;

/**
 * 三个依次缩放的球
 */

public class BallPulseIndicator extends Indicator{
	//节点大小
	private float[] scales = {1, 1, 1};
	//设置节点开始缩放的时间差
	private int[] delays = {120, 240, 360};

	@Override
	public ArrayList<ValueAnimator> createAnimators() {
		ArrayList<ValueAnimator> animators = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			final int index = i;
			//多次缩放
			ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
			// Each cycle runs from 1 to 0.3 and back in 750 ms; the 120, 240 and 360 ms start
			// delays offset the dots into a wave.
			scaleAnim.setDuration(750);
			//无限循环
			scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
			scaleAnim.setStartDelay(delays[i]);
			addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							//更新当前球的缩放比例并重绘
							scales[index] = (float) animation.getAnimatedValue();
							postInvalidate();
						}
					});
			animators.add(scaleAnim);
		}
		return animators;
	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		//每两个ball中间四个空格
		float circleSpacing = 4;
		// Example for a 100 by 100 view: x = (100 - 8) / 6 ≈ 15.33 and translateX = 50 - 30.67 - 4
		// ≈ 15.33. That puts the centres at about 15.33, 50 and 84.67, with the middle dot
		// centred.
		float x = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;//每个球半径
		float circleWidth = x * 2;
		float translateX = getWidth()/2 - circleWidth - circleSpacing;
		float translateY = getHeight()/2;
		for (int i = 0; i < 3; i++) {
			canvas.save();
			canvas.translate(translateX + x*2*i + circleSpacing*i, translateY);
			canvas.scale(scales[i], scales[i]);
			canvas.drawCircle(0,0, x, paint);
			canvas.restore();
		}
	}
}
