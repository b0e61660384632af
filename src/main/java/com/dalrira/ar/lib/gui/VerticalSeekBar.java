/*
 * A SeekBar is turned on its side so that progress grows from bottom to top. Measurement and size
 * callbacks hand the parent widget swapped width and height, and drawing rotates the canvas, so
 * the stock horizontal rendering appears vertical. Touch handling is done here rather than by the
 * parent: the finger's y position is mapped to progress, and the custom listener is told in start,
 * change, stop order. A distance label is painted at each end of the bar. Inside a scrolling
 * container, tracking only begins once a drag passes the touch slop, so the container can still
 * scroll.
 */
package com.dalrira.ar.lib.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
	public interface OnSeekBarChangeListener {
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);
		public void onStartTrackingTouch(VerticalSeekBar seekBar);
		public void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private Context mContext;
	private OnSeekBarChangeListener seekBarListener;

	private boolean isTracking;
	private int touchSlop;

	private String startLabel = "0km";
	private String endLabel = "2km";
	private Paint paint;
	/**
	 * When true, ACTION_DOWN only records touchStartY, and tracking waits for a vertical drag
	 * beyond touchSlop.
	 */
	private boolean inScrollingContainer = false; // 是否容器移动
	private float touchStartY;

	public VerticalSeekBar(Context context) {
		super(context);
		mContext = context;
		initPaint();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initPaint();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Only this constructor reads the scaled touch slop; the other two leave touchSlop at
		// zero.
		touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		initPaint();
	}

	/**
	 * Maps the touch y to a fraction measured upward from the bottom padding, clamped to 0..1,
	 * then scales it by max. Example: height 200, padding 10 top and bottom gives usefulHeight
	 * 180; y=100 gives localy 90, scale (180-90)/180=0.5, and with max 100 progress becomes 50.
	 * Touches below the bottom padding give 0 and touches above the top padding give max.
	 */
	private void updateProgressFromTouch(MotionEvent event) {
		int h = getHeight();
		float scale;
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();
		int usefulHeight = h - paddingTop - paddingBottom;
		int y = (int) event.getY();
		if (y > h - paddingBottom) {
			scale = 0.0f;
		} else if (y < paddingTop) {
			scale = 1.00f;
		} else {
			int localy = y - paddingTop;
			scale = (float) (usefulHeight - localy) / usefulHeight;
		}
		int max = getMax();
		float progress = scale * max + 0.0f;
		setProgress((int) progress);
		if (seekBarListener != null) {
			seekBarListener.onProgressChanged(this, getProgress(), isPressed());
		}
	}

	private void startTrackingTouch() {
		isTracking = true;
		if (seekBarListener != null) {
			seekBarListener.onStartTrackingTouch(this);
		}
	}

	private void stopTrackingTouch() {
		isTracking = false;
		if (seekBarListener != null) {
			seekBarListener.onStopTrackingTouch(this);
		}
	}

	private void disallowParentIntercept() {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * Text size is 7 dp rounded to pixels, e.g. density 2 gives (int)14.5 = 14 px.
	 */
	public void initPaint() {
		Resources res = mContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float density = dm.density;
		int txtSize = (int) (7 * density + 0.5f);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(txtSize);
		paint.setFakeBoldText(true);
	}

	@Override
	public boolean isInScrollingContainer() {
		return inScrollingContainer;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		int startTxtLen = (int) paint.measureText(startLabel);
		int endTxtLen = (int) paint.measureText(endLabel);
		canvas.drawText(startLabel, (canvas.getWidth() - startTxtLen) / 2,
				canvas.getHeight(), paint);

		Resources res = mContext.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		float density = dm.density;
		int y = (int) (7 * density + 0.5f);
		int x = (canvas.getWidth() - endTxtLen) / 2;
		canvas.drawText(endLabel, x, y, paint);

		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);

		super.onDraw(canvas);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		// The parent measures with the specs swapped, as if horizontal, and the result is swapped
		// back so the view reports a tall size.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent receives the dimensions swapped so that its track and thumb layout matches
		// the rotated canvas.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Outside a scrolling container, a press starts tracking at once and stops ancestors
			// from intercepting the gesture.
			if (isInScrollingContainer()) {
				touchStartY = event.getY();
			} else {
				setPressed(true);
				invalidate();
				startTrackingTouch();
				updateProgressFromTouch(event);
				disallowParentIntercept();
				onSizeChanged(getWidth(), getHeight(), 0, 0);
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (isTracking) {
				updateProgressFromTouch(event);
			} else {
				final float y = event.getY();
				if (Math.abs(y - touchStartY) > touchSlop) {
					setPressed(true);
					invalidate();
					startTrackingTouch();
					updateProgressFromTouch(event);
					disallowParentIntercept();
				}
			}
			// Size handling runs again after each move so that the parent repositions its thumb
			// for the new progress in the swapped frame.
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			break;

		case MotionEvent.ACTION_UP:
			if (isTracking) {
				updateProgressFromTouch(event);
				stopTrackingTouch();
				setPressed(false);
			} else {
				startTrackingTouch();
				updateProgressFromTouch(event);
				stopTrackingTouch();
			}
			onSizeChanged(getWidth(), getHeight(), 0, 0);
			invalidate();
			break;
		}

		return true;
	}

	public void setInScrollingContainer(boolean whether) {
		inScrollingContainer = whether;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		seekBarListener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
