/*
 * List adapter that renders sessions as rows and opens a details screen when a row is tapped.
 * getView reuses row views through a holder stored as the view tag. getItemViewType marks a row as
 * type 1 when its start date equals the previous row's, so only the first row of each start time
 * shows the start label. The list is held by reference and replaced through setSessions, and this
 * adapter does not notify the list itself.
 */
package com.brilatec.brainscape.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.brainscape.activities.SessionDetailsActivity;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public final class SessionListAdapter extends BaseAdapter {
    /**
     * Request code passed to startActivityForResult, so the hosting activity can recognise results
     * that come back from the session details screen.
     */
    int sessionRequestCode = 2;
    TimeSlot event;
    Activity activity;
    Typeface iconTypeface;
    ArrayList<Event2> sessions;
    Resources resources;

    private LayoutInflater inflater;

    public SessionListAdapter(Activity activity, ArrayList<Event2> sessions, TimeSlot event) {
        this.activity = activity;
        this.event = event;
        this.sessions = sessions;
        resources = activity.getResources();
        iconTypeface = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        int postType = getItemViewType(position);
        final Event2 session = sessions.get(position);
        SessionViewHolder holder;
        // A fresh row is inflated and its child views are cached in a holder only when no recycled
        // view is offered; recycled views carry that holder as their tag.
        if (convertView == null) {
            holder = new SessionViewHolder();
            convertView = inflater.inflate(R.layout.add_post_activity, null);
            holder.answersView = (TextView) convertView.findViewById(R.id.answers);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.separatorView = (TextView) convertView.findViewById(R.id.sep);
            holder.postLayout = convertView.findViewById(R.id.post_layout);
            holder.trackView = (TextView) convertView.findViewById(R.id.track);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.liveView = (TextView) convertView.findViewById(R.id.live);
            holder.messageLayout = (LinearLayout) convertView.findViewById(R.id.msg);
            convertView.setTag(holder);
        } else {
            holder = (SessionViewHolder) convertView.getTag();
        }
        holder.trackView.setTypeface(iconTypeface);
        holder.timeView.setTypeface(iconTypeface);
        // Every visual property is set in both branches, because a recycled row keeps whatever the
        // previous session left in it.
        if (session.getVenue() != null) {
            holder.postLayout.setBackgroundColor(Color.parseColor(session.getVenue().getColor()));
        } else {
            holder.postLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // A positive maximum attendee count shows both the track icon and the count text; zero or
        // less hides both.
        if (session.getMaxAttendees() > 0) {
            holder.trackView.setVisibility(View.VISIBLE);
            holder.liveView.setText("" + session.getMaxAttendees());
            holder.liveView.setVisibility(View.VISIBLE);
        } else {
            holder.trackView.setVisibility(View.GONE);
            holder.liveView.setVisibility(View.GONE);
        }
        if (session.isOngoing()) {
            holder.messageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.messageLayout.setVisibility(View.INVISIBLE);
        }
        holder.separatorView.setText(Html.fromHtml("<b>Ends</b> " + session.formatEndDate()));
        // Type 0 rows start a new start-time group and show the formatted start date; type 1 rows
        // hide it.
        if (postType == 0) {
            holder.answersView.setVisibility(View.VISIBLE);
            holder.answersView.setText(session.formatStartDate());
        } else {
            holder.answersView.setVisibility(View.GONE);
        }
        holder.titleView.setText(session.getDescription());
        // A new listener is attached on each bind, so a recycled row opens the session it
        // currently shows rather than an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, SessionDetailsActivity.class);
                i.putExtra("session", session);
                i.putExtra("event-basic", event);
                activity.startActivityForResult(i, sessionRequestCode);
            }
        });
        return convertView;
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is always type 0. For later positions, a start date equal to the previous
        // session's yields 1, so starts of 9:00, 9:00 and 10:00 give types 0, 1 and 0.
        return position > 0 ? sessions.get(position).getStartDate()
                .equals(sessions.get(position - 1).getStartDate()) ? 1 : 0 : 0;
    }

    @Override
    public final int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so the list keeps a separate
        // recycling pool for each type.
        return 2;
    }

    @Override
    public final int getCount() {
        return sessions.size();
    }

    @Override
    public final Object getItem(int position) {
        return sessions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    public final void setSessions(ArrayList<Event2> sessions) {
        this.sessions = sessions;
    }
}
