package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek voice SDK's SynthesizerListener: the progress of one spoken text.
 */
public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    void onCompleted(SpeechError error);
}
