/*
 * Declares the Retrofit call for the calendar; daysCount goes in the query, so 7 gives POST
 * /event/calendar?daysCount=7.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.Query;

public interface GetCalendarInterface {

	@POST("/event/calendar")
	public void getCalendar(
			@Query("daysCount")int daysCount,
			Callback<Response> cb);
}
