/*
 * Shows a short message in a window over the screen, added directly to the WindowManager as a
 * toast-type window that takes neither focus nor touches. The window and its centred white text
 * view are built once in the constructor and added on the first show. Later calls only replace the
 * text and restart a 500 ms delay before hideTask, a ToastHider built with this instance, is run.
 */
package com.dalrira.ar.lib.gui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class MyToast
{

	WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private TextView messageView;
	LinearLayout container;
	/**
	 * Set to true once the container is added, so show never adds it twice; it is not private, so
	 * other code in the package may read or change it.
	 */
	boolean shown;
	private Handler mHandler;
	private Runnable hideTask;

	public MyToast(Context context)
	{
		shown = false;
		// A Handler binds to the constructing thread's Looper, so the constructor must run on a
		// thread that has one.
		mHandler = new Handler();
		hideTask = new ToastHider(this);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		// verticalMargin is a fraction of the screen height, so this shifts the message by 40% of
		// the height from its gravity position.
		layoutParams.verticalMargin = 0.40F;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		messageView = new TextView(context);
		messageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		messageView.setShadowLayer(1.0F, 0.0F, 0.0F, -1157627904);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
		container = new LinearLayout(context);
		container.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		container.setGravity(Gravity.CENTER);
		container.addView(messageView);
	}

	public void show(String message)
	{
		// Cancels any pending hide so each call restarts the countdown; for example, two calls 300
		// ms apart hide 800 ms after the first.
		mHandler.removeCallbacks(hideTask);
		messageView.setText("  " + message + "  ");
		if (!shown)
			windowManager.addView(container, layoutParams);
		shown = true;
		mHandler.postDelayed(hideTask, 500L);
	}
}
