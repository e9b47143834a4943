// Stand-in for Google Play services (not to be had here): a status code with its text.
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final Status RESULT_SUCCESS = new Status(0);
    /** Sign-in is needed: no signed-in account, or the chosen one is not on the device. */
    public static final Status SIGN_IN_REQUIRED = new Status(4);

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + (statusCode == 0 ? "SUCCESS" : statusCode == 4 ? "SIGN_IN_REQUIRED" : statusCode) + "}";
    }
}
