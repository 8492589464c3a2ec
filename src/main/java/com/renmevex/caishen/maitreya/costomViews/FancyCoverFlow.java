/*
 * A Gallery that transforms each child by how far its centre lies from the gallery's centre,
 * measured from -1 to 1. Alpha, scale, Y rotation and colour saturation move from normal at the
 * centre toward the unselected settings at the edge of the action distance. With the default
 * values of 1 and a rotation of 0, children draw unchanged.
 */
package com.renmevex.caishen.maitreya.costomViews;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流：居中的一项原样显示，离中心越远的项越透明、越灰、越小、转得越多
 */
public class FancyCoverFlow extends Gallery {

	/**
	 * 作用距离取这个值时，按控件宽度的一半计算
	 */
	public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

	private float unselectedAlpha = 1.0f;
	private float unselectedSaturation = 1.0f;
	private float unselectedScale = 1.0f;
	private int maxRotation = 0;
	private float scaleDownGravity = 0.5f;
	private int actionDistance = ACTION_DISTANCE_AUTO;

	private Camera camera = new Camera();
	private Paint paint = new Paint();
	private OnWidgetMeasured mOnWidgetMeasured;

	public FancyCoverFlow(Context context) {
		super(context);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public interface OnWidgetMeasured {
		void onMeasured(int width, int height);
	}

	public void setOnWidgetMeasureListener(OnWidgetMeasured onWidgetMeasured) {
		mOnWidgetMeasured = onWidgetMeasured;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnWidgetMeasured != null) {
			mOnWidgetMeasured.onMeasured(w, h);
		}
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		// Also kept here, because getChildStaticTransformation computes alpha from it.
		this.unselectedAlpha = unselectedAlpha;
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/**
	 * 缩小时的纵向支点：0 顶部，1 底部
	 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/**
	 * 子项偏离中心的程度，-1（左）到 1（右）
	 */
	private float getEffectsAmount(View child) {
		// For example, a gallery 800 wide with the auto distance uses 400. A child at left 500 and
		// 200 wide has its centre at 600, which gives (600 - 400) / 400 = 0.5. Taking the max with
		// 1 avoids dividing by zero before layout.
		int distance = actionDistance == ACTION_DISTANCE_AUTO ? getWidth() / 2 : actionDistance;
		float amount = (child.getLeft() + child.getWidth() / 2 - getWidth() / 2) / (float) Math.max(distance, 1);
		return Math.max(-1f, Math.min(1f, amount));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float amount = getEffectsAmount(child);
		float abs = Math.abs(amount);
		int width = child.getWidth();
		int height = child.getHeight();
		// Reset so nothing from an earlier use carries over; TYPE_BOTH makes both the alpha and
		// the matrix apply.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		// With unselectedAlpha 0.3 at distance 0.5, alpha is 1 - 0.7 * 0.5 = 0.65.
		t.setAlpha(1 - (1 - unselectedAlpha) * abs);

		Matrix matrix = t.getMatrix();
		camera.save();
		// The sign is negated, so a child right of centre turns the opposite way to one on the
		// left. The translations that follow move the rotation pivot to the child's centre.
		camera.rotateY(-maxRotation * amount);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-width / 2f, -height / 2f);
		matrix.postTranslate(width / 2f, height / 2f);

		// Scales about the horizontal centre and a height fraction set by scaleDownGravity;
		// unselectedScale 0.6 at distance 0.5 gives a zoom of 0.8.
		float zoom = 1 - (1 - unselectedScale) * abs;
		float pivotY = height * scaleDownGravity;
		matrix.postTranslate(-width / 2f, -pivotY);
		matrix.postScale(zoom, zoom);
		matrix.postTranslate(width / 2f, pivotY);
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		// Skips the offscreen layer when saturation is never reduced.
		if (unselectedSaturation == 1.0f) {
			return super.drawChild(canvas, child, drawingTime);
		}
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(1 - (1 - unselectedSaturation) * Math.abs(getEffectsAmount(child)));
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		// The child is drawn into a layer whose paint carries the colour filter, so restoring the
		// layer greys out everything the child drew.
		int count = canvas.saveLayer(null, paint);
		boolean result = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return result;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
