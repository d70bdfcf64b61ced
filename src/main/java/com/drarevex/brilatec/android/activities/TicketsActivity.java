/*
 * Lists the tickets of the event passed in the "event-details" extra. It fetches them with
 * GetEventTicketsService on create, and again each time a promo code is applied from the list
 * footer. Each fetch replaces ticketsService and attaches a listener that hides the loading
 * indicator, then either builds a fresh TicketsListAdapter from the result on status 0 or shows a
 * toast. Tapping a ticket opens the registration page in a browser, logs the purchase to Flurry
 * and Google Analytics, and records an approval status that onActivityResult returns to the
 * caller. A banner above the list shows the user's existing ticket state.
 */
package com.drarevex.brilatec.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.adapter.TicketsListAdapter;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.retrofitservices.GetEventTicketsService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows all tickets for the selected event
 */
public class TicketsActivity extends KitkatStatusBarActivity implements ApplicationConstants{

	/**
	 * Replaced on every fetch. The finish listeners read the instance they were attached to.
	 */
	GetEventTicketsService ticketsService;
	/**
	 * Last ticket list stored by a fetch. startLoading also reads it and shows the dialog only
	 * while this is still null.
	 */
	private ArrayList<Ticket> tickets;
	/**
	 * Spinner inside the action bar item, assigned in onCreateOptionsMenu. Once an adapter exists
	 * it is used instead of the blocking dialog.
	 */
	ProgressBar actionprogressBar;
	TextView tv;
	TicketsListAdapter adapter;
	private ListView mListView;
	private ProgressDialog dialog;
	private String eventId;
	/**
	 * Request code that onActivityResult must match before it returns ticketStatus to the caller.
	 */
	private static final int TICKETS_RESULT_ACTIVITY=1;
	TextView ticketMsg,ticketMsgAction;
	LinearLayout ticketMsgLayout;
	/**
	 * Set to 1 when the last tapped ticket needs approval and to 2 otherwise; it is sent back as
	 * "rsvp-status".
	 */
	int ticketStatus;
	EventDetails event;
	LinearLayout parent;
	/**
	 * Code typed in the footer field. It is cleared when a fetch fails, so later ticket links do
	 * not carry a rejected code.
	 */
	private String promo;
    
    /**
     * Reapplies params to the root layout on API 19 and above after a configuration change,
     * matching the end of onCreate.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(Build.VERSION.SDK_INT>=19){
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickets_list);
		parent = (LinearLayout) findViewById(R.id.parent);
		ticketMsg = (TextView) findViewById(R.id.ticket_msg);
		ticketMsgAction = (TextView) findViewById(R.id.ticket_msg_action);
		ticketMsgLayout = (LinearLayout) findViewById(R.id.ticket_msg_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Tickets");
		// The extras must hold an EventDetails under this key; the cast and the following
		// getEventBasic() call depend on it.
		event = (EventDetails) getIntent().getExtras().getSerializable("event-details");
		eventId = event.getEventBasic().getId();
		 
		    // Runs after event is assigned, because the banner is chosen entirely from the event's
		    // state.
		    setTicketMsg();
		    mListView = (ListView) findViewById(R.id.ListView);
			// The footer holds the promo field and apply button. Added as a list footer, it
			// scrolls below the last ticket.
			View footer = LayoutInflater.from(this).inflate(R.layout.promo_code_layout, null);
			final EditText promoCode =(EditText) footer.findViewById(R.id.code);
			Button apply =(Button) footer.findViewById(R.id.apply);
			apply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					promo = promoCode.getEditableText().toString();
					closeKeyboard();
					// An empty code only shows a toast and starts no request.
					if(UtilFunctions.stringIsNotEmpty(promo)){
						if (isNetworkAvailable()) {
							// Once a list is showing, only the small action-bar spinner is used so
							// the list stays visible; before that the blocking dialog is used.
							if (adapter != null)
								actionprogressBar.setVisibility(View.VISIBLE);
							else
								startLoading();
							if (!UtilFunctions.stringIsEmpty(promo)) {
									ticketsService = new GetEventTicketsService(TicketsActivity.this,
											eventId, promo);
							} else {
								ticketsService = new GetEventTicketsService(TicketsActivity.this, eventId);
							}
							final GetEventTicketsService service = ticketsService;
							ticketsService
									.setOnTaskFinishedListener(new OnTaskFinishedListener() {
										
										@Override
										public void onTaskFinishedListener() {
											Log.i("tickets", ""+service.getTickets().size());
											if (adapter != null) {
												actionprogressBar.setVisibility(View.GONE);
											} else {
												stopLoading();

											}
											// Status 0 means the fetch succeeded.
											if (service.getStatusErrorFlag() == 0) {
												ArrayList<Ticket> result = service.getTickets();
												// Unlike the initial fetch, an empty result here
												// leaves tickets and the current adapter untouched,
												// so a code that unlocks nothing keeps the earlier
												// tickets tappable.
												if (result != null
														&& result.size() > 0) {
													tickets = result;
													// A new adapter is built on each success rather than
													// updating the old one, and the event's ticket
													// status is passed along.
													adapter = new TicketsListAdapter(TicketsActivity.this, 0, tickets,event.getTicketStatus());
													mListView.setAdapter(adapter);
												}else{
													Toast.makeText(TicketsActivity.this,"No tickets available", Toast.LENGTH_SHORT).show();	
												}
											} else if(service.getStatusErrorFlag()==GetEventTicketsService.INVALID_PROMOCODE){
												Toast.makeText(TicketsActivity.this, service.getStatusMessage(),
														Toast.LENGTH_SHORT).show();
												promo = "";
											}else{
												Toast.makeText(TicketsActivity.this,R.string.server_error_msg, Toast.LENGTH_SHORT).show();
												promo = "";
											}
										}

									});
							ticketsService.execute();

						} else {
							noInternetMessage();
						}
						
					}else{
						Toast.makeText(TicketsActivity.this,"Enter promo code first", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// With the footer added, positions 0..n-1 are tickets and position n is the footer;
			// see the guard in onItemClick.
			mListView.addFooterView(footer);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int pos, long id) {
					// Example: with 3 tickets the footer sits at pos 3, fails pos < 3 and is
					// ignored. Taps before any list has been stored are ignored too.
					if(tickets != null && pos< tickets.size()){
					if (isNetworkAvailable()) {
						try {
							// Example: event 42, ticket 7 and promo "A B" give
							// .../event/42/register/7?promocode=A%20B. Uri.encode escapes the code
							// so spaces or ampersands cannot break the query.
							String urlString = "https://events-portal.example/login?redirect=/event/"+eventId+"/register/"+tickets.get(pos)
									.getId();
							if(UtilFunctions.stringIsNotEmpty(promo))
								urlString+="?promocode="+Uri.encode(promo);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(urlString));
							startActivity(intent);
							
							Map<String, String> articleParams = new HashMap<String, String>();
					        articleParams.put("Event_Id", eventId);
					        articleParams.put("Price", tickets.get(pos).getPrice());

					        // Send the event data to Flurry.
					        FlurryAgent.logEvent("Buy_Ticket", articleParams);
					        Tracker t = ((BrilatecApplication) getApplicationContext()).getTracker();
					        // Build and send an Event.
					        t.send(new HitBuilders.EventBuilder().setCategory("Buy_Ticket").setAction("Event: "+eventId)
					        		.setLabel("Price: "+tickets.get(pos).getPrice()).build());
						} catch (Exception e) {
							// Any failure, such as no app handling the view intent, is only
							// printed. Analytics after the failing step are skipped, but
							// ticketStatus below is still set.
							e.printStackTrace();
						}
						//check if ticket requires approval
						if(tickets.get(pos).isRequireApproval()){
							ticketStatus=1;
						}else{
							ticketStatus=2;
						}
					} else {
						noInternetMessage();
					}
					}
				}
			});

			// Cancelling the dialog, for example with back during the first load, closes the whole
			// screen.
			dialog = new ProgressDialog(this);
			dialog.setMessage("Loading. Please wait...");
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});

			if (isNetworkAvailable()) {
				if (adapter != null)
					actionprogressBar.setVisibility(View.VISIBLE);
				else
					startLoading();
				if (!UtilFunctions.stringIsEmpty(promo)) {
						ticketsService = new GetEventTicketsService(TicketsActivity.this,
								eventId, promo);
				} else {
					ticketsService = new GetEventTicketsService(TicketsActivity.this, eventId);
				}
				final GetEventTicketsService service = ticketsService;
				ticketsService
						.setOnTaskFinishedListener(new OnTaskFinishedListener() {
							
							@Override
							public void onTaskFinishedListener() {
								Log.i("tickets", ""+service.getTickets().size());
								if (adapter != null) {
									actionprogressBar.setVisibility(View.GONE);
								} else {
									stopLoading();

								}
								// Here tickets is assigned even when empty. After that,
								// startLoading no longer shows the dialog.
								if (service.getStatusErrorFlag() == 0) {
									tickets = service.getTickets();
									if (tickets != null
											&& tickets.size() > 0) {
										adapter = new TicketsListAdapter(TicketsActivity.this, 0, tickets,event.getTicketStatus());
										mListView.setAdapter(adapter);
									}else{
										Toast.makeText(TicketsActivity.this,"No tickets available", Toast.LENGTH_SHORT).show();	
									}
								} else if(service.getStatusErrorFlag()==GetEventTicketsService.INVALID_PROMOCODE){
									Toast.makeText(TicketsActivity.this, service.getStatusMessage(),
											Toast.LENGTH_SHORT).show();
									promo = "";
								}else{
									Toast.makeText(TicketsActivity.this,R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									promo = "";
								}
							}

						});
				ticketsService.execute();

			} else {
				noInternetMessage();
			}
			// Same API 19 layout adjustment as in onConfigurationChanged.
			if(Build.VERSION.SDK_INT>=19){
				parent.setLayoutParams(params);
			}
	}
	/**
	 * Shows at most one banner, and an ended event takes priority over any ticket status. Status 1
	 * means pending, 2 or 3 means registered and 4 means rejected; other values leave the banner
	 * hidden.
	 */
	private void setTicketMsg() {
		if(event.isEnded()){
			ticketMsgLayout.setVisibility(View.VISIBLE);
			ticketMsg.setText("Event has ended");
		}
		else if(event.getTicketStatus()==1){
			ticketMsgLayout.setVisibility(View.VISIBLE);
			ticketMsg.setText("Your ticket is pending approval");
		}else if(event.getTicketStatus()==2||event.getTicketStatus()==3){
			// Free or already paid registrations link to the ticket details; any other
			// registration offers payment instead.
			if(event.isFree()|| event.isPaid()){
				ticketMsgLayout.setVisibility(View.VISIBLE);
				ticketMsg.setText("You have already registered your ticket.");
				ticketMsgAction.setText(" View ticket");
				ticketMsgAction.setVisibility(View.VISIBLE);
				ticketMsgAction.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						OpenTicketDetails();
					}
				});
			}else if(!event.isPaid()){
				ticketMsgLayout.setVisibility(View.VISIBLE);
				ticketMsg.setText("You have already registered your ticket.");
				ticketMsgAction.setText(" Pay your ticket now");
				ticketMsgAction.setVisibility(View.VISIBLE);
				ticketMsgAction.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						payNow();
					}
				});
			}

			
		}else if(event.getTicketStatus()==4){
			ticketMsgLayout.setVisibility(View.VISIBLE);
			ticketMsg.setText("Your ticket was rejected");
		}
	}
	/**
	 * Opens the order page for event.getOrderId() in a browser. If it cannot be started, the
	 * exception is only printed.
	 */
	private void payNow() {
		try {
			String urlString = "https://events-portal.example/login?redirect=/order/view/"+event.getOrderId();

			Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(urlString));
				startActivity(intent);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Passes the event's order id under the "ticket-id" key.
	 */
	private void OpenTicketDetails() {
		Intent i = new Intent(this,TicketDetailsActivity.class);
		i.putExtra("ticket-id", event.getOrderId());
		startActivity(i);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu
				.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat
				.getActionView(menuitem);

		tv = (TextView) menuLayout.findViewById(R.id.done_icon);

		actionprogressBar = (ProgressBar) menuLayout
				.findViewById(R.id.progressBar);

		// Tints the spinner with white using MULTIPLY so it stands out on the action bar.
		actionprogressBar.getIndeterminateDrawable().setColorFilter(
				res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		// This screen uses the menu item only for its spinner, so the done icon is hidden.
		tv.setVisibility(View.GONE);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TicketsActivity", "onActivityResult: result code: " + resultCode);
		// Only a successful result carrying TICKETS_RESULT_ACTIVITY is forwarded. It passes
		// ticketStatus as "rsvp-status" and then closes this screen.
		if(resultCode==RESULT_OK){
			Log.d("TicketsActivity", "onActivityResult: result code ok ");
			if(requestCode==TICKETS_RESULT_ACTIVITY){
				 Intent i = new Intent();
				 i.putExtra("rsvp-status", ticketStatus);
				// When this activity is embedded in a parent activity, the result is set on the
				// parent so it reaches the caller.
				if(getParent()==null){
					setResult(RESULT_OK, i);
				}else{
					getParent().setResult(RESULT_OK, i);
				}
				finish();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before destruction keeps its window from outliving the
		// activity.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		super.onDestroy();

	}
	public void startLoading() {
		// Shows the dialog only before any ticket list has been stored. Exceptions from show are
		// swallowed.
		if (tickets == null) {
			try {
				dialog.show();
			} catch (Exception e) {
				// Nothing
			}
		}
	}
	/**
	 * Hide load animation
	 */
	public void stopLoading() {
		// Called even when the dialog was never shown; any exception is swallowed.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// Nothing
		}
	}
}
