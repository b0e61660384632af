package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek voice SDK's SpeechUser: the login to the cloud voice, which always
 * succeeds; the answer is posted to the main thread with a null error.
 */
public class SpeechUser {
    private static SpeechUser user;

    public static SpeechUser getUser() {
        if (user == null) {
            user = new SpeechUser();
        }
        return user;
    }

    /**
     * User name, password and params are ignored and nothing is sent, whereas the SDK logs in to
     * its cloud service with them.
     */
    public boolean login(Context context, String userName, String password, String params,
            final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(null);
            }
        });
        return true;
    }
}
