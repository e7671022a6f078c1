/*
 * Computes one point on a cubic Bézier curve for a property animation. The animator's start and
 * end values are the endpoints, and the two points given to the constructor are the control
 * points.
 */
package com.zalmelin.app.view.animator;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 自定义属性动画类型转换器
 *
 * */
public class BezierEvaluator implements TypeEvaluator<PointF> {

	private PointF pointF1;
	private PointF pointF2;
	
	public BezierEvaluator(PointF pointF1, PointF pointF2) {
		this.pointF1 = pointF1;
		this.pointF2 = pointF2;
	}
	
	@Override
	public PointF evaluate(float time, PointF startValue, PointF endValue) {
		float timeLeft = 1.0f - time;
		PointF point = new PointF();
		// At time 0 this returns startValue and at time 1 endValue; at 0.5 the four weights are
		// 1/8, 3/8, 3/8 and 1/8.
		point.x = timeLeft * timeLeft * timeLeft * startValue.x + 3 * timeLeft * timeLeft * time * pointF1.x 
		+ 3 * timeLeft * time * time * pointF2.x + time * time * time * endValue.x;
		point.y = timeLeft * timeLeft * timeLeft * startValue.y + 3 * timeLeft * timeLeft * time * pointF1.y 
		+ 3 * timeLeft * time * time * pointF2.y + time * time * time * endValue.y;
		return point;
	}

}
