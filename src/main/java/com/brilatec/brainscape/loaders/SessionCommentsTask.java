/*
 * Loads the comments on one agenda session and turns each recognized entry into a Post with its
 * author, text, date, share type and optional image links. sendRequest issues the call with the
 * event and session ids, wrapPayload keeps the body as an ArrayResponse, and parsePayload builds
 * the list returned by getComments. Entries whose type code has no PostType are dropped.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.ShareType;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionCommentsTask extends CachingLoader {
    private String eventId;
    private String sessionId;
    private ArrayList<Post> comments;

    public SessionCommentsTask(Context context, String eventId, String sessionId) {
        super(context);
        this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ArrayResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context)
                .getAgendaSessionComments(
                        eventId,
                        sessionId,
                        callback);
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONArray eventsArray = payload.getArray();
        // When getArray gives null, comments is not reassigned, so getComments returns null on a
        // first parse.
        if (eventsArray != null) {
            comments = new ArrayList<>();


            int length = eventsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject eventObject = eventsArray.getJSONObject(i);


                // type is read for every entry and is required; a code that PostType.fromCode maps
                // to null skips the entry, so the list can be shorter than the array.
                PostType type = PostType.fromCode(eventObject.getInt("type"));
                if (type != null) {
                    // id, text, createdAt, social and user are required for kept entries and throw
                    // JSONException when missing.
                    String id = eventObject.getString("id");
                    String text = eventObject.getString("text");
                    String date = eventObject.getString("createdAt");
                    int shareType = eventObject.getInt("social");
                    Avatar author = JsonMapper.parseUser(eventObject.getJSONObject("user"));
                    Post post = new Post(id, author, text, date, type);
                    post.setShareType(ShareType.fromCode(shareType));

                    JSONObject previewObject = eventObject.optJSONObject("image");
                    // image is optional, but when present both small and large are required; the
                    // small link goes to the summary and the large to the subtitle.
                    if (previewObject != null) {
                        String preview = previewObject.getString("small");
                        String photo = previewObject.getString("large");
                        post.setSummary(preview);
                        post.setSubtitle(photo);
                    }
                    comments.add(post);
                }
            }
        }

    }

    public final ArrayList<Post> getComments() {
        return comments;
    }
}
