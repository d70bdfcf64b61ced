/*
 * Shows a preview of an event's agenda in a host activity that must implement
 * OnAgendaLoadedListener. onCreateView inflates and tints the views and wires two clicks: the
 * message area retries the load and the open area starts AgendaUsingTabStrip with the current
 * EventBasic. The host sends data through UpdateAgenda, which needs the views to exist; when no
 * agenda is held it fetches one with GetEventAgendaPreviewService. A non-empty result goes back to
 * the host through setAgenda and is drawn by AgendaReviewLayout, while a load error shows a frown
 * icon with a problem message and a missing network calls noInternetMessage.
 */
package com.brilatec.whitelabeled.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.activities.AgendaUsingTabStrip;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.retrofitservices.GetEventAgendaPreviewService;
import com.brilatec.whitelabeled.util.ApplicationConstants;
import com.brilatec.whitelabeled.widget.AgendaReviewLayout;

import java.util.ArrayList;

public class AgendaPreviewFragment extends TrackedFragment implements ApplicationConstants{

    ProgressBar agendaProgressBar;
    LinearLayout agendaLayout;
    View agendamsgLayout;
    TextView agendaiconTxt, agendaemptyTxt;
    RelativeLayout openAgenda;
    Typeface font;

    AgendaReviewLayout agendaComp;
    OnAgendaLoadedListener listener;

    ArrayList<SessionDetails> agenda;
    EventBasic eventBasic;

    GetEventAgendaPreviewService agendaService;

    Activity activity;

    public interface OnAgendaLoadedListener {
        public void setAgenda(ArrayList<SessionDetails> agenda);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time surfaces a host that lacks the interface at once, rather than
        // when the first agenda arrives.
        if (activity instanceof OnAgendaLoadedListener == false)
            throw new ClassCastException(activity.toString()
                    + " must implemenet AgendaPreviewFragment.OnAgendaLoadedListener");

        listener = (OnAgendaLoadedListener) activity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.agenda_preview, container, false);

        activity = getActivity();
        // The icon text view shows icon strings from the resources in this font.
        font = Typeface.createFromAsset(activity.getAssets(), "fontawesome-webfont.ttf");

        // for agenda
        agendaLayout = (LinearLayout) view.findViewById(R.id.agenda_layout);

        agendaProgressBar = (ProgressBar) view.findViewById(R.id.agenda_progressbar);
        // From API 19 the filter multiplies by black, which zeroes each color channel, then adds
        // yellow, so the spinner turns solid yellow; below that the drawable's colors are
        // multiplied by yellow.
        if (Build.VERSION.SDK_INT >= 19) {
            agendaProgressBar.getIndeterminateDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, activity.getResources().getColor(R.color.yellow)));
        } else {
            agendaProgressBar.getIndeterminateDrawable().setColorFilter(activity.getResources().getColor(R.color.yellow), PorterDuff.Mode.MULTIPLY);
        }
        agendaemptyTxt = (TextView) view.findViewById(R.id.agenda_Text);
        agendamsgLayout = view.findViewById(R.id.agenda_msg_layout);
        agendaiconTxt = (TextView) view.findViewById(R.id.agenda_icon);

        agendaComp = (AgendaReviewLayout) view.findViewById(R.id.agenda_component);

        openAgenda = (RelativeLayout) view.findViewById(R.id.open_agenda);

        agendaiconTxt.setTypeface(font);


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
                i.putExtra("event-basic", eventBasic);
                startActivity(i);
                // Runs straight after startActivity so the custom open and close animations apply
                // to this change of screen.
                activity.overridePendingTransition(R.anim.open_next, R.anim.close_main);

            }
        });

        return view;

    }

    private void callAgenda() {
        // Skipped while the fragment has no activity; eventBasic must already be set through
        // UpdateAgenda because its id is read.
        if (getActivity() != null) {
            if (isNetworkAvailable()) {
                agendaProgressBar.setVisibility(View.VISIBLE);
                agendamsgLayout.setVisibility(View.GONE);

                agendaService = new GetEventAgendaPreviewService(activity, eventBasic.getId(), true);
                agendaService.setOnTaskFinishedListener(new OnTaskFinishedListener() {
                    @Override
                    public void onTaskFinishedListener() {
                        // The response can arrive after the fragment is detached, when touching
                        // its views or calling getString would fail, so the whole result is
                        // ignored then.
                        if (isAdded()) {

                            agendaProgressBar.setVisibility(View.GONE);

                            if (agendaService.getStatusErrorFlag() == 0) {
                                agendaLayout.setVisibility(View.VISIBLE);
                                agenda = agendaService.getAgenda();
                                // A null or empty agenda leaves the layout shown but empty, and
                                // the host is not told.
                                if (agenda != null) {
                                    if (agenda.size() > 0) {

                                        listener.setAgenda(agenda);
                                        setAgendaData();
                                    }
                                }
                            } else agendalineProblemMsg();

                        }
                    }
                });
                agendaService.execute();
            } else noInternetMessage();
        }
    }

    /**
     * The message area shown here is also the retry target, since clicking it calls callAgenda
     * again.
     */
    private void agendalineProblemMsg() {

        agendamsgLayout.setVisibility(View.VISIBLE);

        agendaiconTxt.setText(activity.getResources().getString(R.string.icon_frown));
        agendaemptyTxt.setText(getString(R.string.problem_msg));
    }

    /**
     * The agenda and event must be handed over before setData draws them.
     */
    private void setAgendaData() {
        agendaComp.setAgenda(agenda);
        agendaComp.setEventBasic(eventBasic);
        agendaComp.setData();
    }

    /**
     * A null argument keeps the agenda already held. Example: a first call with null and nothing
     * held starts callAgenda; a later call with null reuses the fetched list without a request. A
     * held list that is empty neither fetches nor draws, and the progress bar keeps its current
     * visibility.
     */
    public void UpdateAgenda(EventBasic event, ArrayList<SessionDetails> agenda) {
        if (agenda != null)
            this.agenda = agenda;

        this.eventBasic = event;

        agendaLayout.setVisibility(View.VISIBLE);
        if (this.agenda != null) {
            if (this.agenda.size() > 0) {

                agendaProgressBar.setVisibility(View.GONE);
                setAgendaData();
            }
        } else callAgenda();

    }


}
