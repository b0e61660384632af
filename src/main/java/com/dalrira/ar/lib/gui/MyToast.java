package com.dalrira.ar.lib.gui;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyToast
{

	WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private TextView messageView;
	LinearLayout container;
	boolean shown;
	private Handler mHandler;
	private Runnable hideTask;

	public MyToast(Context context)
	{
		shown = false;
		mHandler = new Handler();
		hideTask = new ToastHider(this);
		windowManager = (WindowManager) context.getSystemService("window");
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.height = -2;
		layoutParams.width = -1;
		layoutParams.flags = 152;
		layoutParams.gravity = 1;
		layoutParams.verticalMargin = 0.40F;
		layoutParams.format = -3;
		layoutParams.type = 2005;
		messageView = new TextView(context);
		messageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(-2, -2));
		messageView.setTextColor(-1);
		messageView.setGravity(17);
		messageView.setShadowLayer(1.0F, 0.0F, 0.0F, -1157627904);
		messageView.setTextSize(2, 14F);
		container = new LinearLayout(context);
		container.setLayoutParams(new android.widget.TableLayout.LayoutParams(-1, -2));
		container.setGravity(17);
		container.addView(messageView);
	}

	/**
	 * Cancels any pending hide so each new message restarts the 500 ms delay.
	 */
	public void show(String s)
	{
		mHandler.removeCallbacks(hideTask);
		messageView.setText((new StringBuilder()).append("  ").append(s).append("  ").toString());
		// The shown flag keeps the same container from being added to the window twice.
		if (!shown)
			windowManager.addView(container, layoutParams);
		shown = true;
		mHandler.postDelayed(hideTask, 500L);
	}
}
