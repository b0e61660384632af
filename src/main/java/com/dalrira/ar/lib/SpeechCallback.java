/*
 * Listener for the speech SDK that only logs, under the TTSController's tag, the error reported
 * when a login completes; the data and event callbacks do nothing.
 */
package com.dalrira.ar.lib;

import android.os.Bundle;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.dalrira.ar.lib.utils.ArLog;

final class SpeechCallback implements SpeechListener
{

	private TTSController controller;

	SpeechCallback(TTSController ttsController)
	{
		controller = ttsController;
	}

	@Override
	public final void onCompleted(SpeechError error)
	{
		// Only a non-null error is logged.
		if (error != null)
			ArLog.d(controller.TAG, "login completed. result: " + error.toString());
	}

	@Override
	public final void onData(byte data[])
	{
	}

	@Override
	public final void onEvent(int eventType, Bundle params)
	{
	}
}
