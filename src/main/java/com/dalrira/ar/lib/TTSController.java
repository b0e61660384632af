/*
 * Process-wide text-to-speech wrapper. getInstance builds one shared controller, init logs in and
 * creates the synthesizer, and playText speaks through it. The synthesizer's callbacks drive
 * speakerReady: onSpeakBegin clears it and onCompleted sets it, so text passed in while speech is
 * playing is dropped, not queued.
 */
package com.dalrira.ar.lib;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechSynthesizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.dalrira.ar.lib.utils.ArLog;

public class TTSController implements SynthesizerListener {

    private static TTSController instance;
    String TAG = "TTSController";
    private boolean speakerReady;
    private SpeechListener speechListener;
    private SpeechSynthesizer speechSynthesizer;
    private boolean initialized;
    private ArContext mArContext;

    private TTSController(ArContext arContext) {
        speechListener = new SpeechCallback(this);
        speakerReady = true;
        initialized = false;
        mArContext = arContext;
    }

    /**
     * Only the first caller's context is kept. Later arguments are ignored.
     */
    public static TTSController getInstance(ArContext arContext) {
        if (instance == null) {
            instance = new TTSController(arContext);
        }
        return instance;
    }

    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    /**
     * A non-null error is only logged, and the speaker is marked ready in both cases.
     */
    @Override
    public void onCompleted(SpeechError error) {
        if (error != null) {
            ArLog.d(TAG, "speak completed. result: " + error.toString());
        }
        speakerReady = true;
    }

    @Override
    public void onSpeakBegin() {
        speakerReady = false;
    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {

    }

    @Override
    public void onSpeakResumed() {

    }

    /**
     * Stops any speech but keeps both the synthesizer and the singleton, so the controller can be
     * used again.
     */
    public void destroy() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }

    /**
     * Runs once. initialized is set even when the synthesizer could not be created, so a later
     * call does not retry, and playText keeps logging that it is not initialized.
     */
    public void init() {
        if (!initialized) {
            // The login result is only logged. Synthesizer creation goes ahead whether or not the
            // login succeeded.
            boolean result = SpeechUser.getUser()
                    .login(mArContext, null, null,
                            "appid=" + mArContext.getResourceReflector().getString(
                                    "tts_app_id"), speechListener);
            ArLog.d(TAG, "tts login result " + result);

            speechSynthesizer = SpeechSynthesizer.createSynthesizer(mArContext);
            if (speechSynthesizer != null) {
                speechSynthesizer.setParameter("voice_name", "xiaoyan");
                speechSynthesizer.setParameter("speed", "50");
                speechSynthesizer.setParameter("volume", "50");
                speechSynthesizer.setParameter("pitch", "50");
            } else {
                ArLog.d(TAG, "mSpeechSynthesizer is null");
            }
            initialized = true;
        }
    }

    /**
     * Requires init first. Exceptions thrown by the synthesizer are caught and logged here, so
     * they do not reach the caller.
     */
    public void playText(String text) {
        try {
            if (speechSynthesizer == null) {
                ArLog.d(TAG, "tts speaker not inited!");
            } else if (!speakerReady) {
                ArLog.d(TAG, "tts speaker not ready!");
            } else {
                speechSynthesizer.startSpeaking(text, this);
            }
        } catch (Exception e) {
            ArLog.v(TAG, e.getMessage());
        }
    }

    /**
     * Only marks the speaker ready and speaks nothing. It can let playText start while earlier
     * speech is still playing.
     */
    public void startSpeaking() {
        speakerReady = true;
    }

    public void stopSpeaking() {
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }
}
