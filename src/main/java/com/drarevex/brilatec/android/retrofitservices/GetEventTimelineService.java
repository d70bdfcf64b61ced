/*
 * Loads one page of an event's posts, which mix status posts and polls, and keeps cursor ids for
 * paging toward newer or older items. The constructors choose which cursor fields start filled.
 * execute picks the "timeline" or "feed" endpoint and sends the query JSON built by
 * addParamsRestClient. parseResponse builds EventPostItem objects and moves the cursors. A caller
 * can read the cursors back through the getters after a load to set up the next page request.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventPostItem;
import com.drarevex.brilatec.android.data.EventPostType;
import com.drarevex.brilatec.android.data.PollAnswer;
import com.drarevex.brilatec.android.data.PostType;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventTimelineInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventTimelineService extends AbstractService {

	/**
	 * Page size, sent as "limit" in every query.
	 */
	public final static int LIMIT = 8;

	/**
	 * Empty means no cursor. sinceStatusId and sincePollId track the newer end, and the Past
	 * fields track the older end.
	 */
	private String sinceId = "";
	private String sinceStatusIdPast = "";
	private String sincePollIdPast = "";
	private String sinceStatusId = "";
	private String sincePollId = "";
	private ArrayList<EventPostItem> timeline;
	private String eventId;
	private String sessionId;
	/**
	 * 1 selects the "timeline" endpoint; any other value, including the default 0, selects "feed".
	 */
	int caller;
	boolean future;
	
	public GetEventTimelineService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}

	public GetEventTimelineService(Context applicationContext, String eventId,
			String sinceId, int caller) {
		super(applicationContext);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.caller = caller;
	}
	
	public GetEventTimelineService(Context applicationContext, String eventId,
			String sinceId, int caller,boolean future) {
		super(applicationContext);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.caller = caller;
		this.future=future;
	}
	
	/**
	 * future decides which pair of fields receives the ids. For example, passing "s9" and "p4"
	 * with future false fills sinceStatusIdPast="s9" and sincePollIdPast="p4", leaving the newer
	 * cursors empty.
	 */
	public GetEventTimelineService(Context applicationContext, String eventId,
			String sinceStatusId,String sincePollId,
			boolean future) {
		super(applicationContext);
		this.eventId = eventId;
		
		if(future)
		{
		this.sinceStatusId = sinceStatusId;
		this.sincePollId= sincePollId;
		}
		else
		{
			this.sinceStatusIdPast = sinceStatusId;
			this.sincePollIdPast= sincePollId;
		}
		this.future=future;
	}
	
	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		String call;
		GetEventTimelineInterface timelinecall = ServiceGenerator.createService(GetEventTimelineInterface.class, context);
		if(caller==1) {
			 call="timeline";
		}
		else {
			call="feed";
		}
		timelinecall.getTimeline(eventId, call, addParamsRestClient(), callback);
	}

	/**
	 * Builds {"session":{"id":...},"query":{...}}, adding the session only when one was set. For
	 * each kind of post, the newer cursor wins over the past one. A direction is added only when
	 * it matches future. For example, with future false and sinceStatusIdPast "s9", the query is
	 * {"sinceStatusId":"s9","direction":"past","limit":8}.
	 */
	protected String addParamsRestClient() {
		
		
		JSONObject dataObject = new JSONObject();
		JSONObject queryObject = new JSONObject();
		
		try {
			
			if (!UtilFunctions.stringIsEmpty(sinceStatusId)) {
				queryObject.put("sinceStatusId", sinceStatusId);
				if(future)
					queryObject.put("direction", "future");
			}
			else if(!UtilFunctions.stringIsEmpty(sinceStatusIdPast))
			{
				queryObject.put("sinceStatusId", sinceStatusIdPast);
				if(!future)
					queryObject.put("direction", "past");
			}
			if (!UtilFunctions.stringIsEmpty(sincePollId)) {
				queryObject.put("sincePollId", sincePollId);
				if(future)
					queryObject.put("direction", "future");
			}
			else if(!UtilFunctions.stringIsEmpty(sincePollIdPast))
			{
				queryObject.put("sincePollId", sincePollIdPast);
				if(!future)
					queryObject.put("direction", "past");
			}
			// The sinceId cursor from the older constructors is sent as is. It adds
			// "direction":"future" only when future is true, and put replaces any earlier
			// direction value.
			if(!UtilFunctions.stringIsEmpty(sinceId)) {
				queryObject.put("sinceId", sinceId);
				if(future)
					queryObject.put("direction", "future");
			}
			
			queryObject.put("limit", LIMIT);

			// The session is included only if setSessionId was called with a non-empty id before
			// execute.
			if (UtilFunctions.stringIsNotEmpty(sessionId)) {
				JSONObject session = new JSONObject();
				session.put("id", sessionId);
				dataObject.put("session", session);
			}
			dataObject.put("query", queryObject);
		} catch (JSONException e) {

		}
		return dataObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		// A newer-items load clears the newer cursors so the first status and first poll of this
		// response become the new ones. A kind the response holds none of keeps its old cursor.
		String previousPollId = sincePollId;
		String previousStatusId = sinceStatusId;
		if(future)
			sincePollId = sinceStatusId = "";
		// A missing "statuses" key throws, and the timeline stays unset.
		JSONArray statusArray = responseData.getJSONArray("statuses");
		timeline = new ArrayList<EventPostItem>();

		int len = statusArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject status = statusArray.getJSONObject(i);
			int type = status.getInt("type");
			// Types that fromVal maps to null are skipped entirely, and they do not move any
			// cursor.
			EventPostType feedType = EventPostType.fromVal(type);
			EventPostItem item = null;
			if (feedType != null) {
				String statusId = status.getString("id");
				String time = status.getString("createdAt");
		
				if (feedType.equals(EventPostType.POLL)) {
				
					// The newer cursor takes the first poll in response order, but only while it
					// is empty. The past cursor is overwritten by every poll, so it ends on the
					// last one. For example, polls p7, p5 and p3 in a future load give sincePollId
					// p7 and sincePollIdPast p3.
					if(sincePollId.equals(""))
					sincePollId = statusId;
					sincePollIdPast=statusId;
					String name = status.getString("name");
					String description = status.getString("description");
					int hitsCount = status.getInt("hitsCount");

					JSONArray answersArray = status.getJSONArray("options");

					JSONObject userObject = status.getJSONObject("createdBy");
					User user = JSONParser.parseUser(userObject);

					ArrayList<PollAnswer> answers = new ArrayList<PollAnswer>();
					// Becomes true if any option reports isChosen for the current user.
					boolean isAnsweredByMe=false;
					int answersLen = answersArray.length();
					for (int j = 0; j < answersLen; j++) {
						JSONObject answerObject = answersArray
								.getJSONObject(j);
						String answerId = answerObject.getString("id");
						String answerName = answerObject.getString("name");
						JSONObject answerStats = answerObject
								.getJSONObject("stats");
						int answerHitsCount = answerStats
								.getInt("hitsCount");
						int answerPercentage = answerStats
								.getInt("percentage");

						// Every option must carry a "user" object with "isChosen", or the whole
						// parse throws.
						JSONObject u = answerObject.getJSONObject("user");
						boolean chosenByMe = u.getBoolean("isChosen");
						if(chosenByMe==true)
							isAnsweredByMe=true;
						PollAnswer answer = new PollAnswer(answerId,
								answerName, answerHitsCount, answerPercentage);
						answer.setChosenByMe(chosenByMe);
						answers.add(answer);
					}

					item = new EventPostItem(statusId, name, description,
							hitsCount, time, answers, feedType);
					// Passing null as the fallback lets absence be detected. If "imgObj" is also
					// present, its "large" value replaces this image, even when "large" is "".
					String image = status.optString("image", null);
					if (image != null) {
						item.setImage(image);
					}

					
					JSONObject imageObject = status
							.optJSONObject("imgObj");
					if (imageObject != null) {
						String imageLargeUrl = imageObject
								.optString("large");

						item.setImage(imageLargeUrl);
					}
					
					item.setOwner(user);
					item.setAnsweredByMe(isAnsweredByMe);
				} else 
				{
					// Same cursor rule as for polls: the first status in the response fills an
					// empty newer cursor, and the last one becomes the past cursor.
					if(sinceStatusId.equals(""))
					sinceStatusId = statusId;
					sinceStatusIdPast=statusId;
					String feedText = status.getString("text");
					// The integer "social" is mapped to a PostType through fromVal.
					int social = status.getInt("social");

					JSONObject userObject = status.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);

					item = new EventPostItem(statusId, user, feedText, time,
							feedType);
					item.setPostType(PostType.fromVal(social));
					
		
					// Status posts read "image" as an object with small and large URLs, whereas
					// polls read it as a plain string.
					JSONObject imageObject = status
							.optJSONObject("image");
					if (imageObject != null) {
						String imageSmall = imageObject
								.optString("small");
						String imageLarge = imageObject
								.optString("large");
						item.setImageSmall(imageSmall);
						item.setImageLarge(imageLarge);
					}

					

				}
				
				JSONObject sessionObject = status
						.optJSONObject("session");
				// This applies to both polls and statuses. When a session object is present, its
				// "id" and "name" are required.
				if (sessionObject != null) {
					String sessionId = sessionObject.getString("id");
					String sessionName = sessionObject.getString("name");

			

					item.setSessionId(sessionId);
					item.setSessionName(sessionName);
				}

				if (item != null)
					timeline.add(item);
			}
		}
		if(future) {
			if(sincePollId.equals(""))
				sincePollId = previousPollId;
			if(sinceStatusId.equals(""))
				sinceStatusId = previousStatusId;
		}
	}

	
	/**
	 * Null until parseResponse has run, and replaced on each parse.
	 */
	public ArrayList<EventPostItem> getEventTimeline() {
		return timeline;
	}

	/**
	 * Reading the cursors after a load lets the caller pass them to the four-argument constructor
	 * for the next page in either direction.
	 */
	public String getSinceStatusId() {
		return sinceStatusId;
	}

	public void setSinceStatusId(String sinceStatusId) {
		this.sinceStatusId = sinceStatusId;
	}

	public String getSincePollId() {
		return sincePollId;
	}

	public void setSincePollId(String sincePollId) {
		this.sincePollId = sincePollId;
	}

	public String getSinceStatusIdPast() {
		return sinceStatusIdPast;
	}

	public void setSinceStatusIdPast(String sinceStatusIdPast) {
		this.sinceStatusIdPast = sinceStatusIdPast;
	}

	public String getSincePollIdPast() {
		return sincePollIdPast;
	}

	public void setSincePollIdPast(String sincePollIdPast) {
		this.sincePollIdPast = sincePollIdPast;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
