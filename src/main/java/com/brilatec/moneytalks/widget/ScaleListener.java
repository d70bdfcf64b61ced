/*
 * Pinch-zoom handler for a TouchImageView that writes the view's zoom, translation limits and
 * matrix directly. On each scale event it limits the step factor and clamps the total zoom between
 * minZoom and maxZoom. It then recomputes maxTransX and maxTransY and post-scales the matrix. When
 * shrinking, it pulls the translation back into the range -maxTrans to 0.
 */
package com.brilatec.moneytalks.widget;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    ScaleListener(TouchImageView view) {

        super();
        this.view = view;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // zoom mode
        view.state = 2;
        // Returning true accepts the gesture, so onScale events follow.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Limits each step to between 0.95 and 1.05: a detector factor of 1.2 becomes 1.05, and
        // 0.8 becomes 0.95.
        float mScaleFactor = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
        float origScale = view.currentZoom;
        view.currentZoom *= mScaleFactor;
        // When clamping, the factor is recomputed so the matrix lands exactly on the limit: zoom
        // 2.9 with factor 1.05 and maxZoom 3.0 gives 3.0 / 2.9 ≈ 1.0345.
        if (view.currentZoom > view.maxZoom) {
            view.currentZoom = view.maxZoom;
            mScaleFactor = view.maxZoom / origScale;
        } else if (view.currentZoom < view.minZoom) {
            view.currentZoom = view.minZoom;
            mScaleFactor = view.minZoom / origScale;
        }

        // This is the farthest the image may shift left; for example, viewWidth 1000, zoom 2 and
        // paddingX 50 give 2000 − 1000 − 200 = 800.
        view.maxTransX = view.viewWidth * view.currentZoom - view.viewWidth
                - (view.paddingX * 2 * view.currentZoom);
        view.maxTransY = view.viewHeight * view.currentZoom - view.viewHeight
                - (view.paddingY * 2 * view.currentZoom);

        // While the image still fits the view, zoom around the center; otherwise around the gesture focus.
        if (view.origWidth * view.currentZoom <= view.viewWidth
                || view.origHeight * view.currentZoom <= view.viewHeight) {
            view.matrix.postScale(mScaleFactor, mScaleFactor, view.viewWidth / 2.0F, view.viewHeight / 2.0F);
            // Only shrinking can open gaps at the edges, so the translation is corrected only when
            // the factor is below 1.
            if (mScaleFactor < 1) {
                view.matrix.getValues(view.matrixValues);
                float transX = view.matrixValues[Matrix.MTRANS_X];
                float transY = view.matrixValues[Matrix.MTRANS_Y];
                if (mScaleFactor < 1) {
                    // When the scaled width is narrower than the view, only the vertical
                    // translation is clamped; otherwise only the horizontal translation is
                    // clamped.
                    if (Math.round(view.origWidth * view.currentZoom) < view.viewWidth) {
                        if (transY < -view.maxTransY)
                            view.matrix.postTranslate(0, -(transY + view.maxTransY));
                        else if (transY > 0)
                            view.matrix.postTranslate(0, -transY);
                    } else {
                        if (transX < -view.maxTransX)
                            view.matrix.postTranslate(-(transX + view.maxTransX), 0);
                        else if (transX > 0)
                            view.matrix.postTranslate(-transX, 0);
                    }
                }
            }
        } else {
            view.matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(),
                    detector.getFocusY());
            view.matrix.getValues(view.matrixValues);
            float transX = view.matrixValues[Matrix.MTRANS_X];
            float transY = view.matrixValues[Matrix.MTRANS_Y];
            if (mScaleFactor < 1) {

                // Clamps each axis into the range -maxTrans to 0, so no edge of the image pulls
                // inside the view.
                if (transX < -view.maxTransX)
                    view.matrix.postTranslate(-(transX + view.maxTransX), 0);
                else if (transX > 0)
                    view.matrix.postTranslate(-transX, 0);

                if (transY < -view.maxTransY)
                    view.matrix.postTranslate(0, -(transY + view.maxTransY));
                else if (transY > 0)
                    view.matrix.postTranslate(0, -transY);
            }
        }

        // Returning true makes the detector treat the event as handled, so the next factor is
        // measured from this event.
        return true;
    }

}
