package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek voice SDK's SpeechError: reported when TextToSpeech fails an
 * utterance; only its type is used.
 */
public class SpeechError extends Exception {
}
