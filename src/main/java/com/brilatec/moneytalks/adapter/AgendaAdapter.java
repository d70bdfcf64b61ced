/*
 * Binds a list of agenda sessions to rows showing start and end time, title, track colour, like
 * count, a live marker and a bookmark toggle, and opens a session's details screen when a row is
 * tapped. getView reuses recycled rows through ViewHolder and asks getItemViewType whether the
 * start time should be shown. Tapping the bookmark area records the session in pendingSessions,
 * swaps the area for a spinner and starts a bookmark or unbookmark service. The service's finish
 * callback clears the pending mark, updates the session's bookmarked flag on success and asks the
 * hosting AgendaUsingTabStrip to refresh its own agenda, so the Activity passed in must be an
 * AgendaUsingTabStrip.
 */
package com.brilatec.moneytalks.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.retrofitservices.AgendaBookmarkSessionService;
import com.brilatec.moneytalks.retrofitservices.AgendaUnBookmarkSessionService;
import com.brilatec.moneytalks.util.ApplicationConstants;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AgendaAdapter extends BaseAdapter implements ApplicationConstants{
    EventBasic event;
    Activity context;
    /**
     * Request code passed to startActivityForResult for the details screen, so the hosting
     * activity can tell that result apart in onActivityResult.
     */
    int REQUEST_DETAILS = 2;
    ArrayList<SessionDetails> items;
    Resources res;
    private LayoutInflater mInflater;
    Typeface font;
    /**
     * Sessions whose bookmark request is in flight. getView reads this set so that a recycled row
     * shows the spinner for whichever session it now displays, and each finish callback removes
     * its session; membership follows SessionDetails' equals and hashCode.
     */
    private final HashSet<SessionDetails> pendingSessions = new HashSet<SessionDetails>();
    public AgendaAdapter(Activity context, ArrayList<SessionDetails> items, EventBasic event) {
        super();
        this.context = context;
        this.event = event;
        this.items = items;
        this.res = context.getResources();
        // Icon font loaded once per adapter and applied to the icon TextViews on each bind, so
        // their glyph strings draw as icons.
        font = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        final SessionDetails session = items.get(position);
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.agenda_adapter_layout ,null);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.ends = (TextView)convertView.findViewById(R.id.ends);
            holder.track = convertView.findViewById(R.id.track);
            holder.likeIcon = (TextView) convertView.findViewById(R.id.icon_likes);
            holder.bookmark = (TextView) convertView.findViewById(R.id.icon_bookmark);
            holder.bookmarkAdd = (TextView) convertView.findViewById(R.id.icon_bookmark_add);
            holder.bookmarkProgressBar = (ProgressBar) convertView.findViewById(R.id.bookmark_progressBar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // LightingColorFilter multiplies every pixel by black, which zeroes it, and then
                // adds gray, so the whole spinner turns gray; older versions multiply by gray with
                // PorterDuff instead.
                holder.bookmarkProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK,res.getColor(R.color.gray_inactive)));
            }else {
                holder.bookmarkProgressBar.getIndeterminateDrawable().setColorFilter(res.getColor(R.color.gray_inactive),PorterDuff.Mode.MULTIPLY);
            }
            holder.endIcon = (TextView) convertView.findViewById(R.id.icon_ends);
            holder.likeCount = (TextView)convertView.findViewById(R.id.like_count);
            holder.live = (LinearLayout)convertView.findViewById(R.id.live);
            holder.bookmarLayout = (FrameLayout) convertView.findViewById(R.id.bookmark_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.likeIcon.setTypeface(font);
        holder.bookmark.setTypeface(font);
        holder.bookmarkAdd.setTypeface(font);
        holder.endIcon.setTypeface(font);
        // The track colour string must be in a form Color.parseColor accepts, such as #rrggbb, or
        // it throws; a session without a track gets a white bar.
        if(session.getTrack() != null){
            holder.track.setBackgroundColor(Color.parseColor(session.getTrack().getColor()));
        }else{
            holder.track.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // A like count of zero or less hides both the heart icon and the number.
        if(session.getLikes()>0){
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.likeCount.setText(""+session.getLikes());
            holder.likeCount.setVisibility(View.VISIBLE);
        }else{
            holder.likeIcon.setVisibility(View.GONE);
            holder.likeCount.setVisibility(View.GONE);
        }
        // Colours and glyph are set on every bind because a recycled row may still carry the
        // previous session's bookmark state.
        if(session.isHasBookmarked()){
            holder.bookmark.setTextColor(res.getColor(R.color.main_color));
            holder.bookmarkAdd.setTextColor(res.getColor(R.color.main_color));
            holder.bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
        }else{
            holder.bookmark.setTextColor(res.getColor(R.color.disabled));
            holder.bookmarkAdd.setTextColor(res.getColor(R.color.disabled));
            holder.bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
        }

        if(session.isSessionLive()){
            holder.live.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift between live and non-live sessions.
            holder.live.setVisibility(View.INVISIBLE);
        }
        // Html.fromHtml renders the label in bold ahead of the formatted end time.
        holder.ends.setText(Html.fromHtml("<b>Ends</b> "+session.getEndTimeFormatted()));
        if(type == 0){
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(session.getStartTimeFormatted());
        }else{
            holder.time.setVisibility(View.GONE);
        }
        holder.title.setText(session.getName());
        // The spinner and the bookmark area are shown exclusively: while a request is pending the
        // area is hidden, so it cannot be tapped again to start a second request for the same
        // session.
        boolean pending = pendingSessions.contains(session);
        holder.bookmarkProgressBar.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.bookmarLayout.setVisibility(pending ? View.GONE : View.VISIBLE);
        // The tag records which session this row currently shows; the finish callbacks compare it
        // by identity to learn whether the row was recycled during the request.
        holder.bookmarLayout.setTag(session);
        final ViewHolder holder1 = holder;

        // A new listener is set on every bind so a tap always acts on the session currently bound
        // to the row.
        holder.bookmarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked before the request starts so that any rebind during the request shows the
                // spinner for this session.
                pendingSessions.add(session);
                if(!session.isHasBookmarked()) {
                    // This analytics event is logged only when bookmarking; the unbookmark path
                    // logs nothing.
                    Map<String, String> articleParams = new HashMap<String, String>();
                    articleParams.put("Session", session.getName());
                    articleParams.put("Event_Id", event.getId());
                    articleParams.put("Loc", "Agenda_List");
                    FlurryAgent.logEvent("Session_Bookmark",articleParams);

                    holder1.bookmarkProgressBar.setVisibility(View.VISIBLE);
                    holder1.bookmarLayout.setVisibility(View.GONE);
                    final AgendaBookmarkSessionService bookmarkService = new AgendaBookmarkSessionService(context, event.getId(), session.getId());
                    bookmarkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                        @Override
                        public void onTaskFinishedListener() {
                            pendingSessions.remove(session);
                            // If the row now shows another session, its views are left alone and
                            // notifyDataSetChanged makes the list rebind its rows from
                            // pendingSessions and each session's flag.
                            boolean sameRow = holder1.bookmarLayout.getTag() == session;
                            if (sameRow) {
                                holder1.bookmarkProgressBar.setVisibility(View.GONE);
                                holder1.bookmarLayout.setVisibility(View.VISIBLE);
                            } else {
                                notifyDataSetChanged();
                            }
                            // An error flag of 0 means success; any other value keeps the old
                            // bookmark state and shows a toast.
                            if(bookmarkService.getStatusErrorFlag() == 0) {
                                session.setHasBookmarked(true);
                                if (sameRow) {
                                    holder1.bookmark.setTextColor(res.getColor(R.color.main_color));
                                    holder1.bookmarkAdd.setTextColor(res.getColor(R.color.main_color));
                                    holder1.bookmarkAdd.setText(res.getString(R.string.icon_ok_sign));
                                }
                                ((AgendaUsingTabStrip)context).refreshMyAgenda();

                            }else {
                                Toast.makeText(context, R.string.server_error_msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    bookmarkService.execute();

                }else {
                    // Mirrors the bookmark path with the opposite colours and glyph, and clears
                    // the flag on success.
                    holder1.bookmarkProgressBar.setVisibility(View.VISIBLE);
                    holder1.bookmarLayout.setVisibility(View.GONE);
                    final AgendaUnBookmarkSessionService unbookmarkService = new AgendaUnBookmarkSessionService(context, event.getId(), session.getId());
                    unbookmarkService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                        @Override
                        public void onTaskFinishedListener() {
                            pendingSessions.remove(session);
                            boolean sameRow = holder1.bookmarLayout.getTag() == session;
                            if (sameRow) {
                                holder1.bookmarkProgressBar.setVisibility(View.GONE);
                                holder1.bookmarLayout.setVisibility(View.VISIBLE);
                            } else {
                                notifyDataSetChanged();
                            }
                            if(unbookmarkService.getStatusErrorFlag() == 0) {
                                session.setHasBookmarked(false);
                                if (sameRow) {
                                    holder1.bookmark.setTextColor(res.getColor(R.color.disabled));
                                    holder1.bookmarkAdd.setTextColor(res.getColor(R.color.disabled));
                                    holder1.bookmarkAdd.setText(res.getString(R.string.icon_plus_sign));
                                }
                                ((AgendaUsingTabStrip)context).refreshMyAgenda();
                            }else {
                                Toast.makeText(context, R.string.server_error_msg,Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    unbookmarkService.execute();

                }
            }
        });
        // Opens the details of this row's session together with the event.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SessionDetailsActivity.class);
                intent.putExtra("session", session);
                intent.putExtra("event-basic", event);
                context.startActivityForResult(intent,REQUEST_DETAILS);
            }
        });
        return convertView;
    }
    /**
     * Caches a row's child views in its tag so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView time, title, ends, likeIcon, endIcon, likeCount, bookmark, bookmarkAdd;
        View track;
        LinearLayout live;
        ProgressBar bookmarkProgressBar;
        FrameLayout bookmarLayout;
    }

    // Type 0 shows the start time; type 1 hides it when the session starts with the previous one.
    @Override
    public int getItemViewType(int position) {
        // Example: start dates of 9:00, 9:00 and 10:00 give types 0, 1 and 0. Position 0 has no
        // predecessor, so it always shows its time, and the dates are compared with equals.
        if (position > 0)
        {
            SessionDetails prevSession = items.get(position - 1);
            SessionDetails currentSession = items.get(position);
            if(currentSession.getStartDate().equals(prevSession.getStartDate())) {
                return 1;
            }else {
                return 0;
            }
        }else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns, 0 and 1, because ListView keeps a
        // separate pool of recycled views for each type.
        return 2;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not stay with a session when the list changes.
        return pos;
    }

    /**
     * Only swaps the list reference; callers must call notifyDataSetChanged afterwards for the
     * rows to reflect the new list.
     */
    public void setItems(ArrayList<SessionDetails> items) {
        this.items = items;
    }
}
