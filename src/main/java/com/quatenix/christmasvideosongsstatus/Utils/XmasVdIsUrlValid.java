/*
 * Checks whether a URL answers a HEAD request with 2xx, starting as soon as the object is
 * constructed. Each instance runs its own thread, and the result goes to the subclass's onComplete
 * on the main thread.
 */
package com.quatenix.christmasvideosongsstatus.Utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks a URL off the main thread, as soon as it is made, and calls onComplete on the main thread:
 * true when a HEAD request answers 2xx.
 */
public abstract class XmasVdIsUrlValid {

    public XmasVdIsUrlValid(final String url) {
        // The handler is bound to the main looper, so onComplete runs on the main thread no matter
        // which thread constructed the object.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean valid = isValid(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete(valid);
                    }
                });
            }
        }).start();
    }

    private static boolean isValid(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // HEAD asks only for the status, so no body is transferred.
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            // 200 and 204 give true; 301, 404 and 500 give false.
            return code >= 200 && code < 300;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public abstract void onComplete(boolean result);
}
