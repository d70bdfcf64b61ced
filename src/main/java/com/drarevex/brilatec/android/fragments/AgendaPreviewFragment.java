/*
 * Shows a short agenda preview for one event inside its host activity, and hands any fetched
 * agenda back to that activity. The host must implement OnAgendaLoadedListener, which onAttach
 * checks. The host pushes the event and any agenda it already holds through UpdateAgenda. That
 * call draws the agenda, or fetches one when none is known. A fetch goes through callAgenda, whose
 * callback fills the agenda field, notifies the host and renders it through the custom
 * AgendaReviewLayout. Tapping the preview opens the full agenda screen.
 */
package com.drarevex.brilatec.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.activities.AgendaUsingTabStrip;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.retrofitservices.GetEventAgendaPreviewService;
import com.drarevex.brilatec.android.util.ApplicationConstants;
import com.drarevex.brilatec.android.widget.AgendaReviewLayout;

import java.util.ArrayList;

public class AgendaPreviewFragment extends TrackedFragment implements ApplicationConstants {

    /**
     * Last agenda known to the fragment; while it is null, UpdateAgenda fetches instead of
     * rendering.
     */
    ArrayList<SessionDetails> agenda;
    Activity activity;
    LinearLayout agendaLayout;
    AgendaReviewLayout agendaComp ;
    RelativeLayout openAgenda;
    View agendamsgLayout;
    TextView agendaemptyTxt ;
    TextView agendaiconTxt;
    ProgressBar agendaProgressBar;
    Typeface font;
    EventBasic eventBasic;
    /**
     * Host activity, cast in onAttach; callAgenda reports every successful non-empty fetch to it.
     */
    OnAgendaLoadedListener listener ;
    GetEventAgendaPreviewService agendaService;
    public interface OnAgendaLoadedListener {
        public void setAgenda(ArrayList<SessionDetails> agenda);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails attachment early, so the later unchecked use of listener cannot hit a wrong host
        // type.
        if(!(activity instanceof OnAgendaLoadedListener)){
            throw new ClassCastException(activity.toString()
                    + " must implemenet AgendaPreviewFragment.OnAgendaLoadedListener");
        }
        listener = (OnAgendaLoadedListener) activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.agenda_preview, container, false);
        activity = getActivity();
        font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");
        agendaLayout = (LinearLayout) rootView.findViewById(R.id.agenda_layout);
        agendaProgressBar= (ProgressBar) rootView.findViewById(R.id.agenda_progressbar);
        agendaemptyTxt= (TextView) rootView.findViewById(R.id.agenda_Text);
        agendamsgLayout = rootView.findViewById(R.id.agenda_msg_layout);
        agendaiconTxt = (TextView) rootView.findViewById(R.id.agenda_icon);
        agendaComp = (AgendaReviewLayout) rootView.findViewById(R.id.agenda_component);
        openAgenda = (RelativeLayout)rootView.findViewById(R.id.open_agenda);
        // The icon strings are meant for the icon font loaded from assets, so this typeface must
        // be set before any icon text is shown.
        agendaiconTxt.setTypeface(font);


        // The message area doubles as a retry button after a failed load.
        agendamsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callAgenda();

            }
        });
        openAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent agendaIntent = new Intent(activity, AgendaUsingTabStrip.class);
                // Passes whichever eventBasic UpdateAgenda last stored.
                agendaIntent.putExtra("event-basic", eventBasic);
                startActivity(agendaIntent);
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);
            }
        });
        return rootView;

    }

    private void callAgenda() {
        if (getActivity() != null) {
            if (isNetworkAvailable()) {
                agendaProgressBar.setVisibility(View.VISIBLE);
                agendamsgLayout.setVisibility(View.GONE);
                // Needs eventBasic to be set, which UpdateAgenda does before it calls here.
                agendaService = new GetEventAgendaPreviewService(activity, eventBasic.getId(),true);

                agendaService.setOnTaskFinishedListener(new OnTaskFinishedListener() {

                    @Override
                    public void onTaskFinishedListener() {

                        // The request finishes asynchronously, so the fragment may have been
                        // detached by then; touching views or resources would then be unsafe.
                        if (isAdded()) {
                            agendaProgressBar.setVisibility(View.GONE);
                            // A flag of 0 means success. Only a non-empty list is sent to the host
                            // and drawn, so an empty success just leaves the layout visible with
                            // nothing new drawn.
                            if (agendaService.getStatusErrorFlag() == 0) {
                                agendaLayout.setVisibility(View.VISIBLE);
                                agenda = agendaService.getAgenda();
                                if (agenda != null &&  agenda.size() > 0) {
                                    listener.setAgenda(agenda);
                                    setAgendaData();

                                }
                            }
                            else {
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

    private void agendalineProblemMsg(){
        agendamsgLayout.setVisibility(View.VISIBLE);
        agendaiconTxt.setText(activity.getResources().getString(R.string.icon_frown));
        agendaemptyTxt.setText(getString(R.string.problem_msg));

    }

    /**
     * The component needs both the list and the event before setData builds its rows.
     */
    private void setAgendaData(){
        agendaComp.setAgenda(agenda);
        agendaComp.setEventBasic(eventBasic);
        agendaComp.setData();
    }
    /**
     * Must run after onCreateView, because it touches views. A null list keeps any earlier agenda.
     * For example, a null list with no earlier agenda triggers a fetch, while an empty list
     * renders nothing and leaves the progress bar as it was.
     */
    public void UpdateAgenda(EventBasic eventBasic , ArrayList<SessionDetails> agendaList) {
            if(agendaList != null){
                this.agenda = agendaList;
            }
            this.eventBasic = eventBasic;
            agendaLayout.setVisibility(View.VISIBLE);
            if (agenda != null) {
                if (agenda.size() > 0) {
                    agendaProgressBar.setVisibility(View.GONE);
                    setAgendaData();
                }
            }
            else {
                callAgenda();
            }
        }


}
