package com.iflytek.cloud.speech;

/**
 * Stand-in for the iFlytek voice SDK's SpeechError; the stand-in's login and synthesis always
 * succeed, so only its type is used.
 */
public class SpeechError extends Exception {
}
