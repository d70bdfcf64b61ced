/*
 * Creates a ticket order for an event and reads back its numeric id. The constructors take a map
 * from ticket type id to ticket count, plus an optional promo code. addParamsRestClient serializes
 * these into a JSON body wrapped in TypedJsonString, and execute sends that body with the event id
 * and the inherited callback. getResponseObject wraps the reply as a JSONResponseV2, and
 * parseResponse stores its data "id" in orderId for getOrderId.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponseV2;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class GetTicketsOrderIdService extends AbstractServiceV2{

    /**
     * Key is the ticket type id, value is the number of tickets. The map is held by reference, so
     * changes made before execute appear in the body.
     */
    HashMap<Integer,Integer>orders;
    String eventId;
    int orderId;
    /**
     * Stays null with the three-argument constructor, so no promocode key is sent.
     */
    String promocode;

    public GetTicketsOrderIdService(Context applicationContext, String eventId, HashMap<Integer,Integer> orders) {
        super(applicationContext);
        this.eventId = eventId;
        this.orders = orders;
    }
    public GetTicketsOrderIdService(Context applicationContext, String eventId, HashMap<Integer,Integer> orders,String promocode) {
        super(applicationContext);
        this.eventId = eventId;
        this.orders = orders;
        this.promocode=promocode;
    }

    /**
     * Overrides only the MIME type, so the string body goes out labelled application/json.
     */
    public class TypedJsonString extends TypedString {

        public TypedJsonString(String body) {
            super(body);
        }

        @Override
        public String mimeType() {
            return "application/json";
        }}


    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponseV2(response);
    }

    public void execute() {
        GetEventsInterface getEventTickets = ServiceGenerator.createService(GetEventsInterface.class,context);
        getEventTickets.GetEventTicketsOrderId(eventId,addParamsRestClient(),callback);

    }

    protected TypedInput addParamsRestClient() {
        JSONObject requestObject = new JSONObject();

        JSONArray part = new JSONArray();

        try {
            // One object per map entry, in HashMap iteration order. For example, {3=2, 7=1} yields
            // [{"ticketTypeId":3,"noOfTickets":2},{"ticketTypeId":7,"noOfTickets":1}] in some
            // order.
            for(Map.Entry<Integer,Integer>entry:orders.entrySet())
            {
                JSONObject orderObject = new JSONObject();
                orderObject.put("ticketTypeId",entry.getKey());
                orderObject.put("noOfTickets",entry.getValue());
                part.put(orderObject);
            }

            requestObject.put("tickets", part);
            // The promocode key is added only when UtilFunctions.stringIsNotEmpty accepts the
            // code.
            if (UtilFunctions.stringIsNotEmpty(promocode)){
                requestObject.put("promocode",promocode);
            }
        } catch (JSONException e) {

        }
        return new TypedJsonString(requestObject.toString());
    }

    protected void parseResponse() throws JSONException, ParseException {
        // getInt throws if "id" is missing or not numeric. orderId then keeps its previous value,
        // which is 0 before any successful parse.
        orderId = jsonResponse.getData().getInt("id");
    }

    public int getOrderId() {
        return orderId;
    }
}
