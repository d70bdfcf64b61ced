package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets it be zoomed with two fingers (between
 * minZoom and maxZoom, see ScaleListener) and dragged while zoomed in.
 */
public class TouchImageView extends ImageView {
	/** state: 0 none, 1 drag, 2 zoom. */
	int state = 0;
	Matrix matrix = new Matrix();
	float[] matrixValues = new float[9];
	float currentZoom = 1f;
	float minZoom = 1f;
	float maxZoom = 3f;
	float maxTransX, maxTransY;
	float viewWidth, viewHeight;
	float origWidth, origHeight;
	float paddingX, paddingY;
	private final PointF last = new PointF();
	private ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scaleDetector.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					last.set(event.getX(), event.getY());
					state = 1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (state == 1) {
						drag(event.getX() - last.x, event.getY() - last.y);
						last.set(event.getX(), event.getY());
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					state = 0;
					break;
				}
				setImageMatrix(matrix);
				invalidate();
				return true;
			}
		});
	}

	public void setMaxZoom(float zoom) {
		maxZoom = zoom;
	}

	/**
	 * Moves the zoomed image, keeping it between -maxTrans and 0 on each axis it overflows.
	 */
	private void drag(float deltaX, float deltaY) {
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		if (origWidth * currentZoom <= viewWidth) {
			deltaX = 0;
		} else if (transX + deltaX > 0) {
			deltaX = -transX;
		} else if (transX + deltaX < -maxTransX) {
			deltaX = -(transX + maxTransX);
		}
		if (origHeight * currentZoom <= viewHeight) {
			deltaY = 0;
		} else if (transY + deltaY > 0) {
			deltaY = -transY;
		} else if (transY + deltaY < -maxTransY) {
			deltaY = -(transY + maxTransY);
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Fits the image inside the view, centred, at zoom 1.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float imageWidth = drawable.getIntrinsicWidth();
		float imageHeight = drawable.getIntrinsicHeight();
		float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
		matrix.setScale(scale, scale);
		currentZoom = 1f;
		paddingY = (viewHeight - scale * imageHeight) / 2;
		paddingX = (viewWidth - scale * imageWidth) / 2;
		matrix.postTranslate(paddingX, paddingY);
		origWidth = viewWidth - 2 * paddingX;
		origHeight = viewHeight - 2 * paddingY;
		setImageMatrix(matrix);
	}
}
