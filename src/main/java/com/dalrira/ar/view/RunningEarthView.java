package com.dalrira.ar.view;

import android.content.Context;
import android.widget.TextView;

import com.dalrira.ar.lib.ArContext;
import com.dalrira.ar.lib.utils.ArLog;

public class RunningEarthView{
	private final String TAG = getClass().getSimpleName();
	private static RunningEarthView instance;
	ArContext mArContext;
	TextView dotsText;
	String tipsSearching;
	RunningEarthView$MyDialog dialog ;
	public RunningEarthView(ArContext context) {
		mArContext = context;
		tipsSearching = mArContext.getResourceReflector().getString("ar_tips_searching_nearby");
	}
	
	/**
	 * Creates one shared instance on the first call. The context passed on later calls is ignored.
	 */
	public static synchronized RunningEarthView getInstance(ArContext contexts){
		if(instance == null){
			instance = new RunningEarthView(contexts);
		}
		return instance;
	}
	
	public void hide() {
		if(dialog != null) {
			ArLog.d(TAG, "hide RunningEarthView");
			dialog.dismiss();
			// Dropping the dialog makes the next show() build a new one for the Context it is
			// given.
			dialog = null;
		}
	}
	
	public void show(Context context) {
		if(dialog == null){
			int id = mArContext.getResourceReflector().getStyleID("ar_style_theme_dialog");
			dialog = new RunningEarthView$MyDialog(this, context, id);
		}
		ArLog.d(TAG, "show RunningEarthView");
		dialog.setCancelable(false);
		dialog.show();
	}
}
