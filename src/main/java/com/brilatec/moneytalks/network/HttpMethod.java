package com.brilatec.moneytalks.network;

/**
 * The methods HttpRequest.execute takes. The values follow the order of io.RequestMethod.
 */
public final class HttpMethod {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int DELETE = 2;

    private HttpMethod() {
    }
}
