/*
 * Loads one page of an event's exhibitors and turns each array entry into an Exhibitor through
 * JSONParser. The reply body is a top-level JSON array, so it is wrapped as a JSONArrayResponse
 * rather than a JSONResponse. execute() picks between two interface overloads depending on whether
 * a search keyword was given. parseResponse builds a list from jsonResponse, and
 * getExhibtorsResult returns null until that has run.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventExhibitorsInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventExhibitorsService extends AbstractService {

    private String eventId;
    protected ArrayList<Exhibitor> exhibitors;
    boolean previewMode;
    int page;
    int perPage;
    String keyword;

    public GetEventExhibitorsService(Context _context, String _eventId, boolean previewMode,int page,int perPage) {
        super(_context);
        this.eventId = _eventId;
        this.previewMode = previewMode;
        this.page = page;
        this.perPage = perPage;


    }
    /**
     * Only this constructor sets keyword; the other leaves it null.
     */
    public GetEventExhibitorsService(Context _context, String _eventId, boolean previewMode,int page,int perPage,String keyword) {
        super(_context);
        this.eventId = _eventId;
        this.previewMode = previewMode;
        this.page = page;
        this.perPage = perPage;
        this.keyword=keyword;


    }

    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONArrayResponse(responseText);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        // The keyword overload is used only when UtilFunctions.stringIsNotEmpty accepts keyword.
        // Otherwise the request carries only page, perPage and previewMode.
        if (UtilFunctions.stringIsNotEmpty(keyword))
            exhibitorscall.getExhibitors(eventId,page,perPage,previewMode,keyword,callback);
        else
        exhibitorscall.getExhibitors(eventId,page,perPage,previewMode,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray exibitorsArray = jsonResponse.getArrayData();
        // A new list is made on every parse, so an earlier page's results are replaced, not added
        // to.
        exhibitors = new ArrayList<Exhibitor>();
        Exhibitor exhibitor;
        int len = exibitorsArray.length();
        for(int i=0;i< len;i++){
            JSONObject exibitorObject = exibitorsArray.getJSONObject(i);
            exhibitor = JSONParser.parseExhibitor(exibitorObject);
            exhibitors.add(exhibitor);
        }
    }
    public ArrayList<Exhibitor> getExhibtorsResult(){
        return exhibitors;
    }
}
