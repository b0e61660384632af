package com.iflytek.cloud.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the iFlytek voice SDK's SpeechSynthesizer: hands the text on to Android's
 * TextToSpeech in Chinese, at the kept "speed" and "pitch" (50 is normal).
 */
public class SpeechSynthesizer {
    private final Map<String, String> parameters = new HashMap<String, String>();
    private TextToSpeech textToSpeech;

    private SpeechSynthesizer(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech.setLanguage(Locale.CHINA);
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
        listener.onSpeakBegin();
        textToSpeech.setSpeechRate(scale("speed"));
        textToSpeech.setPitch(scale("pitch"));
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(text.hashCode()));
        listener.onCompleted(null);
    }

    public void stopSpeaking() {
        textToSpeech.stop();
    }

    private float scale(String key) {
        String value = parameters.get(key);
        return value == null ? 1f : Integer.parseInt(value) / 50f;
    }
}
