/*
 * Renders and drives the action row of an event details screen: joining or leaving, tickets, the
 * calendar bookmark, invitations, posts and check-in. onCreateView inflates the layout and wires
 * the fixed actions. The event and eventBasic fields those actions read are assigned only by
 * updateRsvpButton, so it must run before any action is tapped. updateRsvpButton also picks the
 * join-status state from the event's end, ticket and RSVP values. Join and leave go through
 * callRsvp, which changes the RSVP locally and sends it with RsvpService; on completion it either
 * rolls back with a toast or redraws through updateRsvpButton. updateBookmarkbtn later swaps the
 * bookmark and invite actions for a single check-in action.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AddPostActivity;
import com.drarevex.brilatec.android.activities.CheckInActivity;
import com.drarevex.brilatec.android.activities.InviteFriendsActivity;
import com.drarevex.brilatec.android.activities.TicketDetailsActivity;
import com.drarevex.brilatec.android.activities.TicketsActivity;
import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.data.RSVP;
import com.drarevex.brilatec.android.retrofitservices.RsvpService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.util.EventDetailsHelperClass;
import com.drarevex.brilatec.android.util.UserSession;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.util.HashMap;
import java.util.Map;

public class EventActionsFragment extends Fragment implements ApplicationConstants {

    /**
     * Request code for TicketsActivity, used both by getTicket and after a successful RSVP on a
     * ticketed event.
     */
    private static final int TICKETS_RESULT_ACTIVITY = 1;
    Resources res;
    Typeface font;
    Activity a;
    EventBasic eventBasic;
    EventDetails event;
    TextView bookmarkIcon, bookmarkTxt, inviteIcon, inviteTxt, joinStatusTxt;
    TextView addPostIcon, joinStatusicon, joinStatusMsg;
    LinearLayout joinStatuslayout;
    EventDetailsHelperClass eventDetailsHelper;
    View sep;
    ProgressBar joinProgressBar;
    ProgressBar rsvpProgressBar;
    RsvpService rsvpService;
    LinearLayout actionsLayout;
    LinearLayout addPostLayout;
    LinearLayout bookmarkLayout;
    LinearLayout inviteLayout;
    /**
     * RSVP value held before the pending request, restored when the server reports an error; null
     * until the first request is sent.
     */
    Integer oldRsvp;
    /**
     * Last value passed to callRsvp; the completion callback reads the captured parameter, which
     * shadows this field, not the field itself.
     */
    int rsvp;
    /**
     * Request code shared by the add-post and check-in launches.
     */
    private static final int POST_RESULT_ACTIVITY = 33;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_details_actions_layout, container, false);
        a = getActivity();
        // Icon font from the app assets; text views given this typeface draw glyph strings such as
        // the icon_ticket and icon_map_marker resources as icons.
        font = Typeface.createFromAsset(a.getAssets(), "fontawesome-webfont.ttf");
        eventDetailsHelper = new EventDetailsHelperClass(a, font, inflater);
        res = this.a.getResources();
        bookmarkIcon = (TextView) view.findViewById(R.id.bookmark_icon);
        addPostIcon = (TextView) view.findViewById(R.id.add_post);
        sep = (View) view.findViewById(R.id.sep);
        bookmarkTxt = (TextView) view.findViewById(R.id.bookmark_txt);
        inviteIcon = (TextView) view.findViewById(R.id.invite_people);
        inviteTxt = (TextView) view.findViewById(R.id.invite_text);
        joinStatusTxt = (TextView) view.findViewById(R.id.join_status_txt);
        joinStatusicon = (TextView) view.findViewById(R.id.join_status_icon);
        joinStatuslayout = (LinearLayout) view.findViewById(R.id.join_status_layout);
        joinStatusMsg = (TextView) view.findViewById(R.id.join_status_msg);
        actionsLayout = (LinearLayout) view.findViewById(R.id.actions_layout);
        addPostLayout = (LinearLayout) view.findViewById(R.id.add_post_layout);
        bookmarkLayout = (LinearLayout) view.findViewById(R.id.bookmark_layout);
        inviteLayout = (LinearLayout) view.findViewById(R.id.invite_layout);
        rsvpProgressBar = (ProgressBar) view.findViewById(R.id.rsvp_progressBar);
        // MULTIPLY tints the spinner's indeterminate drawable dark gray; the join spinner below
        // gets the same tint.
        rsvpProgressBar.getIndeterminateDrawable().setColorFilter(
                res.getColor(R.color.dark_gray),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        joinProgressBar = (ProgressBar) view.findViewById(R.id.join_progressBar);
        joinProgressBar.getIndeterminateDrawable().setColorFilter(
                res.getColor(R.color.dark_gray),
                android.graphics.PorterDuff.Mode.MULTIPLY);

        // These three listeners read eventBasic and event, which stay null until updateRsvpButton
        // has run.
        addPostLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(a, AddPostActivity.class);
                i.putExtra("event-basic", eventBasic);
                // Started through the activity, so the result reaches the activity's
                // onActivityResult rather than this fragment's.
                a.startActivityForResult(i, POST_RESULT_ACTIVITY);
            }
        });
        // updateRsvpButton may replace this listener with one that opens the ticket, and
        // updateBookmarkbtn hides this action entirely.
        bookmarkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                eventDetailsHelper.addToCalendar(eventBasic,
                        event.getInfo());

            }
        });
        // updateBookmarkbtn replaces this listener with the check-in action.
        inviteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(a, InviteFriendsActivity.class);
                i.putExtra("event-id", eventBasic.getId());
                a.startActivity(i);
            }
        });
        bookmarkIcon.setTypeface(font);
        inviteIcon.setTypeface(font);
        addPostIcon.setTypeface(font);

        return view;
    }

    /**
     * Requests an RSVP change. If the value already matches the event's, it only redraws the
     * buttons and sends nothing. With no network it shows a message and leaves the event as is.
     * Otherwise it updates the event before the request and restores oldRsvp if the server reports
     * any non-zero error flag. Example: leaving an event at RSVP 3 calls callRsvp(0); oldRsvp
     * becomes 3 and the event holds 0 locally. A closed-community error then brings back 3 with
     * the can't-leave toast.
     */
    private void callRsvp(final int rsvp) {
        this.rsvp = rsvp;
        if (rsvp != event.getRsvp().getVal()) {
            if (isNetworkAvailable()) {
                rsvpProgressBar.setVisibility(View.VISIBLE);
                oldRsvp = event.getRsvp().getVal();
                event.setRsvp(RSVP.fromVal(rsvp));
                // Sends the value now stored on the event, not the raw argument.
                rsvpService = new RsvpService(a, event.getEventBasic().getId(), event.getRsvp().getVal());
                rsvpService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                    @Override
                    public void onTaskFinishedListener() {
                        // The task can finish after the fragment has been detached; this check
                        // keeps the views, resources and startActivityForResult below from being
                        // used on a fragment with no activity.
                        if (isAdded()) {
                            rsvpProgressBar.setVisibility(View.GONE);
                            // 102000: the server refused the RSVP change
                            if (rsvpService.getStatusErrorFlag() == RsvpService.CLOSED_COMMUNITY_ERROR) {

                                event.setRsvp(RSVP.fromVal(oldRsvp));
                                // Tests the requested value: 0 means a leave attempt, anything
                                // else a join attempt.
                                if (rsvp == 0)
                                    Toast.makeText(a, "Sorry, you can't leave this event.", Toast.LENGTH_SHORT)
                                            .show();
                                else
                                    Toast.makeText(a,
                                            "This is a closed community for people invited by the organizers.",
                                            Toast.LENGTH_SHORT).show();

                            } else if (rsvpService.getStatusErrorFlag() != 0) {
                                // Any other non-zero flag counts as a generic server failure and
                                // also rolls back.
                                event.setRsvp(RSVP.fromVal(oldRsvp));
                                Toast.makeText(a, R.string.server_error_msg, Toast.LENGTH_SHORT)
                                        .show();

                            } else {

                                // Redraws from the event, which already holds the new value.
                                updateRsvpButton(event, eventBasic);
                                if (event.getRsvp().equals(RSVP.ATTENDING)) {
                                    // Prompts to share only when the saved session flag allows it;
                                    // any failure is ignored so it cannot stop the ticket step
                                    // below.
                                    try {
                                        if (UserSession.restoreShareEventStatus(a)) {
                                            eventDetailsHelper.showShare(
                                                    eventBasic.getId(),
                                                    eventBasic.getName());
                                        }

                                    } catch (Exception ex) {
                                    }
                                }
                                // Ticketed events go straight on to ticket selection after a
                                // successful RSVP.
                                if (event.isTicketed()) {
                                    Intent i = new Intent(a, TicketsActivity.class);
                                    i.putExtra("event-details", event);
                                    startActivityForResult(i, TICKETS_RESULT_ACTIVITY);
                                }
                            }
                        }
                    }
                });
                rsvpService.execute();
            } else
                noInternetMessage();
        } else
            updateRsvpButton(event, eventBasic);
    }

    /**
     * Stores the event pair for later clicks and redraws the join area. Branch order matters: an
     * ended event hides all actions first, and ticketed events are handled next by ticket status.
     * Only unticketed events reach RSVP values 0 or 1 (Join) and 2 or 3 (Joined, tap to leave).
     * Any other RSVP value on an unticketed event leaves the join area as it was. The method is
     * public and is also called by callRsvp after each completed or unchanged request.
     */
    public void updateRsvpButton(EventDetails event, EventBasic eventBasic) {
        this.eventBasic = eventBasic;
        this.event = event;
        // Reset to visible on every call because the ended branch and some ticket branches below
        // hide them.
        actionsLayout.setVisibility(View.VISIBLE);
        joinStatuslayout.setVisibility(View.VISIBLE);
        joinProgressBar.setVisibility(View.GONE);
        if (event.isEnded()) {
            joinStatusMsg.setText("Event has ended");
            joinStatusMsg.setVisibility(View.VISIBLE);
            joinStatusMsg.setTextColor(res.getColor(R.color.green));
            actionsLayout.setVisibility(View.GONE);
            joinStatuslayout.setVisibility(View.GONE);
        } else if (event.isTicketed()) {
            // Ticket status 1 shows the waiting message and hides the join button.
            if (event.getTicketStatus() == 1) {
                joinStatusMsg.setText("Waiting for approval");
                joinStatusMsg.setVisibility(View.VISIBLE);
                joinStatusMsg.setTextColor(res.getColor(R.color.orange));
                joinStatuslayout.setVisibility(View.GONE);
                sep.setVisibility(View.VISIBLE);
            } else if (event.getTicketStatus() == 2
                    || event.getTicketStatus() == 3) {
                // For a free or paid ticket, the bookmark slot becomes View my ticket and the join
                // area is hidden.
                if (event.isFree() || event.isPaid()) {
                    joinStatusMsg.setVisibility(View.GONE);
                    joinStatuslayout.setVisibility(View.GONE);
                    sep.setVisibility(View.GONE);
                    bookmarkLayout.setVisibility(View.VISIBLE);
                    actionsLayout.setWeightSum(3);
                    bookmarkIcon.setText(res.getString(R.string.icon_ticket));
                    bookmarkTxt.setText("View my ticket");
                    bookmarkLayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            OpenTicketDetails();
                        }
                    });
                } else if (!event.isPaid()) {
                    // Reached only when the event is neither free nor paid; the join area becomes
                    // a pay button.
                    joinStatuslayout.setBackgroundResource(R.drawable.rounded_solid_green);
                    joinStatusTxt.setText("Pay your ticket now");
                    joinStatuslayout.setEnabled(true);
                    joinStatuslayout.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            payNow();
                        }
                    });
                }
            } else if (event.getTicketStatus() == 4) {
                // Ticket status 4 shows the rejection message.
                joinStatusMsg.setText("Sorry, your request has been rejected");
                joinStatusMsg.setVisibility(View.VISIBLE);
                joinStatusMsg.setTextColor(res.getColor(R.color.red));
                joinStatuslayout.setVisibility(View.GONE);
                sep.setVisibility(View.VISIBLE);
            } else {
                // Any other ticket status offers Get your ticket, which opens ticket selection.
                joinStatuslayout
                        .setBackgroundResource(R.drawable.rounded_solid_green);
                joinStatusTxt.setText("Get your ticket");
                joinStatusMsg.setVisibility(View.GONE);
                joinStatuslayout.setEnabled(true);
                joinStatuslayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getTicket();
                    }
                });
            }
        } else if (event.getRsvp().getVal() == 0
                || event.getRsvp().getVal() == 1) {
            // For unticketed events, RSVP 0 or 1 shows a green Join button.
            joinStatusMsg.setVisibility(View.GONE);
            joinStatuslayout.setBackgroundResource(R.drawable.rounded_solid_green);
            joinStatusicon.setVisibility(View.GONE);
            joinStatusTxt.setTextColor(res.getColor(R.color.white));
            joinStatusTxt.setText("Join");
            joinStatuslayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    joinEvent();
                }
            });
        } else if (event.getRsvp().getVal() == 3
                || event.getRsvp().getVal() == 2) {
            // RSVP 2 or 3 shows Joined in green with the icon glyph; tapping it asks to leave.
            joinStatusMsg.setVisibility(View.GONE);
            joinStatusTxt.setTextColor(res.getColor(R.color.green));
            joinStatusicon.setVisibility(View.VISIBLE);
            joinStatusicon.setTypeface(font);
            // The leading space keeps the text apart from the icon beside it.
            joinStatusTxt.setText(" Joined");
            joinStatuslayout
                    .setBackgroundResource(R.drawable.rounded_with_green_border);
            joinStatuslayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    leaveEvent();
                }
            });
        }
    }

    private void leaveEvent() {
        // The themed AlertDialog.Builder constructor exists only from Honeycomb on, so older
        // devices get the same dialog with the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            new AlertDialog.Builder(a)
                    .setMessage(
                            "Do you want to leave the community?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Yes sends RSVP 0; No just closes the dialog.
                                    callRsvp(0);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            }).show();

        else {
            new AlertDialog.Builder(a, AlertDialog.THEME_HOLO_LIGHT)
                    .setMessage(
                            "Do you want to leave the community?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    callRsvp(0);
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            }).show();
        }
    }

    /**
     * Package-private so the ticket row click listeners in this package can call it; opens the
     * ticket screen for the event's order id.
     */
    final void OpenTicketDetails() {
        Intent i = new Intent(a, TicketDetailsActivity.class);
        i.putExtra("ticket-id", event.getOrderId());
        startActivity(i);
    }

    /**
     * Opens the ticket site's order page in a browser, with the order id appended to the redirect
     * path. Exceptions, such as having no app that can handle the link, are printed and otherwise
     * ignored.
     */
    final void payNow() {
        try {
            String url = "https://tickets.example/login?redirect=/order/view/"
                    + event.getOrderId();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same launch as the one after a successful RSVP on a ticketed event.
     */
    private void getTicket() {
        Intent i = new Intent(a, TicketsActivity.class);
        i.putExtra("event-details", event);
        startActivityForResult(i, TICKETS_RESULT_ACTIVITY);
    }

    /**
     * Sends RSVP 3 and logs the join to both analytics services. callRsvp only starts an
     * asynchronous request, so the analytics events go out right away, before the server answers.
     * They are also sent when there is no network or the RSVP was already 3.
     */
    private void joinEvent() {
        callRsvp(3);

        try {
            Map<String, String> articleParams = new HashMap<String, String>();
            articleParams.put("Event_Id", eventBasic.getId());
            articleParams.put("Event_Name", eventBasic.getName());
            FlurryAgent.logEvent("Join_Event", articleParams);

            // Assumes the application context is an BrilatecApplication. Any failure, including a
            // bad cast, is swallowed so analytics cannot block the join.
            Tracker t = ((BrilatecApplication) a.getApplicationContext())
                    .getTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("Join_Event")
                    .setAction(
                            "Event: " + eventBasic.getId())
                    .build());

        } catch (Exception ex) {
        }
    }

    boolean isNetworkAvailable() {
        return UtilFunctions.isNetworkAvailable(a);
    }

    void noInternetMessage() {
        UtilFunctions.noInternetMessage(a);
    }

    /**
     * Turns the action row into two actions: it hides the bookmark and makes the invite slot a
     * Check in action with a map-marker icon. The invite listener is replaced, so inviting is no
     * longer reachable from this row after the call.
     */
    public void updateBookmarkbtn() {
        bookmarkLayout.setVisibility(View.GONE);
        actionsLayout.setWeightSum(2);
        inviteIcon.setText(res.getString(R.string.icon_map_marker));
        inviteTxt.setText("Check in");
        inviteLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkin();
            }
        });
    }

    /**
     * Unlike add-post, this is started through the fragment, so the result comes back to this
     * fragment's onActivityResult under the same request code.
     */
    private void checkin() {
        Intent i = new Intent(a, CheckInActivity.class);
        i.putExtra("event-basic", eventBasic);
        startActivityForResult(i, POST_RESULT_ACTIVITY);
    }
}
