/*
 * Displays one image through three matrices. baseMatrix fits the whole image centred in the view,
 * suppMatrix holds the user's zoom and pan, and drawMatrix is base followed by supp. Pinch, drag
 * and double-tap events all edit suppMatrix. They then call applyMatrix, which clamps the pan and
 * sets drawMatrix on the view. A new drawable or size recomputes baseMatrix and clears suppMatrix,
 * so any zoom is lost. Scale is read from suppMatrix alone, where 1 means fitted.
 */
package com.torvivex.client.imagebrowse;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 图片浏览页的大图：先整张居中显示，双指缩放、双击逐级放大（1 → 1.75 → 3 → 1），放大后可拖动；
 * 拖到图片边缘时把手势还给外层 ViewPager 翻页。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;
	/**
	 * Length of each animated zoom, in milliseconds.
	 */
	private static final long ZOOM_DURATION = 200;

	// 整张居中的矩阵
	private final Matrix baseMatrix = new Matrix();
	// 用户的缩放和拖动
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Base then supp, which is the matrix the view actually draws with.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getScale so no array is allocated per read.
	 */
	private final float[] matrixValues = new float[9];

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView honours setImageMatrix only in MATRIX scale type.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// Zooming in is allowed only below 3x and zooming out only above 0.5x. At 3.0, a
				// pinch factor of 1.1 is ignored but 0.9 is applied. Because the check comes
				// before the step, one step can pass a limit, for example 2.9 × 1.1 = 3.19.
				if ((getScale() < MAX_SCALE || factor < 1f) && (getScale() > MIN_SCALE / 2 || factor > 1f)) {
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Two-finger movement is left to the scale detector rather than panned.
				if (scaleDetector.isInProgress()) {
					return false;
				}
				// GestureDetector reports the distance as the previous position minus the current
				// one, so it is negated to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				// 没放大或已拖到左右边缘：让 ViewPager 接着处理，去翻页
				RectF rect = getDisplayRect();
				// For example, moving the finger right (distanceX < 0) while the image's left edge
				// is already at or past 0 means there is nothing left to reveal, so the pager may
				// take over.
				if (getParent() != null && (getScale() <= MIN_SCALE || rect == null
						|| (distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth()))) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Cycles by the current scale: below 1.75 goes to 1.75, below 3 goes to 3, and
				// anything else returns to 1; so 1.2 becomes 1.75 and 3.0 becomes 1.
				float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
				post(new AnimatedZoom(scale, target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image recomputes the fit and drops any zoom or pan.
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new view size changes the fit, so zoom and pan are reset as well.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without an image there is nothing to zoom, so default handling is used.
		if (getDrawable() == null) {
			return super.onTouchEvent(ev);
		}
		// Masking strips the pointer index, so a second finger going down still matches
		// ACTION_POINTER_DOWN.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// 放大时先把拖动留给自己
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (getParent() != null) {
				// A second finger always keeps the gesture here, so the pager cannot take a pinch.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比整张还小就弹回
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				if (rect != null) {
					// The bounce zooms around the image centre, so it shrinks or grows in place.
					post(new AnimatedZoom(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
				}
			}
			break;
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(ev);
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	/** 当前的放大倍数，1 为整张居中 */
	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// suppMatrix only ever gets uniform scales and translations, so the X scale entry is the
		// zoom factor.
		return matrixValues[Matrix.MSCALE_X];
	}

	private void resetMatrix() {
		// 父类构造时 setImageDrawable 可能早于字段初始化
		if (suppMatrix == null) {
			return;
		}
		suppMatrix.reset();
		baseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// If there is no drawable, or a size is zero, baseMatrix stays identity and the image is
		// drawn unscaled at the origin.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			int dw = d.getIntrinsicWidth();
			int dh = d.getIntrinsicHeight();
			// Fit-centre: a 2160×1080 image in a 1080×1920 view gives min(0.5, 1.78) = 0.5, a
			// 1080×540 image, and a translation of (0, 690).
			float scale = Math.min((float) vw / dw, (float) vh / dh);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		// The image's intrinsic bounds mapped through drawMatrix give where it currently sits in
		// view pixels; padding is not added.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 保持图片不拖出可见区：比视图小的一边居中，大的一边不留空 */
	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		if (rect != null) {
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0, dy = 0;
			if (rect.width() <= vw) {
				// Example: with a 1080 px wide view, and a rect 800 px wide whose left is 100, dx
				// = 280 / 2 − 100 = 40, which centres it.
				dx = (vw - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			// The correction goes into suppMatrix so it persists into the next gesture, and
			// drawMatrix is then rebuilt from the corrected value.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
		}
		setImageMatrix(drawMatrix);
	}

	private void postOnAnimationCompat(Runnable runnable) {
		// View.postOnAnimation only exists from API 16; before that, 16 ms is roughly one frame at
		// 60 fps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			SDK16.postOnAnimation(this, runnable);
		} else {
			postDelayed(runnable, 16);
		}
	}

	/** 以(focalX, focalY)为中心，从当前倍数动画缩放到目标倍数 */
	private class AnimatedZoom implements Runnable {
		private final float fromScale, toScale, focalX, focalY;
		/**
		 * The start time is taken at construction, so the animation counts from when it was
		 * posted, not from its first run.
		 */
		private final long startTime = SystemClock.uptimeMillis();

		AnimatedZoom(float fromScale, float toScale, float focalX, float focalY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focalX = focalX;
			this.focalY = focalY;
		}

		@Override
		public void run() {
			// Linear progress from 0 to 1: after 100 ms of 200, t = 0.5, and a zoom from 1 to 3
			// targets 2.0.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * t;
			// postScale multiplies the current scale, so the ratio is applied: from 1.5 to a
			// target of 2, delta is about 1.333.
			float delta = scale / getScale();
			suppMatrix.postScale(delta, delta, focalX, focalY);
			applyMatrix();
			// Reposts until the full duration has passed; the final run lands exactly on toScale.
			if (t < 1f) {
				postOnAnimationCompat(this);
			}
		}
	}
}
