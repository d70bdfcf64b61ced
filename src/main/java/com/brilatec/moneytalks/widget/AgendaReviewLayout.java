/*
 * Compound view that inflates a fixed three-row agenda preview and fills the rows from an
 * EventSchedule list. setAgenda must be called before populateAgenda, which reads the stored list.
 * populateAgenda fills at most three rows, makes each filled row visible, then reveals the whole
 * preview layout. The event and speaker setters only store references.
 */
package com.brilatec.moneytalks.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.moneytalks.R;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.Speaker;

import java.util.ArrayList;

public class AgendaReviewLayout extends LinearLayout {

    ArrayList<EventSchedule> agenda;
    ArrayList<Speaker> speakers;
    Context context;
    Event eventBasic;
    Typeface iconTypeface;

    /**
     * Rows are numbered 1 to 3, and each row's title, start, end and icon views share that numeric
     * suffix.
     */
    LinearLayout item1, item2, item3, fullLayout;

    TextView title1, title2, title3;
    TextView time1, time2, time3;
    TextView ends1, ends2, ends3;
    TextView iconEnds1, iconEnds2, iconEnds3;


    public void setAgenda(ArrayList<EventSchedule> agenda) {
        this.agenda = agenda;
    }

    public AgendaReviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The icon font is read from assets each time this view is constructed, and only the three
        // end-icon views use it.
        iconTypeface = Typeface.createFromAsset(context.getAssets(), "fontawesome-webfont.ttf");
        // Attaching to this view makes the inflated children children of this LinearLayout, which
        // is why the findViewById calls below can run on this.
        LayoutInflater.from(getContext()).inflate(R.layout.agenda_preview_component, this, true);
        item1 = (LinearLayout) findViewById(R.id.agenda_item1);
        item2 = (LinearLayout) findViewById(R.id.agenda_item2);
        item3 = (LinearLayout) findViewById(R.id.agenda_item3);
        title1 = (TextView) findViewById(R.id.agenda_title1);
        title2 = (TextView) findViewById(R.id.agenda_title2);
        title3 = (TextView) findViewById(R.id.agenda_title3);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        time3 = (TextView) findViewById(R.id.time3);
        ends1 = (TextView) findViewById(R.id.ends1);
        ends2 = (TextView) findViewById(R.id.ends2);
        ends3 = (TextView) findViewById(R.id.ends3);
        iconEnds1 = (TextView) findViewById(R.id.icon_ends1);
        iconEnds2 = (TextView) findViewById(R.id.icon_ends2);
        iconEnds3 = (TextView) findViewById(R.id.icon_ends3);

        iconEnds1.setTypeface(iconTypeface);
        iconEnds2.setTypeface(iconTypeface);
        iconEnds3.setTypeface(iconTypeface);

        fullLayout = (LinearLayout) findViewById(R.id.full_layout);
    }


    public AgendaReviewLayout(Context context) {
        this(context, null);
    }


    // Shows at most the first three agenda items.
    public final void populateAgenda() {
        // Precondition: setAgenda has supplied a non-null list, or this line throws
        // NullPointerException.
        int agendaSize = agenda.size();

        // Clamps the row count to three: 5 items fill rows 1 to 3, while 2 items fill rows 1 and 2
        // and leave row 3 as the layout defines it.
        agendaSize = agendaSize > 3 ? 3 : agendaSize;

        for (int i = 0; i < agendaSize; i++) {
            EventSchedule eventSchedule = agenda.get(i);

            String startDate = eventSchedule.getStartDateText();

            if (i == 0) {
                item1.setVisibility(View.VISIBLE);
                title1.setText(eventSchedule.getOwnerId());
                time1.setText(startDate);
                // The end time is shown with an "Ends " prefix, while the start time is shown as
                // returned.
                ends1.setText("Ends " + eventSchedule.getEndDateText());
            } else if (i == 1) {
                item2.setVisibility(View.VISIBLE);
                title2.setText(eventSchedule.getOwnerId());
                time2.setText(startDate);
                ends2.setText("Ends " + eventSchedule.getEndDateText());
            } else if (i == 2) {
                item3.setVisibility(View.VISIBLE);
                title3.setText(eventSchedule.getOwnerId());
                time3.setText(startDate);
                ends3.setText("Ends " + eventSchedule.getEndDateText());
            }
        }

        // Runs even for an empty agenda, so the preview is shown with no rows filled.
        fullLayout.setVisibility(View.VISIBLE);
    }


    public void setEventBasic(Event eventBasic) {
        this.eventBasic = eventBasic;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }


}
