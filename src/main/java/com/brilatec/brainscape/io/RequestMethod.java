/*
 * HTTP verbs a request can use: GET, POST or DELETE.
 */
package com.brilatec.brainscape.io;

public enum RequestMethod {
    GET,
    POST,
    DELETE
}
