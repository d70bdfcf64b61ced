/*
 * HTTP verbs a request may name: only GET, POST and DELETE.
 */
package com.drarevex.brilatec.android.io;

public enum RequestMethod {
    GET,
    POST,
    DELETE
}
