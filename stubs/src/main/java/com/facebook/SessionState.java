package com.facebook;

/** Stand-in for the Facebook SDK 3 session states (sign-in service, not rebuilt). */
public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    boolean isOpened() {
        return this == OPENED || this == OPENED_TOKEN_UPDATED;
    }
}
