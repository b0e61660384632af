package com.dalrira.ar.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

final class RunningEarthView$MyDialog extends ProgressDialog {

	RunningEarthView owner; private Context mContext;

	public RunningEarthView$MyDialog(RunningEarthView runningEarthView, Context context, int theme) {
		super(context, theme);
		this.owner = runningEarthView;
		this.mContext = context;
	}

	final protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RunningEarthView$MyDialog$ScanView scanView = new RunningEarthView$MyDialog$ScanView(this, mContext, (byte) 0);
		FrameLayout.LayoutParams scanParams = new FrameLayout.LayoutParams(300, 300);
		scanParams.gravity = 17;
		// owner.dialog is this dialog, because show() assigns it before calling dialog.show().
		owner.dialog.setContentView(scanView, scanParams);
		// The scan view reads dotsText while drawing, so it must exist before the first frame.
		owner.dotsText = new TextView(mContext);
		owner.dotsText.setText(owner.tipsSearching+"...");
		FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(-1, -2);
		// A 350px margin puts the text below the 300px scan view.
		textParams.topMargin = 350;
		textParams.gravity = 1;
		owner.dialog.addContentView(owner.dotsText, textParams);
	}
}
