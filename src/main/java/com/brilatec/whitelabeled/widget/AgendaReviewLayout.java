/*
 * Shows a preview of up to three agenda sessions in a view inflated from a layout with three fixed
 * item slots. The constructor inflates the layout, finds each slot's title, start, end and icon
 * views, and gives the icon views the Font Awesome asset font. Callers store the sessions with
 * setAgenda, then call setData, which fills the slots in list order and shows the outer layout.
 * setData reads the stored list, so setAgenda must come first.
 */
package com.brilatec.whitelabeled.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilatec.whitelabeled.R;
import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.util.ApplicationConstants;

import java.util.ArrayList;

public class AgendaReviewLayout extends LinearLayout implements ApplicationConstants{
    Context context;
    LinearLayout item1,item2,item3,fullLayout;
    TextView title1,title2,title3,time1,time2,time3,ends1,ends2,ends3,iconends1,iconends2,iconends3;
    Typeface font ;
    /**
     * Stays null until setAgenda is called; setData then fails at agenda.size().
     */
    ArrayList<SessionDetails> agenda ;
    EventBasic eventBasic ;
    ArrayList<Speaker> speakers ;

    public void setAgenda(ArrayList<SessionDetails> agenda){
        this.agenda = agenda;
    }

    public AgendaReviewLayout(Context context) {
        this(context,null);
    }

    public AgendaReviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        font= Typeface.createFromAsset(context.getAssets(),"fontawesome-webfont.ttf");

        // Passing this with attachToRoot true makes the inflated views children of this layout, so
        // the findViewById lookups below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.agenda_preview_component, this, true);
        item1 = (LinearLayout) findViewById(R.id.agenda_item1) ;
        item2 = (LinearLayout) findViewById(R.id.agenda_item2) ;
        item3 = (LinearLayout) findViewById(R.id.agenda_item3) ;

        title1 = (TextView) findViewById(R.id.agenda_title1);
        title2 = (TextView) findViewById(R.id.agenda_title2);
        title3 = (TextView) findViewById(R.id.agenda_title3);

        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        time3 = (TextView) findViewById(R.id.time3);

        ends1 = (TextView) findViewById(R.id.ends1);
        ends2 = (TextView) findViewById(R.id.ends2);
        ends3 = (TextView) findViewById(R.id.ends3);

        iconends1 = (TextView) findViewById(R.id.icon_ends1);
        iconends2 = (TextView) findViewById(R.id.icon_ends2);
        iconends3 = (TextView) findViewById(R.id.icon_ends3);

        iconends1.setTypeface(font);
        iconends2.setTypeface(font);
        iconends3.setTypeface(font);

        fullLayout = (LinearLayout) findViewById(R.id.full_layout);
    }


    public void setData(){
        int len;
        // Caps the count at the three slots: five sessions give len 3, two give len 2, and an
        // empty list gives 0.
        if (agenda.size() > 3){
            len = 3 ;
        } else {
            len = agenda.size() ;
        }
        for(int i = 0 ; i<len ; i++) {
            SessionDetails session = agenda.get(i);
            String startDate=session.getStartTimeFormatted();
            // Slot i receives session i; slots at or past len are not touched, so with two
            // sessions item3 keeps whatever visibility it already had.
            if (i == 0) {
                item1.setVisibility(VISIBLE);
                title1.setText(session.getName());
                time1.setText(startDate);
                ends1.setText("Ends " + session.getEndTimeFormatted());
            } else if (i == 1) {
                item2.setVisibility(VISIBLE);
                title2.setText(session.getName());
                time2.setText(startDate);
                ends2.setText("Ends " + session.getEndTimeFormatted());
            } else if(i==2){
                item3.setVisibility(VISIBLE);
                title3.setText(session.getName());
                time3.setText(startDate);
                ends3.setText("Ends "+session.getEndTimeFormatted());
            }
        }
        // The outer layout is shown even when no session was written.
        fullLayout.setVisibility(VISIBLE);
    }

    public void setEventBasic(EventBasic eventBasic) {
        this.eventBasic = eventBasic;
    }

    public void setSpeakers(ArrayList<Speaker> speakers) {
        this.speakers = speakers;
    }
}
