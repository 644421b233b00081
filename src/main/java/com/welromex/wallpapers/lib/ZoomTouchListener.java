/*
 * Touch handler for a TouchImageView. Every event goes to the gesture detector first. One-finger
 * drags then pan the image, and a release near the touch-down point counts as a click. Drag deltas
 * are taken from lastPoint and clamped by fixDragTranslation against the view size and the scaled
 * content size. Each delta is posted to the matrix, followed by fixTranslation.
 */
package com.welromex.wallpapers.lib;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ZoomTouchListener implements View.OnTouchListener {

    final TouchImageView imageView;

    ZoomTouchListener(TouchImageView owner) {
        this.imageView = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {

        imageView.gestureDetector.onTouchEvent(rawEvent);

        PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

        // mode is 1 while dragging, 0 otherwise
        switch(rawEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                imageView.lastPoint.set(curr);
                imageView.startPoint.set(imageView.lastPoint);
                imageView.mode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (imageView.mode == 1) {
                    float deltaX = curr.x - imageView.lastPoint.x;
                    float deltaY = curr.y - imageView.lastPoint.y;
                    // Content size is multiplied by the current scale, so the clamp uses the
                    // image's displayed size.
                    float fixTransX = imageView.fixDragTranslation(deltaX, imageView.viewWidth, imageView.contentWidth * imageView.scale);
                    float fixTransY = imageView.fixDragTranslation(deltaY, imageView.viewHeight, imageView.contentHeight * imageView.scale);
                    imageView.matrix.postTranslate(fixTransX, fixTransY);
                    imageView.fixTranslation();
                    imageView.lastPoint.set(curr.x, curr.y);
                }
                break;

            case MotionEvent.ACTION_UP:

                imageView.mode = 0;
                int xDiff = (int) Math.abs(curr.x - imageView.startPoint.x);
                int yDiff = (int) Math.abs(curr.y - imageView.startPoint.y);
                // The difference from startPoint is truncated to int: a release offset of 2.9 by
                // 1.2 becomes 2 and 1 and still counts as a click, while 3.0 does not.
                if (xDiff < 3 && yDiff < 3) {
                    imageView.performClick();
                }
                break;

            // Lifting a secondary finger stops panning until the next ACTION_DOWN sets mode back
            // to 1.
            case MotionEvent.ACTION_POINTER_UP:
                imageView.mode = 0;
                break;

        }

        // The matrix is applied and the view redrawn after every event, including ones that did
        // not change it.
        imageView.setImageMatrix(imageView.matrix);
        imageView.invalidate();

        // Returning true consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

}
