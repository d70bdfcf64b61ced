package com.brilatec.whitelabeled.io;

/**
 * HTTP verbs available to callers; there is no PUT or PATCH.
 */
public enum RequestMethod {
    GET,
    POST,
    DELETE
}
