package com.brilatec.brainscape.network2;

/**
 * Request methods for HttpRequest.execute. NORMAL is what a BaseRequest sends unless it sets
 * another: a POST, as the log entries it carries are posted.
 */
public final class HttpMethod {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 2;
    public static final int NORMAL = POST;

    private HttpMethod() {
    }
}
