/* Stand-in for Facebook Audience Network (an ad service, not rebuilt): every load fails with "no fill" on the main thread. */
package com.facebook.ads;

public class AdError {

    /**
     * Public fields here; the library's AdError gives these values through getErrorCode and
     * getErrorMessage.
     */
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
