/*
 * Shows one ticket: its event image and name, the holder name, price, confirmation code, QR image
 * and a status badge. The ticket either arrives whole in the "ticket" extra and is drawn in
 * onCreate, or only its id arrives in "ticket-id". In that case onCreateOptionsMenu fetches it
 * with GetUserTicketByIdService, shows a spinner in the action bar, and draws the ticket when the
 * listener fires. loadTicketUI, payNow and openEvent all need ticket to be set before they run.
 */
package com.brilatec.whitelabeled.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.Ticket;
import com.brilatec.whitelabeled.retrofitservices.GetUserTicketByIdService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class TicketDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants{

	/**
	 * These views are looked up only inside loadTicketUI, so they stay null until a ticket has
	 * been drawn.
	 */
	TextView eventName, shortCode, price, status;
	ImageView logo, QR;
	DisplayImageOptions roundesOptions;
	ImageLoader imageLoader;
	Ticket ticket;
	GetUserTicketByIdService ticketService;
	String ticketId;
	ProgressBar progressBar;
	TextView name;
	ScrollView parent;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On API 19 and later the inherited params are applied to the scroll view again after each
		// configuration change, as onCreate does at startup.
		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.ticket_details);
		parent = (ScrollView)findViewById(R.id.parent);



		Bundle extras = getIntent().getExtras();
		// A full ticket wins: when both keys are present, the id is ignored. With neither key,
		// ticket and ticketId both stay null, and the fetch in onCreateOptionsMenu runs with a
		// null id.
		if (extras!=null) {
			if (extras.containsKey("ticket")){
				ticket = (Ticket) extras.get("ticket");
				loadTicketUI();
			}
			else if (extras.containsKey("ticket-id")){
				ticketId = extras.getString("ticket-id");
			}
		}


		if (Build.VERSION.SDK_INT >= 19)
			parent.setLayoutParams(params);

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout =(RelativeLayout) MenuItemCompat.getActionView(menuitem);
		TextView done = (TextView) menuLayout.findViewById(R.id.done_icon);

		done.setVisibility(View.GONE);

		progressBar =(ProgressBar) menuLayout.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);

		// The fetch starts here, not in onCreate, because the progress bar it toggles lives in the
		// menu's action view, which exists only after inflation. It runs only when no ticket came
		// in the extras.
		if (ticket==null)
		{
			progressBar.setVisibility(View.VISIBLE);
			ticketService = new GetUserTicketByIdService(this, ticketId);
			ticketService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					progressBar.setVisibility(View.GONE);
					// A zero error flag means success. Any other value leaves the ticket views
					// empty and shows the server error toast.
					if (ticketService.getStatusErrorFlag()==0){
						ticket = ticketService.getTicket();
						loadTicketUI();
					}
					else{
						Toast.makeText(TicketDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			ticketService.execute();
		}

		return true;
	}

	private void loadTicketUI() {
		
		getSupportActionBar().setTitle(ticket.getEvent().getName());
		imageLoader = ImageLoader.getInstance();

		// There are two option sets. The rounded, stretched set is for the event logo. The plain
		// set below has no rounding displayer or scale type and is used for the QR image.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.showImageOnLoading(R.drawable.rounded_background)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();


		eventName = (TextView) findViewById(R.id.event_name);
		shortCode=(TextView) findViewById(R.id.conf_value);
		price =(TextView) findViewById(R.id.price);
		logo=(ImageView)findViewById(R.id.event_image);
		status =(TextView) findViewById(R.id.status);
		QR = (ImageView) findViewById(R.id.barcode);
		name =(TextView) findViewById(R.id.name);


		imageLoader.displayImage(ticket.getEvent().getImageUrl(), logo, roundesOptions);
		eventName.setText(ticket.getEvent().getName());
		price.setText(ticket.getPrice());
		name.setText(ticket.getName());

		// The badge has four outcomes. Not approved shows Pending and hides the code, its label
		// and the QR. Approved with a free price hides the badge. Approved and paid shows Paid.
		// Approved and unpaid shows Not Paid, hides the QR, and shows the pay button only for an
		// active ticket.
		if (!ticket.isApproved()){
			status.setText("Pending");
			status.setBackgroundResource(R.drawable.rounded_with_orange_border);
			status.setTextColor(res.getColor(R.color.orange));
			shortCode.setVisibility(View.INVISIBLE);
			QR.setVisibility(View.INVISIBLE);
			findViewById(R.id.conf_txt).setVisibility(View.INVISIBLE);
		}

		else{

			shortCode.setText(ticket.getShortCode());
			imageLoader.displayImage(ticket.getQRUrl(), QR, options);
			// Default padding for every approved ticket; a paid ticket sets a larger one below.
			int padding= res.getDimensionPixelSize(R.dimen.padding_6);
			status.setPadding(padding, padding, padding, padding);
			// The price check ignores case, so "Free" and "FREE" also hide the badge.
			if (ticket.getPrice().equalsIgnoreCase("free")){
				status.setVisibility(View.INVISIBLE);
			}

			else{
				if (ticket.isPaid()){
					status.setText("Paid");
					status.setBackgroundResource(R.drawable.rounded_with_green_border);
					status.setTextColor(res.getColor(R.color.yellow));
					int value= res.getDimensionPixelSize(R.dimen.padding_8);
					status.setPadding(value, value, value, value);
				}
				else{
					status.setText("Not Paid");
					status.setBackgroundResource(R.drawable.rounded_with_red_border);
					status.setTextColor(res.getColor(R.color.red));
					// GONE frees the QR's space, unlike the INVISIBLE used for pending tickets.
					QR.setVisibility(View.GONE);
					if (ticket.isActive()) {
						findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	
	/**
	 * Called when clicking on "Pay Now" Button
	 * @param v
	 */
	public void payNow(View v){
		// The ticket id is appended to a login redirect path, so id 42 gives a path ending in
		// /order/view/42. ACTION_VIEW hands the URL to whichever app handles it.
		String urlString="http://eventsite.example/login?redirect=/order/view/"+ticket.getId(); // URL to call

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(urlString));
		startActivity(intent);

	}
	
	/**
	 * Opens the ticket's event in {@link EventDetailsActivityNew}
	 * @param v
	 */
	public void openEvent(View v){
		Intent eventDetailsIntent= new Intent(this, EventDetailsActivityNew.class);
		// The event is passed under "event-basic", the same key TimelineAnnouncementDetails uses
		// when opening this screen.
		eventDetailsIntent.putExtra("event-basic", ticket.getEvent());
		startActivity(eventDetailsIntent);
	}

}
