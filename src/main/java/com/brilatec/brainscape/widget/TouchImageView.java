/*
 * Shows an image through its own matrix. onMeasure fits and centres the image and resets zoom and
 * pan. The touch listener passes each event to the scale detector, moves the matrix on one-finger
 * drags, and reapplies the matrix after every event.
 */
package com.brilatec.brainscape.widget;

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
 * An ImageView whose image is fitted and centred, then zoomed by pinching (TouchScaleListener
 * keeps the scale between minScale and maxScale) and moved by dragging within its zoomed bounds.
 */
public class TouchImageView extends ImageView {
    static final int NONE = 0, DRAG = 1, ZOOM = 2;

    Matrix matrix = new Matrix();
    float[] matrixValues = new float[9];
    int mode = NONE;
    float saveScale = 1f;
    float minScale = 1f;
    float maxScale = 3f;
    /**
     * Size of the fitted, unzoomed image in view pixels; drag multiplies it by saveScale to get
     * the current size.
     */
    float origWidth, origHeight;
    int viewWidth, viewHeight;
    float redundantXSpace, redundantYSpace;
    float maxTranslateX, maxTranslateY;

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
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new TouchScaleListener(this));
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event, including the ones handled below, so a pinch is
                // tracked alongside the drag state.
                scaleDetector.onTouchEvent(event);
                PointF current = new PointF(event.getX(), event.getY());
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(current);
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            drag(current.x - last.x, current.y - last.y);
                            last.set(current);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends dragging, so the finger left after a pinch does not
                    // move the image until a new first touch.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                }
                setImageMatrix(matrix);
                invalidate();
                // Returning true keeps the rest of the gesture coming to this listener; returning
                // false on the first touch would stop it.
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        maxScale = maxZoom;
    }

    /** Moves the image by (dx, dy), kept so that no blank edge shows where the image overflows. */
    private void drag(float dx, float dy) {
        matrix.getValues(matrixValues);
        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        float width = origWidth * saveScale;
        float height = origHeight * saveScale;
        // Keeps the new x within [-maxTranslateX, 0]. With x = -50, maxTranslateX = 200 and dx =
        // 80: min(50, 80) = 50 and max(-150, 50) = 50, so the image stops at x = 0. An image no
        // wider than the view does not move sideways.
        dx = width <= viewWidth ? 0 : Math.max(-maxTranslateX - x, Math.min(-x, dx));
        dy = height <= viewHeight ? 0 : Math.max(-maxTranslateY - y, Math.min(-y, dy));
        matrix.postTranslate(dx, dy);
    }

    /** Fits and centres the image in the view, unzoomed. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        Drawable drawable = getDrawable();
        // Without a drawable of known size, or before the view has a size, the matrix is left as
        // it was.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Example: a 1000x800 view and a 500x500 image give scale min(2, 1.6) = 1.6. That makes an
        // 800x800 image, with 100 px of space left and right and none above and below.
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        // Every measure pass resets zoom to the fitted state, discarding any earlier pinch or
        // drag.
        saveScale = 1f;
        redundantXSpace = (viewWidth - scale * drawable.getIntrinsicWidth()) / 2f;
        redundantYSpace = (viewHeight - scale * drawable.getIntrinsicHeight()) / 2f;
        matrix.postTranslate(redundantXSpace, redundantYSpace);
        origWidth = viewWidth - 2 * redundantXSpace;
        origHeight = viewHeight - 2 * redundantYSpace;
        maxTranslateX = 0;
        maxTranslateY = 0;
        setImageMatrix(matrix);
    }
}
