/*
 * Builds a JSON query for an event's feed or timeline, sends it through CachingLoader's callback,
 * and parses the returned statuses and polls into Posts. The constructors choose the feed type and
 * the paging markers, and buildQuery turns those markers into the query that load sends.
 * parsePayload fills the list and also moves the markers to the first and last ids of the page.
 * The marker getters give values that can be passed to the marker constructor. setSessionId must
 * be called before load for the session to be part of the query.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.model.ShareType;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventTimelineInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TimelineLoader extends CachingLoader {

	private ArrayList<Post> statuses;
	private String sinceId = "";
	private String eventId;
	/**
	 * Paging direction; in parsePayload it also decides whether the future markers are reset.
	 */
	boolean future;
	private String pastStatusId = "";
	private String pastPollId = "";
	private String futureStatusId = "";
	private String futurePollId = "";
	/**
	 * A value of 1 sends "timeline"; any other value, including the default 0, sends "feed".
	 */
	int feedType;
	private String sessionId;

	public TimelineLoader(Context context, String eventId) {
		super(context);
		this.eventId = eventId;
	}

	public TimelineLoader(Context context, String eventId, String sinceId, int feedType) {
		super(context);
		this.eventId = eventId;
		this.sinceId = sinceId;
		this.feedType = feedType;
	}

	public TimelineLoader(Context context, String eventId, String futureStatusId, String futurePollId, boolean future) {
		super(context);
		this.eventId = eventId;
		// The two ids go to the future pair or the past pair according to the flag, and the other
		// pair stays empty.
		if(future){
			this.futureStatusId = futureStatusId;
			this.futurePollId = futurePollId;	
		}else {
			this.pastStatusId = futureStatusId;
			this.pastPollId = futurePollId;
		}
		this.future = future;
	}

	public TimelineLoader(Context context, String eventId, String sinceId,
			boolean future) {
		super(context);
		this.eventId = eventId;
		this.sinceId = sinceId;
		// This constructor always asks for the timeline rather than the feed.
		this.feedType = 1;
		this.future = future;
	}

	@Override
	protected final void wrapPayload(String response) {
		payload = new ObjectResponse(response);
	}

	public final void load() {
		GetEventTimelineInterface readTimelineService = BrilatecClient
				.createService(GetEventTimelineInterface.class, context);
		String feedTypeToPass = "feed";
		if (feedType == 1) {
			feedTypeToPass = "timeline";
		}
		readTimelineService.getTimeline(eventId, feedTypeToPass,
				buildQuery(), callback);
	}

	/**
	 * With pastStatusId "s5", pastPollId "p3" and future false, the query holds sinceStatusId
	 * "s5", sincePollId "p3", direction "past" and limit 8, wrapped as {"query":{...}}. A future
	 * marker wins over a past marker of the same kind, and "direction" is written only when it
	 * agrees with the future flag.
	 */
	private String buildQuery() {
		JSONObject obj = new JSONObject();
		JSONObject queryObj = new JSONObject();
		try {
			if(!CommonUtils.isBlank(futureStatusId)){
				queryObj.put("sinceStatusId", futureStatusId);
				if(future){
					queryObj.put("direction", "future");	
				}
			} else if(!CommonUtils.isBlank(pastStatusId)){
				queryObj.put("sinceStatusId", pastStatusId);
				if(!future){
					queryObj.put("direction", "past");	
				}
			}
			if(!CommonUtils.isBlank(futurePollId)){
				queryObj.put("sincePollId", futurePollId);
				if(future){
					queryObj.put("direction", "future");	
				}
			}else if(!CommonUtils.isBlank(pastPollId)){
				queryObj.put("sincePollId", pastPollId);
				if(!future){
					queryObj.put("direction", "past");	
				}
			}
			if(!CommonUtils.isBlank(sinceId)){
				queryObj.put("sinceId", sinceId);
				if(future){
					queryObj.put("direction", "future");	
				}
			}
			// Every request asks for at most 8 entries.
			queryObj.put("limit", 8);
			if(CommonUtils.isNotNullOrBlank(sessionId)){
				JSONObject objId = new JSONObject();
				objId.put("id", sessionId);
				obj.put("session", objId);
			}
			obj.put("query", queryObj);
		} catch (JSONException e) {
		}
		// A JSONException while building is dropped, and whatever was put before it is still
		// returned.
		return obj.toString();
	}

	@Override
	protected final void parsePayload() throws JSONException {
		JSONObject data = payload.getObject();
		// Cleared so that the first status and the first poll of this page become the new future
		// markers. Without future, the old future markers are kept unless they are empty.
		if (future) {
			futurePollId = "";
			futureStatusId = "";
		}
		JSONArray statusArray = data.getJSONArray("statuses");
		statuses = new ArrayList<Post>();
		JSONObject obj;
		for (int i = 0, l = statusArray.length(); i < l; i++) {
			obj = statusArray.getJSONObject(i);
			PostType type = PostType
					.fromCode(obj.getInt("type"));
			// Codes that fromCode does not map give null, and that element is skipped without
			// touching any marker.
			if (type != null) {
				String statusId = obj.getString("id");
				String ago = obj.getString("createdAt");
				Post status;
				if (type.equals(PostType.POLL)) {
					if(futurePollId.equals("")){
						futurePollId = statusId;
					}
					// Overwritten for every poll, so it ends as the page's last poll id: polls p9
					// then p7 give future p9 (after a reset) and past p7.
					pastPollId = statusId;
					String name = obj.getString("name");
					String description = obj.getString("description");
					int votesCount = obj.getInt("hitsCount");
					JSONArray options = obj.getJSONArray("options");
					Avatar avatar = JsonMapper
							.parseUser(obj.getJSONObject("createdBy"));
					ArrayList<PollOption> pollOptions = new ArrayList<PollOption>();
					boolean hasChosen = false;
					for (int j = 0, len = options.length(); j < len; j++) {
						JSONObject optionJson = options.getJSONObject(j);
						String optionId = optionJson.getString("id");
						String optionName = optionJson.getString("name");
						JSONObject stats = optionJson.getJSONObject("stats");
						int optionVotesCount = stats.getInt("hitsCount");
						int percentage = stats.getInt("percentage");
						boolean isChosen = optionJson.getJSONObject("user")
								.getBoolean("isChosen");
						// Once any option is chosen, hasChosen stays true, and it marks the post
						// as pinned.
						hasChosen = isChosen ? true : hasChosen;
						PollOption option = new PollOption(optionId,
								optionName, optionVotesCount, percentage);
						option.setChosen(isChosen);
						pollOptions.add(option);

					}
					status = new Post(statusId, name, description,
							votesCount, ago, pollOptions, type);
					// The image key is required; when imgObj is present, its large url replaces
					// this caption.
					String imageUrl = obj.getString("image");
					if (imageUrl != null)
						status.setCaption(imageUrl);
					JSONObject imgObj = obj.optJSONObject("imgObj");
					if (imgObj != null)
						status.setCaption(imgObj.optString("large"));
					status.setAuthor(avatar);
					status.setPinned(hasChosen);
				} else {
					if(futureStatusId.equals("")){
						futureStatusId = statusId;
					}
					pastStatusId = statusId;
					String text = obj.getString("text");
					// The social code is mapped to a ShareType.
					int label = obj.getInt("social");
					
					Avatar avatar = JsonMapper
							.parseUser(obj.getJSONObject("user"));
					status = new Post(statusId, avatar, text, ago, type);
					status.setShareType(ShareType.fromCode(label));
					
					JSONObject imageObj = obj.optJSONObject("image");
					if(imageObj != null){
						String subImage = imageObj.optString("small");
						String mainImage = imageObj.optString("large");
						status.setSummary(subImage);
						status.setSubtitle(mainImage);
					}
				}
				// For either kind of post, an attached session supplies its id as the source name
				// and its name as the tag.
				JSONObject sourceSession = obj.optJSONObject("session");
				if (sourceSession != null) {
					String sessionId = sourceSession.getString("id");
					String sessionName = sourceSession.getString("name");
					status.setSourceName(sessionId);
					status.setTag(sessionName);
				}
				statuses.add(status);
			}
		}
	}

	public final ArrayList<Post> getStatuses() {
		return statuses;
	}

	public final String getFutureStatusId() {
		return futureStatusId;
	}

	public final String getFuturePollId() {
		return futurePollId;
	}

	public final String getPastStatusId() {
		return pastStatusId;
	}

	public final String getPastPollId() {
		return pastPollId;
	}

	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
