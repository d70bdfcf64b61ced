/*
 * Builds and sends one HTTP request with the Apache client. Callers queue parameters, then call
 * execute with a method code, and afterwards read the status through getResponseCode. GET appends
 * the parameters URL-encoded to the query string, POST sends them as UTF-8 multipart text parts
 * together with any queued files, and DELETE sends only headers. executeRequest builds a fresh
 * connection manager and client on each call, records the status line and body, and decompresses
 * gzip bodies. Failures reach the caller as exceptions rethrown through the SneakyThrows methods.
 */
package com.brilatec.moneytalks.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

public final class HttpRequest {

    /**
     * executeRequest reassigns this on every call, so it holds the client of the latest request
     * made through any instance.
     */
    public static DefaultHttpClient client = null;
    private String url;
    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;
    /**
     * Each pair maps a part name to a local file path, and POST turns each pair into a file part.
     */
    private ArrayList<NameValuePair> files;
    private Context context;
    /**
     * Stays 0 until a request has returned a status line.
     */
    private int statusCode;
    private String reasonPhrase;
    /**
     * Left unchanged when the response has no entity.
     */
    private String responseBody;

    public HttpRequest(String url) {
        this.url = url;
        this.params = new ArrayList<NameValuePair>();
        this.headers = new ArrayList<NameValuePair>();
        this.files = new ArrayList<NameValuePair>();

    }

    /**
     * Insertion order is kept, and repeated names are sent as repeated fields; GET URL-encodes
     * only the value, not the name.
     */
    public final void addParameter(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public final int getResponseCode() {
        return statusCode;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * SneakyThrows lets the checked exceptions from encoding, entity writing and executeRequest
     * propagate without being declared. A method code that matches no case sends nothing.
     */
    @SneakyThrows
    public final void execute(int method) {
        switch (method) {
            case HttpMethod.GET:
                String combinedParams = "";
                if (!params.isEmpty()) {
                    combinedParams += "?";
                    for (NameValuePair p : params) {
                        String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                        // The check is above 1 because the string already holds the question mark;
                        // for example, a=1 and b=x y give ?a=1&b=x+y.
                        if (combinedParams.length() > 1)
                            combinedParams += "&" + paramString;
                        else
                            combinedParams += paramString;
                    }
                }

                HttpGet request = new HttpGet(url + combinedParams);
                // All three methods set the user agent on the request params, which executeRequest
                // also passes to the connection manager and the client.
                request.getParams().setParameter("http.useragent", "android; de-de;1.0");

                for (NameValuePair p : headers) {
                    request.addHeader(p.getName(), p.getValue());
                }
                executeRequest(request);
                break;
            case HttpMethod.POST:
                HttpPost httpPost = new HttpPost(url);
                for (NameValuePair p : headers) {
                    httpPost.addHeader(p.getName(), p.getValue());
                }

                // Each parameter becomes a UTF-8 text part, and each file pair becomes a file part
                // read from its path.
                MultipartEntity entityBuilder = new MultipartEntity();
                Charset textCharset = Charset.forName("UTF-8");
                for (NameValuePair p : params) {
                    entityBuilder.addPart(p.getName(), new StringBody(p.getValue(), textCharset));
                }
                for (NameValuePair pair : files) {
                    FileBody fileBody = new FileBody(new File(pair.getValue()));
                    entityBuilder.addPart(pair.getName(), fileBody);
                }
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                entityBuilder.writeTo(os);
                os.toString();
                httpPost.setEntity(entityBuilder);

                httpPost.getParams().setParameter("http.useragent", "android; de-de;1.0");

                executeRequest(httpPost);
                break;
            // Parameters queued through addParameter are not sent for DELETE.
            case HttpMethod.DELETE:

                HttpDelete httpDelete = new HttpDelete(url);
                for (NameValuePair p : headers) {
                    httpDelete.addHeader(p.getName(), p.getValue());
                }

                httpDelete.getParams().setParameter("http.useragent", "android; de-de;1.0");

                executeRequest(httpDelete);
                break;

        }
    }


    @SneakyThrows
    private void executeRequest(HttpUriRequest request) {

        // Plain sockets serve port 80 and the default SSL factory serves 443; the registry is
        // rebuilt on each call.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // The request's own params, which carry the user agent, configure both the manager and the
        // client.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(request.getParams(), schemeRegistry);
        client = new DefaultHttpClient(cm, request.getParams());
        HttpResponse response;
        try {
            response = client.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();

            HttpEntity entity = response.getEntity();

            if (entity != null) {
                InputStream instream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only a gzip Content-Encoding, matched case-insensitively, triggers
                // decompression; any other encoding is read unchanged.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }

                responseBody = readStream(instream);
                instream.close();
            }
            // cm, not the static client, which another request may have replaced meanwhile.
            cm.shutdown();

        } catch (ClientProtocolException e) {
            // On failure the connection manager is shut down, and the exception then reaches
            // execute's caller.
            client.getConnectionManager().shutdown();
            Log.getStackTraceString(e);
            throw e;
        } catch (IOException e) {
            client.getConnectionManager().shutdown();
            Log.getStackTraceString(e);
            throw e;
        }
    }


    /**
     * Reads line by line in the default charset and appends a newline after each line, so CR or
     * CRLF endings become LF and a body without a final newline gains one. An IOException during
     * reading returns the text read so far, and the finally block closes the stream in every case.
     */
    private static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Log.getStackTraceString(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.getStackTraceString(e);
            }
        }
        return sb.toString();
    }
}
