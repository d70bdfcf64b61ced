/*
 * Sends a request to create a poll on an event and rebuilds the created poll locally from the
 * server's reply. Callers construct it with the event id and poll name, set the share flag,
 * description, image path and options, and then call execute. execute turns those fields into a
 * JSON body; it also attaches a JPEG file when an image path is set. createParser wraps the raw
 * reply as an object response, which parseResponse reads to build a Publication. The options list
 * must be set before execute, because buildPollJson iterates over it.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Publication;
import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.ServerDateFormat;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class CreatePoll extends CacheableRequest
{

	private String eventId;
	/**
	 * Built in parseResponse from the server's poll id and option ids, combined with this
	 * request's own name, description and image path.
	 */
	private Publication poll;
	private int shareToSocial;
	private String description;
	private String imagePath;
	private ArrayList<String> options;
	private String pollName;

	public final void setShareToSocial(int shareToSocial)
	{
		this.shareToSocial = shareToSocial;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public final void setOptions(ArrayList<String> options)
	{
		this.options = options;
	}

	public CreatePoll(Context context, String eventId, String pollName)
	{
		super(context);
		this.eventId = eventId;
		this.pollName = pollName;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetEventsInterface gInterface = MainApiFactory.createService(GetEventsInterface.class, context);
		// An image path that passes isValidText selects the multipart overload, which sends the
		// file as image/jpg alongside the JSON; otherwise only the JSON body is sent.
		if (StringUtil.isValidText(imagePath))
		{
			File imageFile = new File(imagePath);
			TypedFile typedFile = new TypedFile("image/jpg", imageFile);
			gInterface.createPoll(eventId, buildPollJson(), typedFile, callback);
		}
		else
		{
			gInterface.createPoll(eventId, buildPollJson(), callback);
		}
	}

	/**
	 * Produces, for example,
	 * {"shareToSocial":1,"name":"Lunch?","options":[{"name":"Yes"},{"name":"No"}]}; description is
	 * added only when it is valid text.
	 */
	private String buildPollJson()
	{
		JSONObject pollObj = new JSONObject();

		try
		{
			pollObj.put("shareToSocial", shareToSocial);
			pollObj.put("name", pollName);
			if (StringUtil.isValidText(description))
				pollObj.put("description", description);

			JSONArray optionsArr = new JSONArray();
			for (String option : options)
			{
				JSONObject optionObj = new JSONObject();
				optionObj.put("name", option);
				optionsArr.put(optionObj);
			}
			pollObj.put("options", optionsArr);
		}
		catch (JSONException e)
		{
		}

		return pollObj.toString();

	}

	@Override
	protected final void parseResponse() throws JSONException
	{
		JSONObject object = parser.getObject().getJSONObject("poll");
		String id = object.getString("id");

		JSONArray optionsArr = object.getJSONArray("options");

		// Each returned option becomes a PollAnswer built from the server's id and name, with both
		// numeric arguments set to 0.
		ArrayList<PollAnswer> pollOptions = new ArrayList<PollAnswer>();
		int len = optionsArr.length();
		for (int i = 0; i < len; i++)
		{
			JSONObject optionObj = optionsArr.getJSONObject(i);

			String optionId = optionObj.getString("id");
			String optionName = optionObj.getString("name");

			PollAnswer pollOption = new PollAnswer(optionId, optionName, 0, 0);
			pollOptions.add(pollOption);
		}

		// The creation time is the device's current time formatted with ServerDateFormat, not a
		// value from the response; the author is the current user and the caption holds the local
		// image path.
		Date date = Calendar.getInstance().getTime();
		ServerDateFormat df = new ServerDateFormat();
		poll = new Publication(id, pollName, description, df.format(date), pollOptions);
		poll.setAuthor(currentUser);
		poll.setCaption(imagePath);

	}
}
