package com.hikvision.imageviewplus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Zoom layer for a full-screen picture. It takes the touches over the bound drawee view: pinch
 * zooms it (1x to 4x), dragging moves a zoomed picture, a double tap switches between 1x and 2x,
 * and a single tap is an ordinary click.
 */
public class ImageViewPlus extends FrameLayout {

    private static final float MAX_SCALE = 4f;

    private SimpleDraweeView draweeView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ImageViewPlus(Context context) {
        this(context, null);
    }

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        if (draweeView != null) {
                            setScale(draweeView.getScaleX() * detector.getScaleFactor());
                        }
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (draweeView != null) {
                    setScale(draweeView.getScaleX() > 1f ? 1f : 2f);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (draweeView != null && draweeView.getScaleX() > 1f) {
                    moveBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    /** The picture that pinches, drags and double taps act on. */
    public void bindDraweeView(SimpleDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void setScale(float scale) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        draweeView.setScaleX(scale);
        draweeView.setScaleY(scale);
        moveBy(0, 0);
    }

    /** Moves the picture, keeping its zoomed edges from coming inside the view. */
    private void moveBy(float dx, float dy) {
        float scale = draweeView.getScaleX();
        float maxX = draweeView.getWidth() * (scale - 1f) / 2f;
        float maxY = draweeView.getHeight() * (scale - 1f) / 2f;
        draweeView.setTranslationX(Math.max(-maxX, Math.min(maxX, draweeView.getTranslationX() + dx)));
        draweeView.setTranslationY(Math.max(-maxY, Math.min(maxY, draweeView.getTranslationY() + dy)));
    }
}
