/*
 * Loads one week of calendar events and groups them by day. execute sends the week value.
 * parseResponse walks the calendar array and, for each day, builds EventBasic objects with parsed
 * start and end dates, image URLs, an address and optional coordinates. It wraps them with the
 * day's date string in an EventsInDay. IPUsed is read from every day, so once parsing ends it
 * holds the last day's value, or its earlier value if the array was empty.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventsInDay;
import com.drarevex.brilatec.android.data.LatLonPoint;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetCalendarInterface;
import com.drarevex.brilatec.android.util.ServerDateFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarService extends AbstractService {
    /**
     * Passed unchanged to getCalendar; this class never interprets it.
     */
    private int week;
    private ArrayList<EventsInDay> eventsInWeek;

    public boolean isIPUsed() {
        return IPUsed;
    }

    /**
     * Overwritten once per day inside parseResponse, which means only the final day's value is
     * kept; a missing key reads as false.
     */
    boolean IPUsed;

    public GetCalendarService(Context context, int week) {
        super(context);
        this.week=week;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetCalendarInterface calendarcall= ServiceGenerator.createService(GetCalendarInterface.class, context);
        calendarcall.getCalendar(week,callback);
    }



    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData=jsonResponse.getData();
        JSONArray calendarArray=responseData.getJSONArray("calendar");
        // A single formatter is reused for every start and end date parsed in this call.
        ServerDateFormat formatter=new ServerDateFormat();
        eventsInWeek=new ArrayList<EventsInDay>();
        int len=calendarArray.length();
        for(int i=0;i<len;i++) {
            JSONObject dayObject=calendarArray.getJSONObject(i);
            String date=dayObject.getString("date");
            JSONArray eventsArray=dayObject.getJSONArray("events");
            // The value is logged for each day under the tag IPUsed.
            IPUsed=dayObject.optBoolean("IPUsed");
            Log.i("IPUsed",IPUsed+"");
            ArrayList<EventBasic> events=new ArrayList<EventBasic>();
            int eventsLen=eventsArray.length();
            for(int j=0;j<eventsLen;j++) {
                JSONObject eventObject=eventsArray.getJSONObject(j);
                String id=eventObject.getString("id");
                String name=eventObject.getString("name");
                String start=eventObject.getString("startDate");
                String end=eventObject.getString("endDate");
                String coverImageThumb=eventObject.getString("coverImageThumb");
                // Turns escaped slashes into plain ones; for example, "a\/b.jpg" becomes
                // "a/b.jpg".
                coverImageThumb=coverImageThumb.replace("\\/","/");
                String coverimageUrl=eventObject.getString("coverImage");
                coverimageUrl=coverimageUrl.replace("\\/","/");
                // image is optional: optString gives "" when it is absent, so the replace still
                // works. coverImage and coverImageThumb are read with getString and throw if
                // missing.
                String imageUrl=eventObject.optString("image");
                imageUrl=imageUrl.replace("\\/","/");
                // If either date fails to parse, a ParseException is thrown and the whole week's
                // parse stops, leaving eventsInWeek partly filled.
                Date startDate=formatter.parse(start);
                Date endDate=formatter.parse(end);
                JSONObject locationObject=eventObject.optJSONObject("location");
                // The address is "" when there is no location object.
                String location=locationObject!=null ? locationObject.optString("address") : "";
                LatLonPoint geoPoint=null;
                if(locationObject!=null) {
                    // optDouble returns NaN for a missing or non-numeric value, so a point is
                    // created only when both are real numbers. For example, a lat with no long
                    // leaves geoPoint null.
                    double lat=locationObject.optDouble("lat");
                    double lon=locationObject.optDouble("long");
                    if(!Double.isNaN(lat)  && !Double.isNaN(lon))
                        geoPoint=new LatLonPoint(lat,lon);
                }
                EventBasic eventBasic=new EventBasic(id,name,startDate,endDate);
                eventBasic.setImageUrl(imageUrl);
                eventBasic.setCoverimageUrl(coverimageUrl);
                eventBasic.setCoverImageThumbUrl(coverImageThumb);
                eventBasic.setLocation(location);
                eventBasic.setLocationCoordinate(geoPoint);
                events.add(eventBasic);
            }
            // The day's date is kept as the raw server string; only event start and end dates are
            // parsed into Date.
            EventsInDay eventsInDay=new EventsInDay(date,events);
            eventsInWeek.add(eventsInDay);
        }
    }

    public ArrayList<EventsInDay> getEventsInWeek() {
        return eventsInWeek;
    }
}
