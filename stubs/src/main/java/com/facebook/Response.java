package com.facebook;

/**
 * Stand-in for a Facebook SDK 3 Graph response (sign-in service, not rebuilt): handed to a
 * request's callback beside its result; the apps read nothing from it.
 */
public final class Response {

    Response() {
    }
}
