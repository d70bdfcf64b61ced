/*
 * Fetches one page of an event's exhibitors, optionally narrowed by a keyword, and turns the JSON
 * array reply into Exhibitor objects. execute builds a GetEventExhibitorsInterface through
 * ServiceGenerator and passes it this.callback. getResponseObject wraps the raw reply as a
 * JSONArrayResponse, and parseResponse reads that wrapper, so the wrap has to happen before
 * parsing. The parsed list is read back with getExhibtorsResult.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventExhibitorsService extends AbstractService {

    private String eventId;
    boolean previewMode;
    /**
     * The five-argument constructor leaves this null, which makes execute send the request without
     * a keyword.
     */
    String keyword;

    /**
     * Only parseResponse assigns this list, so it is null until a parse has run and is replaced by
     * a fresh list on each parse.
     */
    protected ArrayList<Exhibitor> exhibitors;

    int page;
    int perPage;


    public GetEventExhibitorsService(Context context, String eventId, boolean preiewMode, int page, int perPage) {
        super(context);
        this.eventId = eventId;
        this.previewMode = preiewMode;
        this.page = page;
        this.perPage = perPage;
    }

    public GetEventExhibitorsService(Context context, String eventId, boolean preiewMode,
                                     int page, int perPage, String keyword) {
        super(context);
        this.eventId = eventId;
        this.previewMode = preiewMode;
        this.page = page;
        this.perPage = perPage;
        this.keyword = keyword;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        // Picks the request overload by whether keyword passes UtilFunctions.stringIsNotEmpty;
        // otherwise no search term is sent.
        if (UtilFunctions.stringIsNotEmpty(keyword))
            exhibitorscall.getExhibitors(eventId, page, perPage, previewMode, keyword, this.callback);
        else
            exhibitorscall.getExhibitors(eventId, page, perPage, previewMode, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray exibitorsArray = jsonResponse.getArrayData();
        exhibitors = new ArrayList<>();
        int len = exibitorsArray.length();
        // Each array element must be a JSON object. Any other element makes getJSONObject throw
        // JSONException, and exhibitors keeps only the items added before it.
        for (int i = 0; i < len; i++) {
            JSONObject exibitorObject = exibitorsArray.getJSONObject(i);
            Exhibitor exhibitor = JSONParser.parseExhibitor(exibitorObject);
            exhibitors.add(exhibitor);
        }

    }

    public ArrayList<Exhibitor> getExhibtorsResult() {
        return this.exhibitors;
    }
}
