/*
 * Loads the comments posted on one session of an event and converts each one into a Post. The
 * reply is an array, and parseResponse keeps only entries whose numeric type PostType.fromCode
 * recognises. getComments returns the kept posts in server order.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.ShareType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetSessionComments extends CacheableRequest
{
	private String eventId, sessionId;
	private ArrayList<Post> comments;

	public GetSessionComments(Context context, String eventId, String sessionId)
	{
		super(context);
		this.eventId = eventId;
		this.sessionId = sessionId;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ArrayResponse(result);
	}

	public final void execute()
	{
		GetEventAgendaPreviewInterface gInterface = MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
		gInterface.getAgendaSessionComments(eventId, sessionId, callback);
	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		JSONArray array = parser.getArray();
		// A null array leaves comments null, so getComments can return null even after a parse.
		if (array != null)
		{
			comments = new ArrayList<Post>();
			for (int i = 0, len = array.length(); i < len; i++)
			{
				JSONObject object = array.getJSONObject(i);
				// Entries whose type code maps to null are skipped silently. For a kept entry,
				// every key read with a get method is required, so one malformed entry throws
				// JSONException and stops the whole parse.
				PostType type = PostType.fromCode(object.getInt("type"));
				if (type != null)
				{
					String id = object.getString("id");
					String text = object.getString("text");
					String time = object.getString("createdAt");
					int social = object.getInt("social");
					JSONObject userObject = object.getJSONObject("user");
					User user = JsonParser.parseUser(userObject);

					Post publication = new Post(id, user, text, time, type);
					// social is a numeric code, converted to the post's ShareType.
					publication.setShareType(ShareType.fromCode(social));
					JSONObject imageObject = object.optJSONObject("image");
					// The image object is optional. When it is present, both small and large are
					// required: small becomes the small image and large becomes the main image
					// URL.
					if (imageObject != null)
					{
						String small = imageObject.getString("small");
						String large = imageObject.getString("large");
						publication.setSmallImage(small);
						publication.setImageUrl(large);
					}
					comments.add(publication);
				}
			}
		}
	}

	public final ArrayList<Post> getComments()
	{
		return comments;
	}
}
