/*
 * Reads a Retrofit response for an AbstractServiceV2 and drives it: on success the body, gunzipped
 * when the Content-Encoding header says gzip, goes to getResponseObject, then parseResponse runs
 * and the listener fires. Unlike AbstractService, statusErrorFlag here holds the HTTP status, such
 * as 200 or 404, and becomes 1 only when handling throws. On failure the error body still goes to
 * getResponseObject, but parseResponse is not called.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Callback class for services extending AbstractServiceV2
 */
class ServiceCallback implements Callback<Response> {

    /**
     * Being in the same package lets this class set the service's protected flag and call its
     * protected hooks.
     */
    final AbstractServiceV2 service;

    ServiceCallback(AbstractServiceV2 service) {
        this.service = service;
    }

    @Override
    public void success(
            Response object,
            Response response
    ) {

        StringBuilder sb = null;
        try {
            sb = new StringBuilder();

            boolean gzipped = false;

            for (Header h : response.getHeaders()) {
                if (h.getName() != null && h.getName().toLowerCase().equals("content-encoding") && h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
                    gzipped = true;
                    break;
                }
            }
            BufferedReader reader;
            if (gzipped) {
                GZIPInputStream zis = new GZIPInputStream(response.getBody().in());
                reader = new BufferedReader(new InputStreamReader(zis));
            } else {
                reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

            }

            String line = null;

            try {

                while ((line = reader.readLine()) != null) {

                    sb.append(line);

                }

            } catch (IOException e) {

                e.printStackTrace();

            }


        } catch (IOException e1) {
            e1.printStackTrace();
        }

        String result = null;
        try {
            result = sb.toString();
            service.getResponseObject(result);
            // The status is taken from the first argument, while the body was read from the
            // second.
            service.statusErrorFlag = object.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            service.statusErrorFlag = 1;
        }
        try {
            service.parseResponse();
        } catch (Exception e) {
            e.printStackTrace();
            // A 200 whose body can't be parsed is no success; other statuses, such as a 204 with
            // no body, keep their flag.
            if (service.statusErrorFlag == 200)
                service.statusErrorFlag = 1;
        }
        service.fireTaskFinished();
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        try {
            // A network error has no response, so getResponse() returns null and the
            // NullPointerException leaves the flag at 1; a body of another type fails the cast the
            // same way.
            String json = new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes());
            Log.i("error", json.toString());
            service.getResponseObject(json);
            // For a 404 with a JSON body, getResponseObject sees that JSON and the flag becomes
            // 404.
            service.statusErrorFlag = retrofitError.getResponse().getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            service.statusErrorFlag = 1;
        }
        service.fireTaskFinished();

    }
}
