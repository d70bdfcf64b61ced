/*
 * Shows one ticket's event image and name, price, holder name, status badge, confirmation code and
 * QR image. The ticket comes either whole in the intent extras, and is then shown in onCreate, or
 * as an id only. In that case onCreateOptionsMenu fetches it with GetUserTicketByIdService and
 * fills the screen when the task finishes. The fetch starts there because the progress bar shown
 * during it belongs to the menu's action view. openEvent and payNow build intents from the loaded
 * ticket.
 */
package com.drarevex.brilatec.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.retrofitservices.GetUserTicketByIdService;
import com.drarevex.brilatec.android.util.ApplicationConstants;

public class TicketDetailsActivity extends KitkatStatusBarActivity implements ApplicationConstants{
	TextView eventName,shortCode,price,status,name;
	ImageView logo,QR;
	ScrollView parent;
	ProgressBar progressBar;
	Ticket ticket;
	String ticketId;
	GetUserTicketByIdService ticketService;
	DisplayImageOptions roundesOptions;
	ImageLoader imageLoader;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On KitKat and later, the scroll view's layout params are applied again after a
		// configuration change, as in onCreate.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.ticket_details);
		parent = (ScrollView) findViewById(R.id.parent);

		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// A full ticket extra wins over a ticket id; with only an id, ticket stays null and is
			// loaded once the menu is built.
			if(extras.containsKey("ticket")){
				ticket = (Ticket) extras.get("ticket");
				loadTicketUI();
			}else if(extras.containsKey("ticket-id")){
				ticketId= extras.getString("ticket-id");
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
			parent.setLayoutParams(params);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu2, menu);
		MenuItem menuitem = menu.findItem(R.id.item);
		RelativeLayout menuLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
		TextView done = (TextView) menuLayout.findViewById(R.id.done_icon);
		done.setVisibility(View.GONE);
		progressBar = (ProgressBar) menuLayout.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
		// The ticket is fetched only when none came with the intent; a status error flag of 0
		// means success, and any other value shows a server error toast and leaves the screen
		// unfilled.
		if(ticket==null){
			progressBar.setVisibility(View.VISIBLE);
			ticketService = new GetUserTicketByIdService(this, ticketId);
			ticketService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
				@Override
				public void onTaskFinishedListener() {
					progressBar.setVisibility(View.GONE);
					if(ticketService.getStatusErrorFlag()==0){
						ticket = ticketService.getTicket();
						loadTicketUI();
					}else{
						Toast.makeText(TicketDetailsActivity.this, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			ticketService.execute();
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private void loadTicketUI() {
		getSupportActionBar().setTitle(ticket.getEvent().getName());

		/* Create object for the image loaders to asynchronously load and cache media */
		imageLoader = ImageLoader.getInstance();

		// Rounded, stretched options for the event image; the QR image below uses plain options
		// with no rounding or scale type.
		roundesOptions = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer((int) res.getDimensionPixelSize(R.dimen.event_cover_image_corner)))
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

		/* get references to the views */
		eventName = (TextView) findViewById(R.id.event_name);
		shortCode = (TextView) findViewById(R.id.conf_value);
		price = (TextView) findViewById(R.id.price);
		logo = (ImageView) findViewById(R.id.event_image);
		status = (TextView) findViewById(R.id.status);
		QR = (ImageView) findViewById(R.id.barcode);
		name = (TextView) findViewById(R.id.name);

		/* display ticket details */
		imageLoader.displayImage(ticket.getEvent().getImageUrl(), logo, roundesOptions);
		eventName.setText(ticket.getEvent().getName());
		price.setText(ticket.getPrice());
		name.setText(ticket.getName());
		// An unapproved ticket shows Pending and hides the code, the QR and the code label. An
		// approved ticket shows its code and QR; then a free price hides the badge, a paid one
		// shows Paid, and an unpaid one shows Not Paid, hides the QR and offers the pay button
		// only while the ticket is active.
		if(!ticket.isApproved()){
			status.setText("Pending");
			status.setBackgroundResource(R.drawable.rounded_with_orange_border);
			status.setTextColor(res.getColor(R.color.orange));
			shortCode.setVisibility(View.INVISIBLE);
			QR.setVisibility(View.INVISIBLE);
			findViewById(R.id.conf_txt).setVisibility(View.INVISIBLE);
		}else{
			shortCode.setText(ticket.getShortCode());
			imageLoader.displayImage(ticket.getQRUrl(), QR, options);
			// Default padding for every approved ticket; a paid ticket sets a larger one below.
			int value = res.getDimensionPixelSize(R.dimen.padding_6);
			status.setPadding(value, value, value, value);
			// The match ignores case, so a price of FREE also hides the badge and skips the paid
			// check.
			if(ticket.getPrice().equalsIgnoreCase("free")){
				status.setVisibility(View.INVISIBLE);
			}else{
				if(ticket.isPaid()){
					status.setText("Paid");
					status.setBackgroundResource(R.drawable.rounded_with_green_border);
					status.setTextColor(res.getColor(R.color.green));
					int padding = res.getDimensionPixelSize(R.dimen.padding_8);
					status.setPadding(padding, padding,padding, padding);
				}else{
					status.setText("Not Paid");
					status.setBackgroundResource(R.drawable.rounded_with_red_border);
					status.setTextColor(res.getColor(R.color.red));
					// GONE rather than INVISIBLE, so the QR takes no space for an unpaid ticket.
					QR.setVisibility(View.GONE);
					if(ticket.isActive()){
						findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	public void payNow(View v){
		// The ticket id is appended to the redirect path, and the link opens in whichever app
		// handles ACTION_VIEW.
		String url = "https://tickets.example/login?redirect=/order/view/"+ticket.getId();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	public void openEvent(View v){
		// The ticket may still be loading from its id, so the tap is ignored until it arrives.
		if(ticket==null){
			return;
		}
		Intent eventDetailsIntent = new Intent(this,EventDetailsActivityNew.class);
		eventDetailsIntent.putExtra("event-basic", ticket.getEvent());
		startActivity(eventDetailsIntent);
	}
}
