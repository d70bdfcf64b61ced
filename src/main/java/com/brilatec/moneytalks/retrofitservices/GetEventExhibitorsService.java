/*
 * Loads one page of an event's exhibitors, optionally filtered by a keyword, and turns the array
 * response into a list of Exhibitor objects. execute uses the keyword overload of getExhibitors
 * only when StringUtil.isValidText accepts the keyword; otherwise it sends eventId, page, perPage
 * and previewMode alone. parseResponse reads the array that getResponseObject wraps as a
 * JSONArrayResponse and passes each element to JSONParser.parseExhibitor. getExhibtorsResult
 * returns null until a parse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Exhibitor;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventExhibitorsService extends AbstractService  {
    private String eventId;
    boolean previewMode;
    int page;
    int perPage;
    String keyword;
    protected  ArrayList<Exhibitor> exhibitors;

    /**
     * This constructor leaves keyword null.
     */
    public GetEventExhibitorsService(Context applicationContext ,String eventId,boolean previewMode, int page,
                                     int perPage) {
        super(applicationContext);
        this.eventId=eventId;
        this.previewMode=previewMode;
        this.page=page;
        this.perPage=perPage;
    }
    public GetEventExhibitorsService(Context applicationContext ,String eventId,boolean previewMode, int page,
                                     int perPage,String keyword) {
        super(applicationContext);
        this.eventId=eventId;
        this.previewMode=previewMode;
        this.page=page;
        this.perPage=perPage;
        this.keyword=keyword;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {

        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        if( StringUtil.isValidText(keyword))
            exhibitorscall.getExhibitors(eventId, page, perPage, previewMode, keyword,callback);
        else
        exhibitorscall.getExhibitors(eventId, page, perPage,previewMode, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONArray exibitorsArray = jsonResponse.getArrayData();

        // Each parse starts a fresh list, so an empty array yields an empty list rather than null.
        // If an element fails to parse, the list keeps only the exhibitors added before the
        // failure.
        exhibitors = new ArrayList<Exhibitor>();
        int len = exibitorsArray.length();

        for (int i = 0; i < len; i++ ) {

            JSONObject exibitorObject = exibitorsArray.getJSONObject(i);
            Exhibitor exhibitor = JSONParser.parseExhibitor(exibitorObject);
            exhibitors.add(exhibitor);

        }

    }
    public ArrayList<Exhibitor> getExhibtorsResult() {
        return exhibitors;
    }
}
