/*
 * Shows a non-cancelable progress dialog that plays a rotating scan animation over a background
 * image, with a "searching nearby" tip below it whose trailing dots change as the scan turns. One
 * shared instance from getInstance owns the dialog. show builds it lazily with a theme looked up
 * by name, and hide dismisses it and drops the reference. The dialog's onCreate stores a TextView
 * in the owner's dotsText field, and ScanView.onDraw rewrites that text on every frame, so the
 * text view must exist before the first draw.
 */
package com.dalrira.ar.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.utils.ArLog;

public class RunningEarthView{
	private final String TAG = getClass().getSimpleName();
	/**
	 * Created on the first getInstance call; the context passed to any later call is ignored.
	 */
	private static RunningEarthView instance;
	ArContext mArContext;
	TextView dotsText;
	String tipsSearching;
	/**
	 * Null while hidden, so show can tell when it must build a new dialog.
	 */
	MyDialog dialog ;
	public RunningEarthView(ArContext context) {
		mArContext = context;
		// The tip text is looked up by resource name once, at construction, and reused for every
		// dot variant.
		tipsSearching = mArContext.getResourceReflector().getString("ar_tips_searching_nearby");
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized RunningEarthView getInstance(ArContext context){
		if(instance == null){
			instance = new RunningEarthView(context);
		}
		return instance;
	}
	
	public void hide() {
		if(dialog != null) {
			ArLog.d(TAG, "hide RunningEarthView");
			dialog.dismiss();
			// Dropping the reference makes the next show build a fresh MyDialog instead of
			// reopening a dismissed one.
			dialog = null;
		}
	}
	
	public void show(Context context) {
		if(dialog == null){
			int id = mArContext.getResourceReflector().getStyleID("ar_style_theme_dialog");
			dialog = new MyDialog(this, context, id);
		}
		ArLog.d(TAG, "show RunningEarthView");
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The dialog's content is built in onCreate, which runs on the first show(), after the owner's
	 * dialog field already points at this dialog.
	 */
	static final class MyDialog extends ProgressDialog {

		RunningEarthView owner; private Context mContext;

		public MyDialog(RunningEarthView runningEarthView, Context context, int theme) {
			super(context, theme);
			this.owner = runningEarthView;
			this.mContext = context;
		}

		final protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ScanView scanView = new ScanView(this, mContext);
			FrameLayout.LayoutParams scanParams = new FrameLayout.LayoutParams(300, 300);
			scanParams.gravity = Gravity.CENTER;
			// owner.dialog is this same dialog here, because show assigns the field before it
			// calls dialog.show().
			owner.dialog.setContentView(scanView, scanParams);
			owner.dotsText = new TextView(mContext);
			owner.dotsText.setText(owner.tipsSearching+"...");
			FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			// Sizes and margins are raw pixels, not dp; the 350-pixel top margin puts the tip text
			// below the 300-pixel scan view.
			textParams.topMargin = 350;
			textParams.gravity = Gravity.CENTER_HORIZONTAL;
			owner.dialog.addContentView(owner.dotsText, textParams);
		}

		static class ScanView extends View {
			private MyDialog dialog;
			private final String TAG = getClass().getSimpleName();
			private boolean visible = true;
			private Context mContext;
			/**
			 * Frame counter for the rotation, kept in the range 0 to 101; onDraw resets it to 0
			 * once it goes past 100.
			 */
			private int animationTick;
			private Drawable background;
			private Drawable scanDrawable;
			private Drawable locationMarker;

			ScanView(MyDialog dialog, Context context) {
				super(context);
				this.dialog = dialog;
				this.mContext = context;
				this.animationTick = 0;
				int resid = dialog.owner.mArContext.getResourceReflector().getDrawableID("ar_running_earth_bg");
				this.background = this.mContext.getResources().getDrawable(resid);
				resid = dialog.owner.mArContext.getResourceReflector().getDrawableID("ar_running_earth");
				this.scanDrawable = this.mContext.getResources().getDrawable(resid);
				resid = dialog.owner.mArContext.getResourceReflector().getDrawableID("ar_running_earth_location_marker");
				this.locationMarker = this.mContext.getResources().getDrawable(resid);
			}

			/**
			 * Drawables are painted in order: background, rotated scan, then marker. A null
			 * drawable logs an error and stops the frame, which also ends the redraw loop.
			 */
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				if (this.background != null) {
					this.background.setBounds(0, 0, getWidth(), getHeight());
					this.background.draw(canvas);
					if (this.animationTick > 100) {
						this.animationTick = 0;
					}

					if (this.scanDrawable != null) {
						this.scanDrawable.setBounds(0, 0, getWidth(), getHeight());

						canvas.save();
						// Integer degrees: a tick of 50 gives 50*360/100 = 180, so one full turn
						// takes 101 frames.
						canvas.rotate(animationTick * 360 / 100, getWidth() / 2, getHeight() / 2);
						this.scanDrawable.draw(canvas);
						canvas.restore();
						this.animationTick++;
						// Cycle the trailing dots of the tip text with the rotation
						if(animationTick/30 == 0) {
							// Checked after the increment, ticks 1 to 29 show one dot, 30 to 59
							// two and 60 to 89 three. Ticks 90 to 101 give a quotient of 3, so the
							// three dots stay until the reset.
							dialog.owner.dotsText.setText(dialog.owner.tipsSearching+".");
						} else if(animationTick/30 == 1) {
							dialog.owner.dotsText.setText(dialog.owner.tipsSearching+"..");
						} else if(animationTick/30 == 2) {
							dialog.owner.dotsText.setText(dialog.owner.tipsSearching+"...");
						}

						if (this.locationMarker != null) {
							this.locationMarker.setBounds(0, 0, getWidth(), getHeight());
							this.locationMarker.draw(canvas);
							// Invalidating from onDraw keeps the animation running; it stops while
							// the view is hidden, and onVisibilityChanged restarts it.
							if (this.visible)
								invalidate();
						} else {
							ArLog.e(TAG, "location marker drawable resource is null");
						}
					} else {
						ArLog.e(TAG, "scan drawable resource is null");
					}
				} else {
					ArLog.e(TAG, "background drawable resource is null");
				}
			}

			@Override
			protected void onVisibilityChanged(View changedView, int visibility) {
				super.onVisibilityChanged(changedView, visibility);
				if (visibility == View.VISIBLE)
					this.visible = true;
				else {
					this.visible = false;
				}

				invalidate();
			}
		}
	}
}
