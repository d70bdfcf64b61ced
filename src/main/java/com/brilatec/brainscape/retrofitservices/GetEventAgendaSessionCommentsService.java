/*
 * Fetches the comments on one agenda session and turns them into EventPostItem objects. execute
 * calls getAgendaSessionComments with the event and session ids. The reply is a top-level array,
 * so getResponseObject wraps it in a JSONArrayResponse for parseResponse. Entries whose numeric
 * type has no EventPostType are dropped.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.EventPostType;
import com.brilatec.brainscape.data.PostType;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionCommentsService extends AbstractService {

    private String eventId;
    private String sessionId;
    /**
     * Stays null if the reply array is null. Otherwise it is rebuilt on every parse.
     */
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
        GetEventAgendaPreviewInterface sessionCommentscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        sessionCommentscall.getAgendaSessionComments(eventId, sessionId, callback);
    }

    @Override
    protected void parseResponse ()throws JSONException, ParseException {
        JSONArray commentsArray = jsonResponse.getArrayData();
        if(commentsArray != null) {
            comments = new ArrayList<>();
            int commentsLen = commentsArray.length();
            for (int k = 0; k < commentsLen; k++) {
                JSONObject status = commentsArray.getJSONObject(k);
                // EventPostType.fromVal returning null is how unknown comment types are filtered
                // out. In that case none of the other fields of the entry are read.
                int type = status.getInt("type");
                EventPostType feedType = EventPostType.fromVal(type);
                if (feedType != null) {
                    // id, text, createdAt, social and user are required through getString, getInt
                    // and getJSONObject. Any one missing throws JSONException and stops the parse
                    // of all remaining comments.
                    String statusId = status.getString("id");
                    String feedText = status.getString("text");
                    String time = status.getString("createdAt");
                    int social = status.getInt("social");

                    JSONObject userObject = status.getJSONObject("user");

                    User user = JSONParser.parseUser(userObject);
                    EventPostItem item = new EventPostItem(statusId, user, feedText, time, feedType);

                    // The numeric "social" value goes through PostType.fromVal and is stored as
                    // the item's post type.
                    item.setPostType(PostType.fromVal(social));
                    // The image is optional. When it is present, both "small" and "large" are
                    // required.
                    JSONObject imageObject = status.optJSONObject("image");
                    if (imageObject != null) {
                        String imageSmall = imageObject.getString("small");
                        String imageLarge = imageObject.getString("large");
                        item.setImageSmall(imageSmall);
                        item.setImageLarge(imageLarge);
                    }

                    if(item != null) {
                        comments.add(item);
                    }

                }
            }
        }

    }

    public ArrayList<EventPostItem> getSessionComments() {
        return comments;
    }
}
