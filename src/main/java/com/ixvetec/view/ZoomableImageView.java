/*
 * Keeps one Matrix as the only transform of the drawable (scale type MATRIX), plus a zoom factor
 * relative to the fitted size. fitImage resets both, scaling the drawable to fit inside the view
 * and centring it, and it runs on each new drawable and each size change. A pinch goes through the
 * ScaleGestureDetector to zoomBy, which post-scales around the gesture's focus. Single-finger
 * moves translate the same matrix, but only while zoomed in and no pinch is in progress.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a full picture: the image starts fitted and centred, a pinch zooms it up to
 * MAX_ZOOM times, and a drag moves a zoomed image.
 */
public class ZoomableImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    /**
     * Zoom relative to the fitted image; zoomBy keeps it between 1 and MAX_ZOOM and fitImage
     * resets it to 1.
     */
    private float zoom = 1f;
    private float lastTouchX;
    private float lastTouchY;
    private ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * Multiplies the zoom by factor around (focusX, focusY), kept between 1 and MAX_ZOOM; back at 1
     * the image is fitted again.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (newZoom == 1f) {
            fitImage();
        } else {
            // The matrix already holds the current zoom, so only the ratio is applied: zoom 2 with
            // factor 1.5 gives newZoom 3 and a post-scale of 1.5.
            imageMatrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
            zoom = newZoom;
            setImageMatrix(imageMatrix);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the matrix exists.
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // At zoom 1 a drag is ignored, so the fitted image stays centred; during a pinch
                // the detector alone moves the image.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    imageMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                    setImageMatrix(imageMatrix);
                }
                break;
            default:
                break;
        }
        // Updated on every event, ACTION_DOWN included, so the first move of a drag is measured
        // from where the finger landed.
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }

    private void fitImage() {
        zoom = 1f;
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The smaller ratio fits the whole image: a 200x100 image in a 400x400 view gives
            // scale 2, then a vertical offset of (400 - 200) / 2 = 100 to centre it.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            imageMatrix.setScale(scale, scale);
            imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2);
        }
        setImageMatrix(imageMatrix);
    }
}
