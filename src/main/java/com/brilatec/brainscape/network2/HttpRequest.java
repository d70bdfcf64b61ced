/*
 * Sends one GET, POST or DELETE with Apache HttpClient and keeps the outcome on the instance. A
 * caller builds it with a URL, adds params, then calls execute with a method code. execute turns
 * the params into a query string or a multipart body and hands the request to executeRequest.
 * executeRequest runs it on a new client, records the status code and reason phrase, and reads the
 * body, unpacking gzip when the server declares it. The status is then read through getStatusCode.
 */
package com.brilatec.brainscape.network2;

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

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;

public final class HttpRequest {
    private String url;
    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;
    private ArrayList<NameValuePair> files;
    /**
     * Body of the last response that had an entity; a reply without one keeps the earlier value.
     */
    private String responseBody;
    /**
     * Zero until a request completes.
     */
    private int statusCode;
    private String reasonPhrase;

	private Context context;
	
    /**
     * Each executeRequest, on any instance, replaces this with the client it built.
     */
    public static DefaultHttpClient client = null;
    
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Params are sent in the query string for GET and as multipart parts for POST; DELETE sends
     * none. Duplicate names are kept, in order.
     */
    public final void addParam(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

	public void setContext(Context ctx) {
		context = ctx;
	}

    /**
     * The lists are created here so addParam and execute never meet null.
     */
    public HttpRequest(String url) {
        this.url = url;
        params = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
        files = new ArrayList<NameValuePair>();

    }

    public final void execute(final int method) throws IOException {
        // A method code that matches no case sends nothing.
        switch (method) {
            case HttpMethod.GET:
                // For example, params a=1 and b=x y give "?a=1&b=x+y"; only values are
                // URL-encoded, and names go in as given.
                String combinedParams = "";
                if (!params.isEmpty()) {
                    combinedParams += "" + "?";
                    for (NameValuePair p : params) {
                        String paramString =
                                p.getName() + "=" + URLEncoder.encode(p.getValue(), "UTF-8");
                        // Right after the "?" the length is 1, so the first pair gets no "&".
                        if (combinedParams.length() > 1)
                            combinedParams += "&" + paramString;
                        else
                            combinedParams += paramString;
                    }
                }

                HttpGet request = new HttpGet(url + combinedParams);

                // This parameter becomes the User-Agent header.
                request.getParams().setParameter("http.useragent"
                        , "android; de-de;1.2");
                for (NameValuePair h : headers) {
                    request.addHeader(h.getName(), h.getValue());
                }

                executeRequest(request);
                break;
            case HttpMethod.POST:
                HttpPost httpPost = new HttpPost(url);

                for (NameValuePair h : headers) {
                    httpPost.addHeader(h.getName(), h.getValue());
                }

                // Every POST is multipart, with each param as a UTF-8 text part.
                MultipartEntity entity = new MultipartEntity();
                Charset charsetUtf8 = Charset.forName("UTF-8");
                for (NameValuePair param : params) {
                    entity.addPart(param.getName(),
                            new StringBody(param.getValue(), charsetUtf8));
                }

                 // Each files entry names a part and holds a local file path.
                 for (NameValuePair file : files) {
                    entity.addPart(file.getName(),
                        new FileBody(new File(file.getValue())));

                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                entity.writeTo(out);

                out.toString();

                httpPost.setEntity(entity);


                httpPost.getParams().setParameter("http.useragent"
                        , "android; de-de;1.2");

                executeRequest(httpPost);
                break;
            case HttpMethod.DELETE:
                HttpDelete httpDel = new HttpDelete(url);

                for (NameValuePair h : headers) {
                    httpDel.addHeader(h.getName(), h.getValue());
                }

                httpDel.getParams().setParameter("http.useragent"
                        , "android; de-de;1.2");
                executeRequest(httpDel);
                break;
        }
    }

    /**
     * Builds a new connection manager and client on each call, registering only the http scheme on
     * port 80; the request's own params configure both.
     */
    private void executeRequest(HttpUriRequest request) throws IOException {

        org.apache.http.conn.scheme.SchemeRegistry supportedSchemes = new org.apache.http.conn.scheme.SchemeRegistry();
        supportedSchemes.register(new org.apache.http.conn.scheme.Scheme("http", org.apache.http.conn.scheme.PlainSocketFactory.getSocketFactory(), 80));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(request.getParams(), supportedSchemes);
        DefaultHttpClient requestClient = new DefaultHttpClient(ccm, request.getParams());
        client = requestClient;
        InputStream instream = null;
        try {
            HttpResponse response = requestClient.execute(request);
            // Status and reason are stored before the body is read, so they remain set if reading
            // it fails.
            statusCode = response.getStatusLine().getStatusCode();
            reasonPhrase = response.getStatusLine().getReasonPhrase();
            HttpEntity entity = response.getEntity();

            if (entity != null) {

                instream = entity.getContent();
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only a Content-Encoding of gzip, in any letter case, is unpacked; other
                // encodings are read raw.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }

                responseBody = readStream(instream);
                instream.close();

            }
            // The manager is shut down on success and on both failure paths, ending the client
            // built for this call.
            ccm.shutdown();

        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so it has to be caught first; both
            // paths rethrow after shutdown.
            ccm.shutdown();
            Log.getStackTraceString(e);
            throw e;
        } catch (IOException e) {
            ccm.shutdown();
            Log.getStackTraceString(e);
            throw e;
        }
    }

    /**
     * Reads with the platform default charset and ends each line with "\n", so "a\r\nb" becomes
     * "a\nb\n". A read error stops early and returns what was read, and the stream is closed
     * either way.
     */
    private static String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line + "\n");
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
        return total.toString();
    }
}
