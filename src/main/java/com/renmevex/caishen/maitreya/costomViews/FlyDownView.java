/*
 * Animates a fixed set of copies of one bitmap falling down a translucent surface drawn above
 * other content, with a slight random sideways drift. The constructor decodes the bitmap, reads
 * the screen size and places every object at a random spot once. When the surface is created, a
 * worker thread starts running `run`. Each pass of that loop clears the canvas, draws all objects,
 * then moves each one. The shared `isMoving` flag ends the loop; `surfaceDestroyed`,
 * `stopAnimation` and the back key clear it.
 */
package com.renmevex.caishen.maitreya.costomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Random;

public final class FlyDownView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public enum Amount {
		LESS(10), MEDIUM(15), MUCH(20);
		private int amount;

		Amount(int amount) {
			this.amount = amount;
		}

		public int getAmount() {
			return amount;
		}
	}

	private static Random sRandom = new Random();
	private float mScreenHeiht;
	private float mScreenWidth;
	/**
	 * Bounds every loop over `mResObjects`. The list holds exactly this many entries because
	 * `generateRandomNum` runs once, from the constructor.
	 */
	private int mAmount = Amount.MEDIUM.getAmount();
	private SurfaceHolder mHolder = null;
	private ArrayList<ResObject> mResObjects = new ArrayList<ResObject>();

	public final class ResObject {
		Bitmap body;
		float speed, x, y, offset;

		public ResObject(Bitmap body, float x, float y, float speed, float offset) {
			this.body = body;
			this.speed = speed;
			this.x = x;
			this.y = y;
			this.offset = offset;
		}

	}

	Bitmap mResObject = null;
	Thread mMoveThread = null;
	public boolean isMoving = true;

	public FlyDownView(Context context, Amount amount, int res) {
		super(context);
		// The count and the bitmap must be set before `initView`, because `generateRandomNum`
		// reads both along with the screen size.
		mAmount = amount.getAmount();
		loadRescource(res);
		initView(context);
	}

	private void initView(Context context) {
		mHolder = this.getHolder();
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);
		getScreenSize(context);
		generateRandomNum();
	}

	private void getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		mScreenHeiht = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
	}

	public void loadRescource(int res) {
		mResObject = BitmapFactory.decodeResource(this.getResources(), res);
	}

	public void generateRandomNum() {
		// The x and y values start anywhere on screen, speed is fixed at 10 px per frame, and
		// offset falls in (-1, 1]. For example, nextFloat 0.75 gives an offset of 1 - 1.5 = -0.5,
		// so the object drifts half a pixel left each frame.
		for (int i = 0; i < mAmount; i++)
			mResObjects.add(new ResObject(mResObject, sRandom.nextFloat() * mScreenWidth, sRandom.nextFloat() * mScreenHeiht, 10,
					1 - sRandom.nextFloat() * 2));
	}

	public void drawBody(Canvas canvas) {
		// CLEAR wipes the last frame to full transparency; without it, earlier positions would
		// smear across the translucent surface.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setFilterBitmap(true);
		for (int i = 0; i < mAmount; i++) {
			ResObject snow = mResObjects.get(i);
			canvas.drawBitmap(snow.body, snow.x, snow.y, p);
		}
	}

	@Override
	public void run() {
		while (isMoving) {
			Canvas canvas = null;
			synchronized (this) {
				try {
					canvas = this.mHolder.lockCanvas();
					if (canvas != null) {
						drawBody(canvas);
						// Positions advance after drawing, so the next pass shows them. No delay
						// is applied, so the frame rate depends only on how fast `lockCanvas`
						// returns.
						for (int i = 0; i < mAmount; i++) {
							ResObject snow = mResObjects.get(i);
							BodyDown(snow);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (canvas != null)
						mHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/**
	 * A new thread is started only when the flag is false, so a running loop is never doubled.
	 */
	public void startAnimation() {
		if (!isMoving) {
			isMoving = true;
			new Thread(this).start();
		}
	}

	public void stopAnimation() {
		if (isMoving) {
			isMoving = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isMoving = false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Moves one object; once it leaves the screen it restarts at the top at a random x.
	private void BodyDown(ResObject snow) {
		// Only overshooting the right or bottom edge triggers a reset. With a height of 1920, y =
		// 1925 resets to 0, and the speed then makes it 10.
		if (snow.x > mScreenWidth || snow.y > mScreenHeiht) {
			snow.y = 0;
			snow.x = sRandom.nextFloat() * mScreenWidth;
		}
		snow.x += snow.offset;
		snow.y += snow.speed;
	}

	/**
	 * Builds full-screen window params with no focus and no touch, so input passes to the windows
	 * beneath while the animation plays.
	 */
	public WindowManager.LayoutParams getWindowLayoutParams() {
		return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh thread starts every time the surface is recreated; the old loop already stopped
		// when `surfaceDestroyed` cleared the flag.
		isMoving = true;
		mMoveThread = new Thread(this);
		mMoveThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The loop exits at its next check, after the frame in progress is posted.
		isMoving = false;
	}
}
