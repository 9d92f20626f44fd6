/*
 * Zooms and pans by transforming the view itself (pivot, scaleX/scaleY, translation), not the
 * image matrix. onTouchEvent feeds every event to both detectors. Pinches and double taps go
 * through zoomTo, which clamps the scale to between 1 and maximumScale and clears the translation
 * at 1. Drags move the view only while it is zoomed above 1.
 */
package com.caltanix.sdk.utils.photoview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms: a pinch scales it between 1 and the maximum scale, a double tap
 * toggles between 1 and the medium scale, a drag moves the zoomed picture, and a single tap is a
 * click.
 */
public class PhotoView extends ImageView {
    private float maximumScale = 3f;
    private float mediumScale = 2f;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        // onSingleTapConfirmed fires only after the double-tap timeout, so the taps of a double
        // tap never also count as a click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 goes back to 1; otherwise it zooms to mediumScale around the
                // tap point. For example, a tap at scale 1.5 resets to 1.
                zoomTo(getScaleX() > 1f ? 1f : mediumScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleX() > 1f) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // subtracting them makes the picture follow the finger.
                    setTranslationX(getTranslationX() - distanceX);
                    setTranslationY(getTranslationY() - distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is relative to the previous scale event, so it multiplies the
                // current scale: 2 × 1.1 gives 2.2, which is then clamped to maximumScale.
                zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // mediumScale is clamped here as well, so if it is set above maximumScale a double tap
        // only reaches maximumScale.
        scale = Math.max(1f, Math.min(scale, maximumScale));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always returns true so the view keeps receiving the rest of each gesture after its first
        // event.
        return true;
    }
}
