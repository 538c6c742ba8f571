/*
 * Stand-in for Google Play services' status of a call.
 */
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_FAILED = 12500;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
