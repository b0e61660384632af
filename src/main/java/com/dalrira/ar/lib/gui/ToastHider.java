/*
 * Runnable that, only while the given MyToast is flagged as shown, hides its container, removes it
 * from the window manager and clears the flag.
 */
package com.dalrira.ar.lib.gui;

import android.view.View;

final class ToastHider implements Runnable {
	private MyToast toast;

	ToastHider(MyToast toast) {
		this.toast = toast;
	}

	public final void run() {
		if (toast.shown) {
			toast.container.setVisibility(View.GONE);
			toast.windowManager.removeView(toast.container);
			toast.shown = false;
		}
	}
}
