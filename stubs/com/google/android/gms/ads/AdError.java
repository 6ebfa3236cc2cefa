// Stand-in for the Google Mobile Ads SDK error: a code and a message.
package com.google.android.gms.ads;

public class AdError {
    final int code;
    final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error message. */
    public String getMessage() {
        return message;
    }
}
