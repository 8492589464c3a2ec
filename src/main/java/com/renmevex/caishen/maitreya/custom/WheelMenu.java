/*
 * Turns an ImageView into a dial spun by dragging: onTouch turns each touch point into an angle
 * around the view's centre, adds the change to mRotation through rotate, and getSelected maps that
 * rotation back to a segment. On release it can snap the image so that segment is centred at the
 * top.
 */
package com.renmevex.caishen.maitreya.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 转盘：手指拖动转动图片，正上方对着的那一格就是选中的格（1..格数）
 */
public class WheelMenu implements View.OnTouchListener {

	private ImageView mWheel;
	private int mDivCount;
	private float mDivAngle;
	private boolean mSnapToCenter;
	private float mRotation = 0;
	private double mLastAngle;

	/**
	 * @param divCount     转盘的格数，第1格起初在正上方，顺时针排列
	 * @param wheelImage   转盘图片
	 * @param wheel        显示转盘的控件
	 * @param snapToCenter 松手后是否转到选中格的正中
	 */
	public WheelMenu(Context context, int divCount, int wheelImage, ImageView wheel, boolean snapToCenter) {
		mWheel = wheel;
		mDivCount = divCount;
		mDivAngle = 360f / divCount;
		mSnapToCenter = snapToCenter;
		mWheel.setImageResource(wheelImage);
		mWheel.setOnTouchListener(this);
	}

	/**
	 * 正上方的格，1..格数
	 */
	public int getSelected() {
		// Java's % keeps the sign, hence the +360 and second %; e.g. rotation 100 gives top 260,
		// and rotation -100 gives top 100.
		float top = ((-mRotation) % 360 + 360) % 360;
		// With 8 segments of 45 degrees, top 100 rounds to 2, giving segment 3; top 350 rounds to
		// 8, which wraps to 0, giving segment 1.
		return Math.round(top / mDivAngle) % mDivCount + 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 用屏幕坐标计算：转动后的控件自己的坐标系也跟着转了
		int[] location = new int[2];
		((View) v.getParent()).getLocationOnScreen(location);
		// getLeft and getRight are relative to the parent, so adding the parent's screen position
		// puts the centre in the same coordinates as getRawX and getRawY.
		float centerX = location[0] + (v.getLeft() + v.getRight()) / 2f;
		float centerY = location[1] + (v.getTop() + v.getBottom()) / 2f;
		double angle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastAngle = angle;
			break;
		case MotionEvent.ACTION_MOVE:
			// atan2 jumps between +180 and -180; moving from 170 to -170 gives -340, which becomes
			// +20.
			double delta = angle - mLastAngle;
			// 跨过 ±180 度时取较短的一边
			if (delta > 180) {
				delta -= 360;
			} else if (delta < -180) {
				delta += 360;
			}
			mLastAngle = angle;
			rotate(mRotation + (float) delta);
			break;
		case MotionEvent.ACTION_UP:
			if (mSnapToCenter) {
				// A rotation of -(n-1)*divAngle puts segment n's centre at the top, and
				// getSelected then returns n again.
				rotate(-(getSelected() - 1) * mDivAngle);
			}
			break;
		}
		return true;
	}

	private void rotate(float rotation) {
		mRotation = rotation;
		mWheel.setRotation(rotation);
	}
}
