/*
 * Handles pinch gestures for a TouchImageView by updating the view's shared matrix, scale and
 * translation limits. onScaleBegin puts the view into zoom mode. onScale clamps both the factor
 * for each event and the total scale, then recomputes the largest allowed translation. It scales
 * about the view centre when the scaled image is no larger than the view on either axis, and about
 * the gesture focus otherwise. When zooming out, it then translates the image back so its position
 * stays within the limits.
 */
package com.brilatec.brainscape.widget;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

final class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final TouchImageView view;

    TouchScaleListener(TouchImageView touchImageView) {
        this.view = touchImageView;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector scaledetector) {
        // switch to zoom mode
        this.view.mode = TouchImageView.ZOOM;
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Limits each event's factor to the range 0.95 to 1.05, so a fast pinch that reports 1.3
        // is applied as 1.05.
        float scaleFactor = (float) Math.min(Math.max(0.95f, scaleGestureDetector.getScaleFactor()), 1.05);
        float prevScale = this.view.saveScale;
        // The total scale after this event, which is then checked against minScale and maxScale.
        this.view.saveScale *= scaleFactor;
        if (this.view.saveScale > this.view.maxScale) {
            this.view.saveScale = this.view.maxScale;
            // Shrinks the factor so the matrix lands exactly on maxScale: at a scale of 2.9 with a
            // maximum of 3 and a factor of 1.05, saveScale becomes 3 and the factor becomes 3/2.9,
            // about 1.034.
            scaleFactor = this.view.maxScale / prevScale;
        } else if (this.view.saveScale < this.view.minScale) {
            this.view.saveScale = this.view.minScale;
            scaleFactor = this.view.minScale / prevScale;
        }
        // The largest leftward translation, in view pixels, at this scale; for a width of 1000, a
        // scale of 2 and no redundant space it is 1000.
        this.view.maxTranslateX = (this.view.viewWidth * this.view.saveScale) - this.view.viewWidth - (this.view.redundantXSpace * 2.0f) * this.view.saveScale;
        this.view.maxTranslateY = (this.view.viewHeight * this.view.saveScale) - this.view.viewHeight - (this.view.redundantYSpace * 2.0f) * this.view.saveScale;
        // If either scaled image dimension is no larger than the view, scaling is done about the
        // view centre rather than the gesture focus.
        if ((this.view.origWidth * this.view.saveScale <= this.view.viewWidth) || (this.view.origHeight * this.view.saveScale <= this.view.viewHeight)) {
            this.view.matrix.postScale(scaleFactor, scaleFactor, this.view.viewWidth / 2.0f, this.view.viewHeight / 2.0f);
            if (scaleFactor < 1.0f) {
                this.view.matrix.getValues(this.view.matrixValues);
                float x = this.view.matrixValues[Matrix.MTRANS_X];
                float y = this.view.matrixValues[Matrix.MTRANS_Y];
                if (scaleFactor < 1.0f) {
                    // When the scaled width is narrower than the view, only the vertical position
                    // is pulled back into the range from -maxTranslateY to 0; otherwise only the
                    // horizontal position is.
                    if (Math.round(this.view.origWidth * this.view.saveScale) < this.view.viewWidth) {
                        if (y < (-this.view.maxTranslateY))
                            this.view.matrix.postTranslate(0.0f, -(y + this.view.maxTranslateY));
                        else if (y > 0.0f)
                            this.view.matrix.postTranslate(0.0f, -y);
                    } else if (x < (-this.view.maxTranslateX))
                        this.view.matrix.postTranslate(-(x + this.view.maxTranslateX), 0.0f);
                    else if (x > 0.0f)
                        this.view.matrix.postTranslate(-x, 0.0f);
                }
            }
        } else {
            // Scales about the pinch focus when the image is larger than the view on both axes.
            this.view.matrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            this.view.matrix.getValues(this.view.matrixValues);
            float x = this.view.matrixValues[Matrix.MTRANS_X];
            float y = this.view.matrixValues[Matrix.MTRANS_Y];
            // Translation is corrected only when zooming out, and then both x and y are pulled
            // back into the range from -maxTranslate to 0.
            if (scaleFactor < 1.0f) {
                if (x < -this.view.maxTranslateX)
                    this.view.matrix.postTranslate(-(x + this.view.maxTranslateX), 0.0f);
                else if (x > 0.0f)
                    this.view.matrix.postTranslate(-x, 0.0f);
                if (y < -this.view.maxTranslateY)
                    this.view.matrix.postTranslate(0.0f, -(y + this.view.maxTranslateY));
                else if (y > 0.0f)
                    this.view.matrix.postTranslate(0.0f, -y);
            }
        }
        // Returning true marks the event as handled for ScaleGestureDetector, so the next factor
        // is measured from this point.
        return true;
    }

}
