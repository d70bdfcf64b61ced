/*
 * Inflates a preview of up to three agenda entries and fills it from a list of events that must be
 * set before populateAgenda is called. The constructor inflates the layout into this view and
 * looks up each row's container and text views. It also applies an icon typeface from the app
 * assets to three of those views. populateAgenda writes, for each of the first three events, its
 * description, formatted start date and an "Ends ..." line into the fixed row for its index, then
 * shows that row's container. The time slot and speaker setters only store their values.
 */
package com.brilatec.brainscape.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

public class AgendaReviewLayout extends LinearLayout
{
    Context context;

    Typeface iconTypeface;
    /**
     * Must be set through setAgenda before populateAgenda runs, because that method reads it
     * directly.
     */
    ArrayList<Event2> agenda;
    TimeSlot eventBasic;
    ArrayList<Speaker> speakers;

    LinearLayout pagerLayout;
    LinearLayout myAgendaPager;
    LinearLayout agendaMsgLayout;
    TextView agendaIcon;
    TextView agendaLayout;
    TextView agendaProgressbar;
    TextView bottomBar;
    TextView dimbk;
    TextView agendaText;
    TextView myAgendaTabs;
    TextView agendaLabel;
    TextView agendaItem1;
    TextView arrowIcon;
    TextView openAgenda;
    TextView agendaComponent;
    /**
     * Made visible at the end of populateAgenda, even when the agenda list is empty.
     */
    LinearLayout timeLayout;

    public void setAgenda(ArrayList<Event2> agenda){
        this.agenda = agenda;
    }

    public AgendaReviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The font is loaded from assets each time this view is constructed, and arrowIcon,
        // openAgenda and agendaComponent use it.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true for attachToRoot makes the inflated views children of this layout, which is
        // why findViewById below can find them on this view.
        inflater.inflate(R.layout.agenda_preview, this, true);

        pagerLayout = (LinearLayout) findViewById(R.id.pager);
        myAgendaPager = (LinearLayout) findViewById(R.id.my_agenda_pager);
        agendaMsgLayout = (LinearLayout) findViewById(R.id.agenda_msg_layout);
        agendaIcon = (TextView) findViewById(R.id.agenda_icon);
        agendaLayout = (TextView) findViewById(R.id.agenda_layout);
        agendaProgressbar = (TextView) findViewById(R.id.agenda_progressbar);
        bottomBar = (TextView) findViewById(R.id.bottom_bar);
        dimbk = (TextView) findViewById(R.id.dimbk);
        agendaText = (TextView) findViewById(R.id.agenda_Text);
        myAgendaTabs = (TextView) findViewById(R.id.my_agenda_tabs);
        agendaLabel = (TextView) findViewById(R.id.agenda_label);
        agendaItem1 = (TextView) findViewById(R.id.agenda_item1);
        arrowIcon = (TextView) findViewById(R.id.arrow_icon);
        openAgenda = (TextView) findViewById(R.id.open_agenda);
        agendaComponent = (TextView) findViewById(R.id.agenda_component);

        arrowIcon  .setTypeface(iconTypeface);
        openAgenda.setTypeface(iconTypeface);
        agendaComponent.setTypeface(iconTypeface);
        timeLayout = (LinearLayout) findViewById(R.id.time1);

    }

    // Shows at most the first three agenda items
    public final void populateAgenda()
    {

        // Caps the row count at three: a list of 5 gives 3, a list of 2 gives 2, and an empty list
        // skips the loop.
        int size = agenda.size() > 3 ? 3 : agenda.size();

        for(int i  = 0; i < size;i++) {
            Event2 event = agenda.get(i);
            String date = event.formatStartDate();
            // Each index maps to one fixed group of views, and rows for indexes not reached keep
            // the visibility set in the layout file.
            if (i == 0) {

                pagerLayout.setVisibility(View.VISIBLE);
               agendaIcon.setText(event.getDescription());
                bottomBar.setText(date);
                // Puts the literal "Ends " in front of the formatted end date.
                myAgendaTabs.setText("Ends " + event.formatEndDate());

            }else if (i == 1){
                myAgendaPager.setVisibility(View.VISIBLE);
                agendaLayout.setText(event.getDescription());
                dimbk.setText(date);
                agendaLabel.setText("Ends " + event.formatEndDate());

            }else if (i == 2){
                agendaMsgLayout.setVisibility(View.VISIBLE);
                agendaProgressbar.setText(event.getDescription());
                agendaText.setText(date);
                agendaItem1.setText("Ends " + event.formatEndDate());
            }
        }
        timeLayout.setVisibility(View.VISIBLE);
    }



    public void setEventBasic(TimeSlot eventBasic) {
        this.eventBasic = eventBasic;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }

}
