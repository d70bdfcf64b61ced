/*
 * Fetches an event's exhibitor links, with a filter and a size limit, through CachingLoader's
 * callback and turns each array element into a Contact. wrapPayload treats the body as an array
 * response, and parsePayload builds the list that getLinks returns.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;
import android.text.Html;

import com.brilatec.brainscape.model.Contact;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.retrofitinterfaces.GetEventExhibitorsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExhibitorLinksLoader extends CachingLoader {

	int limit;
	String eventId;
	String filter;

	ArrayList<Contact> links;
	
	public ExhibitorLinksLoader(Context context, String eventId, int limit, String filter) {
		super(context);
		this.limit = limit;
		this.filter = filter;
		this.eventId = eventId;
	}

	@Override
	protected final void wrapPayload(String response) {
		payload = new ArrayResponse(response);
	}
	
	public final void load() {
		GetEventExhibitorsInterface service = BrilatecClient.createService(GetEventExhibitorsInterface.class, context); 
		
		// The shared callback parses the reply and notifies the listener; getLinks stays null
		// until a parse succeeds.
		service.getExhibitorLinks(eventId, filter, limit, callback);
	}

	@Override
	protected final void parsePayload() throws JSONException {
		// getInt and getString throw on a missing key, so one incomplete element fails the whole
		// parse and the base class sets status 1.
		JSONArray array = payload.getArray();
		links = new ArrayList<Contact>();
		JSONObject obj;
		for (int i = 0, l = array.length(); i < l; i++) {
			obj = array.getJSONObject(i);
			int id = obj.getInt("id");
			String name = obj.getString("name");
			String url = obj.getString("url");
			String unicode = obj.getString("iconUnicode");
			// fromHtml turns HTML entities in the icon field into the characters they stand for,
			// as "&amp;" becomes "&".
			String decodedString = Html.fromHtml(unicode).toString();
			String iconColor = obj.getString("iconColor");
			Contact link = new Contact(id);
			link.setName(name);
			// Kept as the details screen reads them: the colour as address, the icon as phone and
			// the URL as e-mail.
			link.setAddress(iconColor);
			link.setPhone(decodedString);
			link.setEmail(url);
			links.add(link);
		}
	}

	public final ArrayList<Contact> getLinks() {
		return links;
	}
}
