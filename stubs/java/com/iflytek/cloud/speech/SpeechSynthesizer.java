package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the iFlytek voice SDK's SpeechSynthesizer: hands the text on to Android's
 * TextToSpeech in Chinese, at the kept "speed" and "pitch" (50 is normal). The listener hears
 * onCompleted on the main thread when TextToSpeech has finished or failed the utterance.
 */
public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech textToSpeech;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                complete(null);
            }

            @Override
            public void onError(String utteranceId) {
                complete(new SpeechError());
            }
        });
    }

    private void complete(final SpeechError error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCompleted(error);
                }
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context) {
        return new SpeechSynthesizer(context);
    }

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        // onSpeakBegin comes at once, before TextToSpeech starts, and onBufferProgress and
        // onSpeakProgress never come, whereas the SDK reports progress as it synthesizes and
        // plays.
        listener.onSpeakBegin();
        textToSpeech.setSpeechRate(scale("speed"));
        textToSpeech.setPitch(scale("pitch"));
        if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()))
                != TextToSpeech.SUCCESS) {
            listener.onCompleted(new SpeechError());
        }
    }

    public void stopSpeaking() {
        textToSpeech.stop();
    }

    private float scale(String key) {
        String value = parameters.get(key);
        return value == null ? 1f : Integer.parseInt(value) / 50f;
    }
}
