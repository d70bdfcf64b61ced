/*
 * Shows a preview of up to three agenda sessions in a fixed set of three rows inflated from
 * agenda_preview_component. Callers pass the session list through setAgenda and then call setData.
 * setData fills each row's title, start time and end label, then reveals the rows and the whole
 * panel. The other setters only store values. The icon font loaded from assets is applied once, at
 * construction, to the three end-icon views.
 */
package com.drarevex.brilatec.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.util.ArrayList;

public class AgendaReviewLayout extends LinearLayout implements ApplicationConstants {

	/**
	 * Sessions to preview, in display order. setData reads at most the first three and needs this
	 * set to a non-null list first.
	 */
	ArrayList<SessionDetails> agenda;

	ArrayList<Speaker> speakers;

	public void setAgenda(ArrayList<SessionDetails> agenda)
	{
		this.agenda=agenda;

	}

	LinearLayout item1;
	LinearLayout item2;
	LinearLayout item3;

	TextView title1;
	TextView title2;
	TextView title3;

	TextView time1;
	TextView time2;
	TextView time3;

	TextView ends1;
	TextView ends2;
	TextView ends3;

	TextView iconends1;
	TextView iconends2;
	TextView iconends3;

	LinearLayout fullLayout;

	Context context;

	EventBasic eventBasic;

	Typeface font;


	public AgendaReviewLayout(Context context) {
		this(context, null);
	}
	/**
	 * Inflates the preview layout into this view itself (attachToRoot true), so each findViewById
	 * below searches that inflated tree. The ids must exist there, or the setTypeface calls fail
	 * on a null view.
	 */
	public AgendaReviewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;

		font=Typeface.createFromAsset( context.getAssets(),"fontawesome-webfont.ttf");

		LayoutInflater.from(getContext()).inflate(R.layout.agenda_preview_component, this, true);

		item1=(LinearLayout)findViewById(R.id.agenda_item1);
		item2=(LinearLayout)findViewById(R.id.agenda_item2);
		item3=(LinearLayout)findViewById(R.id.agenda_item3);


		title1=(TextView)findViewById(R.id.agenda_title1);
		title2=(TextView)findViewById(R.id.agenda_title2);
		title3=(TextView)findViewById(R.id.agenda_title3);

		time1=(TextView)findViewById(R.id.time1);
		time2=(TextView)findViewById(R.id.time2);
		time3=(TextView)findViewById(R.id.time3);

		ends1=(TextView)findViewById(R.id.ends1);
		ends2=(TextView)findViewById(R.id.ends2);
		ends3=(TextView)findViewById(R.id.ends3);

		iconends1=(TextView)findViewById(R.id.icon_ends1);
		iconends2=(TextView)findViewById(R.id.icon_ends2);
		iconends3=(TextView)findViewById(R.id.icon_ends3);

		iconends1.setTypeface(font);
		iconends2.setTypeface(font);
		iconends3.setTypeface(font);

		fullLayout=(LinearLayout)findViewById(R.id.full_layout);
	}

	public void setData()
	{

		// Caps the row count at the three rows the layout holds. A list of 5 gives 3 and a list of
		// 2 gives 2. An empty list gives 0, so only the panel is shown.
		int len=agenda.size()>3?3:agenda.size();

		for(int i=0;i<len;i++)
		{
			SessionDetails session=agenda.get(i);

			String startDate=session.getStartTimeFormatted();

			// Index i picks the fixed row to fill. Rows past the list's size are not touched, so
			// they keep whatever visibility they already had.
			if(i==0)
			{
				item1.setVisibility(View.VISIBLE);

				title1.setText(session.getName());

				time1.setText(startDate);

				ends1.setText("Ends "+session.getEndTimeFormatted());

			}

			else if(i==1)
			{
				item2.setVisibility(View.VISIBLE);
				title2.setText(session.getName());
				time2.setText(startDate);
				ends2.setText("Ends "+session.getEndTimeFormatted());

			}

			else if(i==2)
			{
				item3.setVisibility(View.VISIBLE);
				title3.setText(session.getName());
				time3.setText(startDate);
				ends3.setText("Ends "+session.getEndTimeFormatted());

			}
		}

		// The panel is revealed after the rows are filled, even when no row was filled.
		fullLayout.setVisibility(TextView.VISIBLE);
	}

	public void setEventBasic(EventBasic eventBasic)
	{
		this.eventBasic=eventBasic;

	}


	public void setSpeakers(ArrayList<Speaker> speakers)
	{
		this.speakers=speakers;
	}

}
