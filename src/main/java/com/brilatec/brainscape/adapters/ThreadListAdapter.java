package com.brilatec.brainscape.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.MessagesActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Ticker;
import com.brilatec.moneytalks.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * A custom adapter to show the list of message threads
 */
public final class ThreadListAdapter extends ArrayAdapter<Agenda> {

    //list of threads to be displayed
	ArrayList<Agenda> threads;
    private LayoutInflater inflater;
	
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;

    com.brilatec.brainscape.model.Avatar
    currentUser;
	
	int imageSize;
	int grayColor;
	boolean enabled = true;
	boolean showUnread = false;
	int pressedTextColor;




    /**
     * Takes an Activity because the current user is read through getApplication; that user is
     * captured once here and not refreshed later.
     */
    public ThreadListAdapter(Activity context, ArrayList<Agenda> imageAndTexts) {
        super(context, 0, imageAndTexts);
        this.threads = imageAndTexts;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        Resources res = context.getResources();
        imageSize  = res.getDimensionPixelSize(R.dimen.common_user_image);


        imageOptions = new DisplayImageOptions.Builder()
        		.displayer(new RoundedBitmapDisplayer(imageSize / 2)).cacheInMemory(true).cacheOnDisc(true).
        		imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        currentUser = ((BrilatecApplication)context.getApplication()).getCurrentUser();
        grayColor = res.getColor(R.color.gray_btn_selector);
        pressedTextColor = res.getColor(R.color.common_signin_btn_light_text_pressed);
    }


    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ThreadViewHolder holder = null;

        if (convertView == null) {
            holder = new ThreadViewHolder();

            // All threads share one layout, so any recycled view carries a complete holder.
            convertView = inflater.inflate(R.layout.loader, parent, false);
            holder.titleView = (TextView) convertView.findViewById(
                    R.id.agenda_item3);
            holder.dateView = (TextView) convertView.findViewById(
                    R.id.ends2);
            holder.badgeView = (TextView) convertView.findViewById(R.id.fab__content_top_margin);
            holder.timeView = (TextView) convertView.findViewById(R.id.answers);

            holder.avatarView = (ImageView)convertView.findViewById(R.id.agenda_title2);



            convertView.setTag(holder);
        } else {
        	holder = (ThreadViewHolder) convertView.getTag();
        }



        // Populate the data into the template view using the data object

    	final Agenda agenda = threads.get(position);
    	// Only the first session is shown; a thread with no sessions throws here.
    	final Ticker session = (Ticker) agenda.getSessions().get(0);

        Avatar user = null;

        // The loop keeps the last attendee whose id differs from the current user's. If every
        // attendee is the current user, or there are none, user stays null and the lines below
        // throw.
        int size = agenda.getAttendees().size();

        // the last attendee that is not the current user
        for (int i = 0; i < size; i++) {
            Avatar inner = (Avatar) agenda.getAttendees().get(i);
            if (!inner.getId().equals(currentUser.getId()))
                user = inner;
        }

        user.getDisplayUrl();

        imageLoader.displayImage(user.getDisplayUrl(),
                holder.avatarView, imageOptions);
    	
    	// The "Me: " prefix appears when the session's end text matches the current user's id,
    	// ignoring case.
    	if (session.getEndText().equalsIgnoreCase(currentUser.getId()))
    		holder.titleView.setText("Me: " + session.getLabel());
    	else
    		holder.titleView.setText(session.getLabel());

        holder.dateView.setText(user.getName());

    	// Typeface, colour and badge are set in both branches so that a recycled row never keeps
    	// the unread styling of another thread.
    	if (agenda.getCount() > 0) {
    		holder.titleView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTypeface(null, Typeface.BOLD);
            holder.titleView.setTextColor(grayColor);
            holder.badgeView.setVisibility(View.VISIBLE);
			// Appending "" turns the count into text; passing the int itself would be read as a
			// string resource id.
			holder.badgeView.setText(agenda.getCount() + "");
    	} else {
    		holder.titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
            holder.dateView.setTypeface(null, Typeface.NORMAL);
    		holder.titleView.setTextColor(pressedTextColor);
            holder.badgeView.setVisibility(View.GONE);
    	}


            // The title must be an ISO-style timestamp with a literal trailing Z. The zone is
            // forced to UTC because otherwise the pattern would be parsed in the device zone.
            try {
                TimeZone tz = TimeZone.getTimeZone("UTC");
                java.text.DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(tz);

                Date output = df.parse(agenda.getTitle());
                // Relative to the current time, e.g. "5 minutes ago".
                String date = DateUtils.getRelativeTimeSpanString(output.getTime()).toString();
                holder.timeView.setText(date);

            } catch (ParseException e) {
                // Unparseable titles are shown as they are.
                holder.timeView.setText(agenda.getTitle());

            }


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the unread count and redraws before opening the thread, so the badge
                    // is gone on return.
                    agenda.setCount(0);
                    notifyDataSetChanged();
                    Intent intent = new Intent(getContext(),MessagesActivity.class);
                    intent.putExtra("thread", agenda);
                    getContext().startActivity(intent);
                }
            });

        return convertView;
    }


}
