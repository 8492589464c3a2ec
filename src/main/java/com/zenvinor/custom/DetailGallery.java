/*
 * Gallery that pushes each child back in depth by its horizontal distance from the gallery's
 * center, which makes off-center items shrink. Every touch event first passes through a
 * GestureDetector, then goes on to the normal Gallery handling. A fling becomes a single left or
 * right key code handed to onKeyDown. The isTouch flag is set on down and cleared on up, outside
 * or cancel, so other code can ask whether a finger is on the gallery.
 */
package com.zenvinor.custom;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class DetailGallery extends Gallery {
	private Camera mCamera = new Camera();
	private int mCoveflowCenter;
	public boolean isTouch = false;
	/**
	 * Pixel pivot for the depth scaling. The constructors multiply by screen density, so on a
	 * density of 2 the pivot is (160, 300).
	 */
	private float moveWidth = 80;
	private float moveHeigth = 150;

	public DetailGallery(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation and no depth effect is
		// drawn.
		this.setStaticTransformationsEnabled(true);
		moveWidth = context.getResources().getDisplayMetrics().density * 80;
		moveHeigth = context.getResources().getDisplayMetrics().density * 150;
		mGesture = new GestureDetector( getContext(),
				mOnGesture );
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
		moveWidth = context.getResources().getDisplayMetrics().density * 80;
		moveHeigth = context.getResources().getDisplayMetrics().density * 150;
		mGesture = new GestureDetector( getContext(),
				mOnGesture );
	}

	public DetailGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
		moveWidth = context.getResources().getDisplayMetrics().density * 80;
		moveHeigth = context.getResources().getDisplayMetrics().density * 150;
		mGesture = new GestureDetector( getContext(),
				mOnGesture );
	}

	private int getCenterOfCoverflow() {
		return (getWidth() / 2);
	}

	private int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * A child whose center equals the gallery center keeps the cleared identity matrix. For
	 * example, with a width of 720 the center is 360, and a child centered at 600 gets a distance
	 * of 240. Returning true makes the matrix apply in every case.
	 */
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		if (childCenter != mCoveflowCenter) {
			int SpaceValue = mCoveflowCenter - childCenter;
			if (SpaceValue < 0)
				SpaceValue = -SpaceValue;
			transformImageBitmap(child, t, SpaceValue);
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This is the only place the center is set. Until the first size change it is 0.
		mCoveflowCenter = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	// Pushes off-center children back along the z axis by their distance from the center
	private void transformImageBitmap(View child, Transformation t,
			int SpaceValue) {

		mCamera.save();
		final Matrix imageMatrix = t.getMatrix();
		int rotate = Math.abs(SpaceValue);
		mCamera.translate(0, 0, rotate);
		mCamera.getMatrix(imageMatrix);
		// The pre- and post-translate pair moves the scaling origin from the child's top-left
		// corner to the pivot point.
		imageMatrix.preTranslate(-moveWidth, -moveHeigth);
		imageMatrix.postTranslate(moveWidth, moveHeigth);
		// Restoring the camera keeps each child's z translate from building up on the next child.
		mCamera.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event, including ones the Gallery or its children later consume.
		mGesture.onTouchEvent( ev );

		if (ev == null)
			return false;
		return super.dispatchTouchEvent(ev);
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// A finger moving right, with the later x larger, maps to DPAD_LEFT.
		return e2.getX() > e1.getX();
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kcode = KeyEvent.KEYCODE_DPAD_LEFT;
		if ( isScrollingLeft( e1, e2 ) )
		{
			kcode = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		else
		{
			kcode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown( kcode, null);
		return true;
	}
	
	private GestureDetector mGesture;
	private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return DetailGallery.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		                       float velocityY) {
			return DetailGallery.this.onFling( e1, e2, velocityX, velocityY );
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
		                        float distanceX, float distanceY) {
			// Returning false here does not stop scrolling, because Gallery's own touch handling
			// still runs in super.dispatchTouchEvent.
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}
	};

	public boolean onDown(MotionEvent e) {
		isTouch = true;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_OUTSIDE
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			isTouch = false;
		}
		return super.onTouchEvent(event);
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean isTouch) {
		this.isTouch = isTouch;
	}
	
}
