package com.iflytek.cloud.speech;

import android.os.Bundle;

/**
 * Stand-in for the iFlytek voice SDK's SpeechListener: the answer to a login.
 */
public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onData(byte[] data);

    void onCompleted(SpeechError error);
}
