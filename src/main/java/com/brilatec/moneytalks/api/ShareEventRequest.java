/*
 * Shares an event as a post on that event, optionally with an image, through the same postToEvent
 * call as PostStatusRequest but with a body that adds a fixed type value. setImagePath must be
 * called before execute, which builds the file part. parseResponse reads nothing.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class ShareEventRequest extends CacheableRequest {

    String text, eventId;
    int shareToSocial;
    String imagePath;


    public ShareEventRequest(Context context, String eventId, String text, int shareToSocial) {
        super(context);
        this.text = text;
        this.eventId = eventId;
        this.shareToSocial = shareToSocial;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        if (StringUtil.isValidText(imagePath)) {
            // Checked when execute runs, so a path set afterwards is not sent; the file is
            // labelled "image/jpg" whatever it holds.
            TypedFile convertedImage = new TypedFile("image/jpg", new File(imagePath));
            rs.postToEvent(token, eventId, buildShareBody(), convertedImage, callback);
        }
        else
            rs.postToEvent(token, eventId, buildShareBody(), callback);
    }

    /**
     * Builds {"event":{"shareToSocial":n,"type":3},"text":text}; a null text drops the "text" key.
     */
    private String buildShareBody() {
        JSONObject out = new JSONObject();
        JSONObject userBody = new JSONObject();
        try {
            userBody.put("shareToSocial", shareToSocial);
            userBody.put("type", 3);
            out.put("event", userBody);
            out.put("text", text);
        } catch (JSONException e) {
        }

        return out.toString();
    }

    @Override
    protected final void parseResponse() {

    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
