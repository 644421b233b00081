package com.welromex.wallpapers.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image, centred, and lets the user pinch to zoom and drag it. scale is
 * the zoom on top of the fitted size, so 1 means the fitted image of contentWidth x contentHeight.
 */
public class TouchImageView extends ImageView {

	ScaleGestureDetector gestureDetector;
	PointF lastPoint = new PointF();
	PointF startPoint = new PointF();
	/** 1 while dragging, 0 otherwise */
	int mode = 0;
	Matrix matrix = new Matrix();
	float scale = 1f;
	float maxZoom = 2f;
	float viewWidth, viewHeight;
	float contentWidth, contentHeight;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
		setOnTouchListener(new ZoomTouchListener(this));
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		fitImage();
	}

	/** Scales the image to fit the view and centres it, at zoom 1. */
	private void fitImage() {
		Drawable d = getDrawable();
		if (d == null || viewWidth <= 0 || viewHeight <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return;
		float fit = Math.min(viewWidth / d.getIntrinsicWidth(), viewHeight / d.getIntrinsicHeight());
		contentWidth = d.getIntrinsicWidth() * fit;
		contentHeight = d.getIntrinsicHeight() * fit;
		scale = 1f;
		matrix.setScale(fit, fit);
		matrix.postTranslate((viewWidth - contentWidth) / 2, (viewHeight - contentHeight) / 2);
		setImageMatrix(matrix);
	}

	/** A drag moves the content only along an axis where it is larger than the view. */
	float fixDragTranslation(float delta, float viewSize, float contentSize) {
		return contentSize <= viewSize ? 0 : delta;
	}

	/** Moves the content back so it covers the view edges, or centres it where it is smaller. */
	void fixTranslation() {
		float[] values = new float[9];
		matrix.getValues(values);
		float dx = fixAxis(values[Matrix.MTRANS_X], viewWidth, contentWidth * scale);
		float dy = fixAxis(values[Matrix.MTRANS_Y], viewHeight, contentHeight * scale);
		matrix.postTranslate(dx, dy);
	}

	private float fixAxis(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize)
			return (viewSize - contentSize) / 2 - trans;
		if (trans > 0)
			return -trans;
		if (trans < viewSize - contentSize)
			return viewSize - contentSize - trans;
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// stop dragging while pinching
			mode = 0;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float newScale = Math.max(1f, Math.min(maxZoom, scale * detector.getScaleFactor()));
			float factor = newScale / scale;
			scale = newScale;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTranslation();
			return true;
		}
	}
}
