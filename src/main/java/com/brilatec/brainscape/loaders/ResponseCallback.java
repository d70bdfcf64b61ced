/*
 * Turns a Retrofit reply into the state of an AsyncRequest. On success it reads the raw body,
 * ungzipping it when the headers say so, passes the text to parseResponse, records the HTTP
 * status, runs processBody and notifies the listener. On failure it sets statusCode to 1 and
 * notifies. The listener is called on every path, so it must check statusCode itself.
 */
package com.brilatec.brainscape.loaders;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

final class ResponseCallback implements Callback {

    final AsyncRequest task;


    ResponseCallback(AsyncRequest task) {
        this.task = task;
    }

    @Override
    public void success(Object o, Response response) {

        // The callback is typed for Response, so the converted value is the response itself.
        Response r = (Response) o;


        StringBuilder bodyBuilder = new StringBuilder();

        try {
            boolean isZipped = false;

            for (Header header : response.getHeaders()) {

                if (header.getName() != null && header.getName().toLowerCase().equals("content-encoding") && header.getValue() != null && header.getValue().toLowerCase().equals("gzip")) {
                    isZipped = true;
                    break;
                }

            }
            BufferedReader reader;
            if (isZipped) {

                GZIPInputStream gzipInputStream = new GZIPInputStream(response.getBody().in());

                reader = new BufferedReader(new InputStreamReader(gzipInputStream));
            } else {
                reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
            }

            String line;

            // Read Server Response
            try {
                // readLine drops line breaks, so a multi-line body arrives joined without them; a
                // read error keeps whatever was read before it.
                while ((line = reader.readLine()) != null) {
                    // Append server response in string
                    bodyBuilder.append(line);
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                reader.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // statusCode is set only after parseResponse returns; if that throws, 1 is recorded
        // instead, and processBody still runs.
        try {
            task.parseResponse(bodyBuilder.toString());
            task.statusCode = r.getStatus();
        } catch (Exception e) {
            task.statusCode = 1;
        }

        try {
            task.processBody();
        } catch (Exception e) {
            e.printStackTrace();
        }
        task.notifyListener();



    }

    @Override
    public void failure(RetrofitError retrofitError) {
        task.statusCode = 1;
        task.notifyListener();
    }
}
