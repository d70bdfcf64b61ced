/*
 * Fetches the comments posted on one agenda session of an event. execute sends eventId and
 * sessionId. The reply is wrapped as a JSONArrayResponse, and parseResponse turns each element
 * into an EventPostItem. Each item carries its author, text, creation time, feed type, social post
 * type and an optional image.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.PostType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionCommentsService extends AbstractService {

    private String eventId;
    private String sessionId;
    private ArrayList<EventPostItem> comments;

    public GetEventAgendaSessionCommentsService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
        this.eventId = eventId;
        this.sessionId = sessionId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface sessionCommentscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);
        sessionCommentscall.getAgendaSessionComments(eventId,sessionId, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray commentsArray = jsonResponse.getArrayData();
        // When the response holds no array, comments stays null instead of becoming empty, so
        // getSessionComments returns null.
        if(commentsArray!=null){
            comments = new ArrayList<>();
            int commentsLen = commentsArray.length();
            for(int k=0;k<commentsLen;k++){
                JSONObject status = commentsArray.getJSONObject(k);
                int type = status.getInt("type");
                // Elements whose type EventPostType.fromVal maps to null are skipped without
                // failing the parse.
                EventPostType feedType = EventPostType.fromVal(type);
                if(feedType==null){
                    continue;
                }
                // id, text, createdAt, social and user are required. A missing one throws
                // JSONException and abandons the remaining elements.
                String statusId = status.getString("id");
                String feedText = status.getString("text");
                String time = status.getString("createdAt");
                int social = status.getInt("social");
                JSONObject userObject = status.getJSONObject("user");
                User user = JSONParser.parseUser(userObject);
                EventPostItem item = new EventPostItem(statusId,user,feedText,time,feedType);
                // social is converted on its own with PostType.fromVal, separately from the feed
                // type used in the constructor.
                item.setPostType(PostType.fromVal(social));
                // The image is optional, but when it is present both "small" and "large" must
                // exist, or getString throws.
                JSONObject imageObject = status.optJSONObject("image");
                if(imageObject!=null){
                    String imageSmall = imageObject.getString("small");
                    String imageLarge = imageObject.getString("large");
                    item.setImageSmall(imageSmall);
                    item.setImageLarge(imageLarge);
                }

                if(item!=null)
                comments.add(item);

            }
        }


    }

    /**
     * Null before parseResponse runs or when no array came back. Because unknown types are
     * skipped, the list can be shorter than the response array.
     */
    public ArrayList<EventPostItem> getSessionComments(){
        return comments;
    }

}
