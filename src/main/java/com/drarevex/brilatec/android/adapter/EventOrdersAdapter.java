/*
 * Lists a user's ticket orders for one event, followed by one extra row that starts a new order.
 * getCount and getItemViewType add that row at the end, and getView inflates and fills one of two
 * layouts according to the row type. Each order row shows a status line chosen from the approval
 * status and the paid flag. It also has a toggle that opens a summary, fetched from
 * GetOrderSummaryService the first time it is opened and kept on the order afterwards. Rows are
 * recycled, so each bind resets the summary area, and the holder records which order the row
 * currently shows.
 */
package com.drarevex.brilatec.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.TicketsActivity;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.data.TicketOrder;
import com.drarevex.brilatec.android.retrofitservices.GetOrderSummaryService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.LinearListView;

import java.util.ArrayList;

public class EventOrdersAdapter extends ArrayAdapter<TicketOrder> implements ApplicationConstants{

	/**
	 * Request code passed to startActivityForResult, so the hosting activity's onActivityResult
	 * can recognise the result coming back from the ticket screen.
	 */
	private static final int TICKETS_RESULT_ACTIVITY = 1;
	/**
	 * Positions 0 to size-1 index into this list, and the position after them is the new-order
	 * row.
	 */
	ArrayList<TicketOrder> items;
	EventDetails event;
	Resources res;
	Typeface font;
	/**
	 * Kept as an Activity because the new-order row needs startActivityForResult.
	 */
	Activity context;
	
	private LayoutInflater mInflater;	

	public EventOrdersAdapter(Activity context, int textViewResourceId, ArrayList<TicketOrder> items, EventDetails event) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.event = event;	
		this.context = context;
		res = context.getResources();
				
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once per adapter; the status icons are glyph strings from resources drawn with
		// this font.
		font = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		ViewHolder holder;
		// Type 0 is the new-order row and type 1 an order row; a recycled convertView always comes
		// from the same type, so the holder fields filled below match the layout.
		int type = getItemViewType(position);
		
		//Initiate UI views
		if (view == null) {	
			
			holder = new ViewHolder();
			
			//Place a new order Tab
			if (type == 0) {				
				
				view = mInflater.inflate(R.layout.exhibitor_list_item, null);						
				holder.newOrder = (TextView) view.findViewById(R.id.link_sep);
			}
			//Existing order list item 
			else {		
				
				view = mInflater.inflate(R.layout.exhibitor_layout, null);		
				holder.status = (TextView) view.findViewById(R.id.industry);
				holder.statusIcon = (TextView) view.findViewById(R.id.booth_sep);
				holder.toggle = (TextView) view.findViewById(R.id.bio);
				holder.totalAmount = (TextView) view.findViewById(R.id.material);
				holder.summaryList = (LinearListView) view.findViewById(R.id.download_layout);
				holder.summaryLayout = (FrameLayout) view.findViewById(R.id.booth);
				holder.loader = (ProgressBar) view.findViewById(R.id.bio_sep);
				holder.sep = view.findViewById(R.id.download);
			}		
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();			
		} 
		
		// Place a new order
		if (type == 0) {			
			
			holder.newOrder.setText(Html.fromHtml("<u>Place a new order</u>"));
			
			holder.newOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(getContext(), TicketsActivity.class);
					i.putExtra("event-details", event);
					i.putExtra("hasOrders", true);
					// The result comes back to the hosting activity's onActivityResult with
					// request code 1.
					context.startActivityForResult(i, TICKETS_RESULT_ACTIVITY);
					
				}
			});			
			
		} else { //Existing order list item
			
			// Only the last position has type 0, so position is below items.size() here; with 3
			// orders, positions 0, 1 and 2 land here and position 3 is the new-order row.
			final TicketOrder order = items.get(position);		
			final ViewHolder viewHolder = holder;
			// Records the order this row now shows; the summary callback compares against it, so a
			// late reply for an earlier order does not draw into a row that has moved on.
			holder.order = order;
			// Every bind starts collapsed with no spinner, whatever state the recycled row was
			// left in.
			holder.summaryLayout.setVisibility(View.GONE);
			holder.toggle.setText("View details");
			holder.loader.setVisibility(View.GONE);
			
			holder.toggle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					//Show summary details
					if (viewHolder.summaryLayout.getVisibility() == View.GONE) {						
						
						viewHolder.summaryLayout.setVisibility(View.VISIBLE);
						viewHolder.toggle.setText("Hide details");
								
						// A null summary means it was never fetched or the last fetch failed, so
						// it is requested now; otherwise the cached list is shown at once without
						// a network call.
						if (order.getTicketSummary() == null) {
																					
							viewHolder.loader.setVisibility(View.VISIBLE);
							// A recycled row may still hold another order's summary.
							viewHolder.summaryList.removeAllViews();
							viewHolder.totalAmount.setText("");
							final GetOrderSummaryService summaryService = new GetOrderSummaryService(getContext(), event.getEventBasic().getId(), order.getId());
							
							summaryService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
								
								@Override
								public void onTaskFinishedListener() {
									
									// 200 means success for this service. Any other status
									// shows a toast and leaves the summary null, so the next open
									// asks again.
									if (viewHolder.order == order) {
										// The spinner belongs to whichever order the row shows
										// now, so it is hidden only while that is still this
										// order.
										viewHolder.loader.setVisibility(View.GONE);
									}
									if (summaryService.getStatusErrorFlag() == 200) {
										
										// Stored on the order even if the row has moved on, so the
										// next open of this order takes the cached branch.
										order.setTicketSummary(summaryService.getTickets());
										if (viewHolder.order != order) {
											return;
										}
										// A fresh adapter over the summary replaces whatever the
										// list showed before.
										OrderTicketsAdapter adapter = new OrderTicketsAdapter(getContext(), 0, order.getTicketSummary());
										viewHolder.summaryList.setAdapter(adapter);
										
										viewHolder.sep.setVisibility(View.VISIBLE);
										viewHolder.totalAmount.setText("Total : " + order.getAmountFormatted());
												
									} else {
										Toast.makeText(getContext(), R.string.server_error_msg, Toast.LENGTH_SHORT).show();
									}
								}
							});
							
							// Runs asynchronously; the listener above runs when the request
							// finishes.
							summaryService.execute();
						} else {
							
							OrderTicketsAdapter adapter = new OrderTicketsAdapter(getContext(), 0, order.getTicketSummary());
							viewHolder.summaryList.setAdapter(adapter);
							
							viewHolder.sep.setVisibility(View.VISIBLE);
							viewHolder.totalAmount.setText("Total : " + order.getAmountFormatted());
						}					
					} else {
						//Hide summary details
						viewHolder.toggle.setText("View details");
						// The summary stays cached on the order, so reopening shows it without a
						// new request.
						viewHolder.summaryLayout.setVisibility(View.GONE);						
					}						
				}
			});		
			
			//Order pending approval
			if (order.getApprovalStatus() == 1) {				
				
				// Status 1 means pending: the date in bold plus an orange warning glyph; statuses
				// 2 and 3 are both handled as approved and are split by isPaid.
				holder.status.setText(Html.fromHtml("<b>" + order.getDate() + "</b> is pending approval"));
				
				holder.statusIcon.setTextColor(res.getColor(R.color.orange));
				holder.statusIcon.setText(res.getString(R.string.icon_warning_sign));
				holder.statusIcon.setBackgroundResource(0);
				holder.statusIcon.setGravity(Gravity.RIGHT);
				// A disabled view performs no clicks, so a "Pay now" listener left on a recycled
				// view cannot fire here.
				holder.statusIcon.setEnabled(false);
				holder.statusIcon.setPadding(0, 0, 0, 0);
				// COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing the
				// value as sp would scale it a second time.
				holder.statusIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_15));
				holder.statusIcon.setTypeface(font);    
				
			} else if (order.getApprovalStatus() == 2 || order.getApprovalStatus() == 3) {
				
				//Order is paid already and approved
				if (order.isPaid()) {			
				
					holder.status.setText(Html.fromHtml("<b>" + order.getDate() + "</b> is successfully paid"));
					holder.statusIcon.setTextColor(res.getColor(R.color.green));
					holder.statusIcon.setPadding(0, 0, 0, 0);
					holder.statusIcon.setText(res.getString(R.string.icon_ok_sign));
					holder.statusIcon.setBackgroundResource(0);
					holder.statusIcon.setGravity(Gravity.RIGHT);				
					holder.statusIcon.setEnabled(false);    
					holder.statusIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_15));
					holder.statusIcon.setTypeface(font);    
						
				} else {	//Order approved, pay now
					
					holder.status.setText(Html.fromHtml("<b>" + order.getDate() + "</b> has been approved"));								
					holder.statusIcon.setText("Pay now");
					// Horizontal padding and the rounded background make the text look like a
					// button; the other branches set both back to zero because rows are reused.
					holder.statusIcon.setPadding(res.getDimensionPixelOffset(R.dimen.padding_12), 0, res.getDimensionPixelOffset(R.dimen.padding_12), 0);
					holder.statusIcon.setTextColor(res.getColor(R.color.white));
					holder.statusIcon.setGravity(Gravity.CENTER);				
					holder.statusIcon.setBackgroundResource(R.drawable.rounded_background);    
					// Enabled only in this branch, so only approved, unpaid orders react to taps
					// on the icon.
					holder.statusIcon.setEnabled(true);  
					holder.statusIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_14));
					
					//Invoke order payment page
					holder.statusIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							try {
								
								// The event id and order id go into the redirect path; the page
								// opens in whatever app handles a VIEW intent for the URL.
								String url = "https://tickets.example/login?redirect=event/" + event.getEventBasic().getId() + "/ticket-order/" + order.getId() + "/confirmation";
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(url));
								getContext().startActivity(intent);							
							} 
							catch (Exception e) {
								// A failure, such as no app being able to handle the intent, is
								// only logged and the row stays as it was.
								e.printStackTrace();
							}
						}
					});
				}
			}				
		}
		
		return view;
	}

	@Override
	public int getCount() {

		// One more than the number of orders, for the trailing new-order row; with no orders the
		// list still shows that single row.
		return (items.size() + 1);
	}

	@Override
	public int getItemViewType(int position) {

		// With 2 orders, the count is 3, so position 2 gets type 0.
		if (position == (getCount() - 1)) {

			return 0;
		}

		return 1;
	}

	@Override
	public int getViewTypeCount() {

		// Two layouts, matching types 0 and 1, so recycling never hands one row type the other's
		// view.
		return 2;
	}

	/**
	 * A holder fills either newOrder for type 0 or the remaining view fields for type 1, never
	 * both.
	 */
	static class ViewHolder {
		
		TextView newOrder;
		
		TextView status;
		TextView statusIcon;
		
		TextView totalAmount;
		FrameLayout summaryLayout;
		TextView toggle;
		View sep;		
		LinearListView summaryList;
		ProgressBar loader;
		/**
		 * The order this row was last bound to, compared by reference in the summary callback.
		 */
		TicketOrder order;
	}
	
	
	
}
