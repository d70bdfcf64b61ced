/*
 * Shows a short preview of an event's agenda inside a host activity, which must implement
 * OnAgendaLoadedListener. The host drives the fragment through UpdateAgenda, which either renders
 * an agenda it is given or fetches one with GetEventAgendaPreviewService. A fetched list goes back
 * to the host through setAgenda and is converted to Event2 and TimeSlot objects for
 * AgendaReviewLayout. The message area works as a retry button after an error, and the open-agenda
 * row starts AgendaUsingTabStrip for the current event. UpdateAgenda touches the views, so it must
 * come after onCreateView.
 */
package com.brilatec.brainscape.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilatec.brainscape.R;
import com.brilatec.brainscape.activities.AgendaUsingTabStrip;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.retrofitservices.GetEventAgendaPreviewService;
import com.brilatec.brainscape.util.ApplicationConstants;
import com.brilatec.brainscape.widget.AgendaReviewLayout;

import java.util.ArrayList;

public class AgendaPreviewFragment extends TrackedFragment implements ApplicationConstants{

    LinearLayout agendaLayout;
    ProgressBar agendaProgressBar;
    AgendaReviewLayout agendaComp;
    GetEventAgendaPreviewService agendaService;
    ArrayList<SessionDetails> agenda;
    EventBasic eventBasic;
    Activity activity;
    TextView agendaiconTxt, agendaemptyTxt;
    RelativeLayout openAgenda;
    View agendamsgLayout;

    Typeface font;
    /**
     * The host activity, cast in onAttach; it receives every agenda this fragment fetches.
     */
    OnAgendaLoadedListener listener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checking at attach time makes a wrong host fail at once instead of on the first
        // successful load.
        if (!(activity instanceof OnAgendaLoadedListener))
            throw new ClassCastException(activity.toString()
                    + " must implemenet AgendaPreviewFragment.OnAgendaLoadedListener");

        listener = (OnAgendaLoadedListener) activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.agenda_preview, container, false);
        activity = getActivity();

        // The icon text view draws its glyphs from this font; the glyph strings come from
        // resources such as icon_frown.
        font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        agendaLayout = (LinearLayout) v.findViewById(R.id.agenda_layout);
        agendaProgressBar = (ProgressBar) v.findViewById(R.id.agenda_progressbar);

       // Change the color of progress bar
        if (Build.VERSION.SDK_INT >= 19) {//KITKAT
            agendaProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(0xFF000000, activity.getResources().getColor(R.color.main_blue)));
        } else {
            agendaProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.main_blue), PorterDuff.Mode.MULTIPLY);
        }

        agendaemptyTxt = (TextView) v.findViewById(R.id.agenda_Text);
        agendamsgLayout = v.findViewById(R.id.agenda_msg_layout);
        agendaiconTxt = (TextView) v.findViewById(R.id.agenda_icon);

        agendaComp = (AgendaReviewLayout) v.findViewById(R.id.agenda_component);
        openAgenda = (RelativeLayout) v.findViewById(R.id.open_agenda);

        agendaiconTxt.setTypeface(font);

        // After an error or with no network this area shows a message, and tapping it retries the
        // load.
        agendamsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAgenda();
            }
        });


        openAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AgendaUsingTabStrip.class);

                // Passes whatever event UpdateAgenda last set; the agenda screen reads it under
                // the same "event-basic" key.
                i.putExtra("event-basic", eventBasic);
                startActivity(i);
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });


        return v;
    }




    /**
     * Does nothing when the fragment has no activity. Otherwise it shows the spinner, hides the
     * message and starts the service for the current event's id, so eventBasic must be set first.
     */
    private void callAgenda() {
        
        if (getActivity() != null) {
            if (isNetworkAvailable()) {

                agendaProgressBar.setVisibility(View.VISIBLE);
                agendamsgLayout.setVisibility(View.GONE);

                agendaService = new GetEventAgendaPreviewService(activity, eventBasic.getId(), true);
                agendaService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        // The task can finish after the fragment is detached; isAdded stops it
                        // from touching views or resources, and getString throws once detached.
                        if (isAdded()) {
                            agendaProgressBar.setVisibility(View.GONE);
                            // A flag of 0 means success, and any other value shows the problem
                            // message. A successful but null or empty agenda leaves the layout
                            // visible with nothing filled in and no message.
                            if (agendaService.getStatusErrorFlag() == 0) {
                                agendaLayout.setVisibility(View.VISIBLE);
                                agenda = agendaService.getAgenda();
                                if (agenda != null && agenda.size() > 0) {
                                    // The host gets the list first, so it can keep it and hand it
                                    // back through UpdateAgenda later without another fetch.
                                    listener.setAgenda(agenda);
                                    setAgendaData();
                                }
                            } else {
                                agendalineProblemMsg();
                            }
                        }
                    }
                });
                agendaService.execute();
            } else {
                noInternetMessage();
            }
        }
    }

    private void agendalineProblemMsg() {
        agendamsgLayout.setVisibility(View.VISIBLE);
        agendaiconTxt.setText(activity.getResources().getString(R.string.icon_frown));
        agendaemptyTxt.setText(getString(R.string.problem_msg));
    }

    private void setAgendaData() {
        // The preview component shows the newer model objects.
        ArrayList<Event2> sessions = new ArrayList<Event2>();
        for (SessionDetails session : agenda) {
            sessions.add(new Event2(session.getId(), session.getName(), session.getStartDate(), session.getEndDate(),
                    session.getLikes(), session.isHasLiked(), session.isHasBookmarked()));
        }
        agendaComp.setAgenda(sessions);
        // The event is passed as a TimeSlot built from its id, name, start and end.
        agendaComp.setEventBasic(new TimeSlot(eventBasic.getId(), eventBasic.getName(), eventBasic.getStartDate(), eventBasic.getEndDate()));
        // Called last, once both the sessions and the event have been set on the component.
        agendaComp.populateAgenda();
    }


    public interface OnAgendaLoadedListener {
        public void setAgenda(ArrayList<SessionDetails> agenda);
    }

    /**
     * A null agenda keeps the previously stored one, and a fetch happens only when nothing is
     * stored. For example, a first call with null fetches, while a later call with null re-renders
     * the fetched list. A stored empty list neither renders nor fetches and leaves the spinner as
     * it is.
     */
    public void UpdateAgenda(EventBasic event, ArrayList<SessionDetails> agenda){
        if(agenda != null){
            this.agenda = agenda;
        }
        // Set before callAgenda can run, because the service needs this event's id.
        this.eventBasic = event;
        agendaLayout.setVisibility(View.VISIBLE);
        if (this.agenda != null) {
            if (this.agenda.size() > 0) {
                agendaProgressBar.setVisibility(View.GONE);
                setAgendaData();
            }
        } else
            callAgenda();
    }

}
