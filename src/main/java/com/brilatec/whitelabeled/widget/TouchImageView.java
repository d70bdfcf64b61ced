/*
 * Draws the image through a Matrix. fitImage resets that matrix to a centred fit whenever the view
 * size or drawable changes, which also sets zoom back to 1. Pinches scale the matrix about the
 * fingers' focus, with zoom kept between 1 and maxZoom, and one-finger moves pan it only while
 * zoom is above 1. zoom holds the total scale relative to the fitted size.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image and lets the user pinch it up to the maximum zoom and drag it
 * around.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float maxZoom = 3f;
	private float zoom = 1f;
	private float lastX, lastY;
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
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				// The detector's factor is clamped through the running total. At zoom 2.5 with
				// maxZoom 3 and factor 1.5, newZoom is 3, and the factor actually applied becomes
				// 1.2.
				float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
				factor = newZoom / zoom;
				zoom = newZoom;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Back at zoom 1 the image is fitted again, which clears any pan left over from
				// zooming in.
				if (zoom == 1f)
					fitImage();
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	/** Scales the image to fit the view, centred, at zoom 1. */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// Before layout, or without a sized drawable, there is nothing to fit; onSizeChanged calls
		// this again once the view has a size.
		if (drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
			return;
		float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
				(float) getHeight() / drawable.getIntrinsicHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((getWidth() - scale * drawable.getIntrinsicWidth()) / 2,
				(getHeight() - scale * drawable.getIntrinsicHeight()) / 2);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// When one of two fingers lifts, the drag continues from the finger that stays, so the
			// image does not jump. If index 0 lifts, index 1 is used, otherwise index 0.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		}
		// The view always consumes the event, so the detector and the later moves keep arriving.
		return true;
	}
}
