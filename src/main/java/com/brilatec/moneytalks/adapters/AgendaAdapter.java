/*
 * Binds sessions to agenda rows, showing the start time only on the first row of each run of
 * sessions with equal start dates, and lets the user toggle a session's bookmark. A bookmark tap
 * puts the session in pendingSessions, swaps the icon for a spinner and runs a bookmark or
 * unbookmark request. That request's callback flips the session's published flag and asks the
 * hosting activity to refresh its agenda. The spinner's tag records which session a recycled row
 * shows, so a late callback knows whether to update that row or rebind the list. Tapping the rest
 * of the row opens session details.
 */
package com.brilatec.moneytalks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.activities.AgendaUsingTabStrip;
import com.brilatec.moneytalks.activities.SessionDetailsActivity;
import com.brilatec.moneytalks.api.BookmarkSessionRequest;
import com.brilatec.moneytalks.api.UnbookmarkSessionRequest;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AgendaAdapter extends BaseAdapter {
   /**
    * Not read by getViewTypeCount; getView passes it as the request code to
    * startActivityForResult, so the details screen's result comes back under code 2.
    */
   int viewTypeCount = 2;
   ArrayList<EventSchedule> sessions;
   Activity activity;
   Event event;
   Resources resources;
   private LayoutInflater inflater;
   Typeface typeface;
   /**
    * Sessions whose bookmark request is still in flight, kept on the adapter rather than on a row
    * so the spinner survives view recycling; membership relies on EventSchedule's equals and
    * hashCode.
    */
   private final Set<EventSchedule> pendingSessions = new HashSet<EventSchedule>();

	/**
	 * The activity must be an AgendaUsingTabStrip, because the bookmark callbacks cast it to reach
	 * refreshMyAgenda and updateSession.
	 */
	public AgendaAdapter(Activity activity, ArrayList<EventSchedule> sessions, Event event) {
		this.activity = activity;
		this.event = event;
		this.sessions = sessions;
		resources = activity.getResources();
		typeface = Typeface
				.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only swaps the list reference; the caller needs notifyDataSetChanged for the rows to redraw.
	 */
	public void setSessions(ArrayList<EventSchedule> sessions) {
		this.sessions = sessions;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 means the row starts a new time slot and shows its time; type 1 means its start date
	 * equals the previous session's. For start dates 9:00, 9:00, 10:00 the types are 0, 1, 0, so
	 * only rows 0 and 2 show a time.
	 */
	@Override
	public int getItemViewType(int position) {

		if (position <= 0) {
			return 0;
		} else {
			EventSchedule session = sessions.get(position - 1);
			return (sessions.get(position).getStartDate().equals(session
					.getStartDate())) ? 1 : 0;
		}
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one session to a row, reusing the holder cached in a recycled view's tag. Each
	 * visibility and color below is set on both branches, because a recycled row may still carry
	 * another session's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AgendaViewHolder holder;

		View vi = convertView;
		int viewType = getItemViewType(position);

		final EventSchedule session = sessions.get(position);

		if (convertView == null) {
			holder = new AgendaViewHolder();
			vi = inflater.inflate(R.layout.agenda_adapter_layout, null);
			holder.time = (TextView) vi.findViewById(R.id.time);
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.ends = (TextView) vi.findViewById(R.id.ends);
			holder.trackColorView = (View) vi.findViewById(R.id.track);
			holder.likesIcon = (TextView) vi.findViewById(R.id.icon_likes);
			holder.bookmarkIcon = (TextView) vi.findViewById(R.id.icon_bookmark);
			holder.bookmarkAddIcon = (TextView) vi
					.findViewById(R.id.icon_bookmark_add);
			holder.bookmarkProgress = (ProgressBar) vi.findViewById(R.id.bookmark_progressBar);
			
			// On KitKat and later the lighting filter multiplies every channel by black, clearing
			// it, then adds gray_inactive, so the spinner draws in that gray; older versions use a
			// multiply tint instead.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                //noinspection deprecation
                holder.bookmarkProgress.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, resources.getColor(R.color.gray_inactive)));
           } else {
        	   holder.bookmarkProgress.getIndeterminateDrawable().setColorFilter(resources.getColor(R.color.gray_inactive), PorterDuff.Mode.MULTIPLY);
           }
			
			holder.endsIcon = (TextView) vi.findViewById(R.id.icon_ends);
			holder.likeCount = (TextView) vi.findViewById(R.id.like_count);
			holder.liveBadge = (LinearLayout) vi.findViewById(R.id.live);
			holder.bookmarkLayout = (FrameLayout) vi.findViewById(R.id.bookmark_layout);
			vi.setTag(holder);

		} else {
			holder = (AgendaViewHolder) vi.getTag();
		}

		holder.likesIcon.setTypeface(typeface);
		holder.bookmarkIcon.setTypeface(typeface);
		holder.bookmarkAddIcon.setTypeface(typeface);
		holder.endsIcon.setTypeface(typeface);

		// The side stripe takes the recurrence's color string, which Color.parseColor must be able
		// to parse or it throws IllegalArgumentException.
		if (session.getRecurrence() != null) {
			holder.trackColorView.setBackgroundColor(Color.parseColor(session.getRecurrence().getColor()));
		} else {
			holder.trackColorView.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		if (session.getDuration() > 0) {
			holder.likesIcon.setVisibility(View.VISIBLE);
			holder.likeCount.setText("" + session.getDuration());
			holder.likeCount.setVisibility(View.VISIBLE);
		} else {
			holder.likesIcon.setVisibility(View.GONE);
			holder.likeCount.setVisibility(View.GONE);
		}

		// The published flag is what the row shows as bookmarked: a check sign in the main color,
		// otherwise a plus sign in the disabled color.
		if (session.isPublished()) {
			holder.bookmarkIcon.setTextColor(resources.getColor(R.color.main_color));
			holder.bookmarkAddIcon.setTextColor(resources.getColor(R.color.main_color));
			holder.bookmarkAddIcon.setText(resources.getString(R.string.icon_ok_sign));
		} else {
			holder.bookmarkIcon.setTextColor(resources.getColor(R.color.disabled));
			holder.bookmarkAddIcon.setTextColor(resources.getColor(R.color.disabled));
			holder.bookmarkAddIcon.setText(resources.getString(R.string.icon_plus_sign));
		}

		if (session.isOngoing()) {
			holder.liveBadge.setVisibility(View.VISIBLE);
		} else {
			holder.liveBadge.setVisibility(View.INVISIBLE);
		}

		holder.ends.setText(Html.fromHtml("<b>Ends</b> " + session.getEndDateText()));

		// set the time text
		if (viewType == 0) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(session.getStartDateText());
		} else {
			holder.time.setVisibility(View.GONE);
		}

		holder.title.setText(session.getOwnerId());

		// A row bound to a session whose request is still pending shows the spinner in place of
		// the bookmark button, even after recycling. The spinner's tag marks which session this
		// row now shows, for the callbacks below.
		final boolean pending = pendingSessions.contains(session);
		holder.bookmarkProgress.setVisibility(pending ? View.VISIBLE : View.GONE);
		holder.bookmarkLayout.setVisibility(pending ? View.GONE : View.VISIBLE);
		holder.bookmarkProgress.setTag(session);

		holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An unpublished session is bookmarked and the tap is logged to Flurry; a
				// published one is unbookmarked, which logs nothing.
				if(session.isPublished() == false) {
					
					Map<String, String> eventParams = new HashMap<String, String>();
					eventParams.put("Session", session.getOwnerId());
					eventParams.put("Event_Id", event.getId());
					eventParams.put("Loc", "Agenda_List");
                    FlurryAgent.logEvent("Session_Bookmark", eventParams);
	
		    		pendingSessions.add(session);
		    		holder.bookmarkProgress.setVisibility(View.VISIBLE);
		    		holder.bookmarkLayout.setVisibility(View.GONE);
		    		
		    		final BookmarkSessionRequest request = new BookmarkSessionRequest(activity, event.getId(), session.getEventId()); 
		    		
		    		request.setListener(new Callback2() {
						
						@Override
						public void onComplete() {

							// The holder may have been recycled for another session while the
							// request ran. If the spinner's tag still names this session the row
							// is updated in place; otherwise the list is rebound so whichever row
							// now shows it drops the spinner.
							pendingSessions.remove(session);
							final boolean bound = holder.bookmarkProgress.getTag() == session;
							if (bound) {
				    		holder.bookmarkProgress.setVisibility(View.GONE);
				    		holder.bookmarkLayout.setVisibility(View.VISIBLE);
							} else {
								notifyDataSetChanged();
							}

							// Status 0 counts as success: the session becomes published and the
							// activity refreshes its agenda. Any other status shows the server
							// error toast and leaves the flag unchanged.
							if(request.getStatus() == 0){
					    		session.setPublished(true);
								if (bound) {
								holder.bookmarkIcon.setTextColor(resources.getColor(R.color.main_color));
								holder.bookmarkAddIcon.setTextColor(resources.getColor(R.color.main_color));
								holder.bookmarkAddIcon.setText(resources.getString(R.string.icon_ok_sign));
								}
								((AgendaUsingTabStrip) activity).refreshMyAgenda(); 
								
							} else {
								Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
		    		
		    		request.execute();
				} else {
					
					pendingSessions.add(session);
					holder.bookmarkProgress.setVisibility(View.VISIBLE);
		    		holder.bookmarkLayout.setVisibility(View.GONE);
		    		
		    		final UnbookmarkSessionRequest request = new UnbookmarkSessionRequest(activity, event.getId(), session.getEventId()); 
		    		
		    		request.setListener(new Callback2() {
						
						@Override
						public void onComplete() {

							// Same rebinding rule as the bookmark callback above.
							pendingSessions.remove(session);
							final boolean bound = holder.bookmarkProgress.getTag() == session;
							if (bound) {
				    		holder.bookmarkProgress.setVisibility(View.GONE);
				    		holder.bookmarkLayout.setVisibility(View.VISIBLE);
							} else {
								notifyDataSetChanged();
							}

							// On success the session is unpublished and also handed to the
							// activity's updateSession, which the bookmark path does not do.
							if(request.getStatus() == 0){
					    		session.setPublished(false);
								if (bound) {
								holder.bookmarkIcon.setTextColor(resources.getColor(R.color.disabled));
								holder.bookmarkAddIcon.setTextColor(resources.getColor(R.color.disabled));
								holder.bookmarkAddIcon.setText(resources.getString(R.string.icon_plus_sign));
								}
								((AgendaUsingTabStrip) activity).refreshMyAgenda();
								((AgendaUsingTabStrip) activity).updateSession(session);
								
							} else {
								Toast.makeText(activity, R.string.server_error_msg, Toast.LENGTH_SHORT).show();
							}
							
						}
					});
		    		
		    		request.execute();
					
				}
			}
		});

		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent detailsIntent = new Intent(activity,
						SessionDetailsActivity.class);
				detailsIntent.putExtra("session", session);
				detailsIntent.putExtra("event-basic", event);
				activity.startActivityForResult(detailsIntent, viewTypeCount);
			}
		});

		return vi;
	}

}
