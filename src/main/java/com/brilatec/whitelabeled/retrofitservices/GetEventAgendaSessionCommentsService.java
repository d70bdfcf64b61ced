/*
 * Fetches the comments on one agenda session and turns them into EventPostItem objects. execute
 * sends the event and session ids with the inherited callback, and getResponseObject wraps the
 * reply as a JSONArrayResponse, whose array parseResponse then reads. getSessionComments returns
 * null before parsing and also when the response carries no array.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.EventPostType;
import com.brilatec.whitelabeled.data.PostType;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.whitelabeled.util.JSONParser;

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
        this.eventId=eventId;
        this.sessionId=sessionId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse=new JSONArrayResponse(response);
    }

    public void execute(){

        GetEventAgendaPreviewInterface sessionCommentscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, this.context);
        sessionCommentscall.getAgendaSessionComments(eventId,sessionId,callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray commentsArray=jsonResponse.getArrayData();
        // A null array leaves comments null rather than empty.
        if(commentsArray!=null) {
            comments = new ArrayList<>();
            for (int k = 0, commentsLen = commentsArray.length(); k < commentsLen; k++) {
                JSONObject status = commentsArray.getJSONObject(k);
                int type=status.getInt("type");
                // EventPostType.fromVal maps the numeric type, and entries for which it returns
                // null are skipped without error.
                EventPostType feedType= EventPostType.fromVal(type);
                if(feedType!=null)
                {
                    // id, text, createdAt, social and user are required; any one missing throws
                    // JSONException and stops the parse of every remaining comment.
                    String statusId = status.getString("id");
                    String feedText = status.getString("text");
                    String time = status.getString("createdAt");
                    int social = status.getInt("social");

                    JSONObject userObject = status.getJSONObject("user");
                    User user = JSONParser.parseUser(userObject);
                    EventPostItem item=new EventPostItem(statusId,user,feedText,time,feedType);
                    item.setPostType(PostType.fromVal(social));

                    // The image is optional, but once present both "small" and "large" are
                    // required and read with getString.
                    JSONObject imageObject=status.optJSONObject("image");
                    if(imageObject!=null){
                        String imageSmall=imageObject.getString("small");
                        String imageLarge=imageObject.getString("large");
                        item.setImageSmall(imageSmall);
                        item.setImageLarge(imageLarge);
                    }

                    if(item!=null)
                    {
                        comments.add(item);
                    }
                }

            }
        }
    }

    public ArrayList<EventPostItem> getSessionComments(){
        return comments;
    }

}
