/*
 * Binds Ticker rows of an event list to one of three layouts, chosen per position by
 * getItemViewType: a row for the signed-in user with a dismiss menu icon, a row for another user
 * with a tappable avatar, and a hint row. getView inflates each layout once and caches its views
 * in a UserViewHolder, then fills in text, avatar and click handlers. An avatar tap opens
 * UserEventCardActivity with the user, event id and event name held by the adapter. A tap on the
 * menu icon of a running row passes the Ticker to the OnDismissListener given through setListener,
 * then greys the row out in place.
 */
package com.brilatec.brainscape.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.brilatec.brainscape.activities.UserEventCardActivity;
import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Ticker;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

/**
 * A custom adapter showing a list in three row types
 */
public final class EventUsersAdapter extends ArrayAdapter<Ticker> {

    //list of items to be displayed
	ArrayList<Ticker> items;

    /**
     * Icon font loaded from the app assets and applied to the menu icon of type-0 rows, so that
     * row's text shows as glyphs.
     */
    Typeface iconFont;
    private LayoutInflater inflater;

    ListView listView;

	// listener to handle item dismiss events
	OnDismissListener listener;
	
	boolean enabled = true;
	boolean showMenu = false;
	Avatar user;
	String eventId, eventName, eventCode;
	
	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	
	/**
	 * Avatar diameter in pixels, read from resources; half of it becomes the corner radius, which
	 * rounds the square bitmap into a circle, e.g. 48 px gives a 24 px radius.
	 */
	int imageSize;
	/**
	 * Text colour for rows that are not running, and the colour a row switches to once it is
	 * dismissed.
	 */
	int grayColor;
	/**
	 * Text colour for running rows of the current user.
	 */
	int pressedTextColor;




    public EventUsersAdapter(Context context, ArrayList<Ticker> imageAndTexts,
                                 String eventId, String eventName, Avatar user, String code) {
        super(context, 0, imageAndTexts);
        this.eventId = eventId;
        this.eventName = eventName;
    	this.user = user;
    	this.eventCode = code;
    	this.items = imageAndTexts;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();

        Resources res = context.getResources();
        imageSize  = res.getDimensionPixelSize(R.dimen.common_user_image);

        // Avatar display settings: cached in memory and on disc, stretched to the view's exact
        // size, rotated by EXIF data and decoded as RGB_565, which takes two bytes per pixel
        // instead of four.
        imageOptions = new DisplayImageOptions.Builder()
        		.displayer(new RoundedBitmapDisplayer(imageSize / 2)).cacheInMemory(true).cacheOnDisc(true).
        		imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();


        grayColor = res.getColor(R.color.gray_btn_selector);
        pressedTextColor = res.getColor(R.color.common_signin_btn_light_text_pressed);
        
        iconFont = Typeface.createFromAsset(context.getAssets(),
                "fontawesome-webfont.ttf");
    }

    
    /**
     * Replaces the Avatar that type-1 rows show and send; rows already drawn change only when the
     * list next calls getView.
     */
    public void setUser(Avatar user) {
    	this.user = user;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	listView = ((ListView)parent);
    	final UserViewHolder holder;

        // The type decides which layout to inflate; the list recycles views per type, so a
        // convertView passed in was built from the same layout and its holder has the fields this
        // type uses.
        int pos = getItemViewType(position);

        if (convertView == null) {
            holder = new UserViewHolder();
            if (pos == 0) {
                convertView = inflater.inflate(
                        R.layout.messages_list_layout,parent, false);
                holder.titleView = (TextView) convertView.findViewById(
                        R.id.agenda_item3);

                holder.menuContainer = (TextView) convertView.findViewById(R.id.menu_scrolllayout);
                holder.menuIcon = (TextView) convertView.findViewById(R.id.menuLayout);

                holder.menuIcon.setTypeface(iconFont);
            } else if(pos == 1){
                convertView = inflater.inflate(
                        R.layout.messages_list_adapter_item, parent, false);
                holder.titleView = (TextView) convertView.findViewById(
                        R.id.agenda_item3);

                holder.avatarView = (ImageView)convertView.findViewById(R.id.agenda_title2);


            } else if(pos == 2) {
                convertView = inflater.inflate(R.layout.join_event_popup,parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.fab__container);

            }


            // The holder rides on the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }



        // Populate the data into the template view using the data object
    	
    	final Ticker item = items.get(position);

        // Hint rows show the Ticker's hint, and both user row types show its label.
        if(pos == 2)
            holder.titleView.setText(item.getHint());
        else
    	    holder.titleView.setText(item.getLabel());
    
    	if (pos == 1) {

    		// The avatar comes from the adapter's user field, not from the row's Ticker, and that
    		// same Avatar goes into the Intent on tap.
    		imageLoader.displayImage(user.getDisplayUrl(), holder.avatarView, imageOptions);


            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i  = new Intent(getContext(), UserEventCardActivity.class);
                    i.putExtra("user", user);
                    i.putExtra("event-id", eventId);
                    i.putExtra("event-name", eventName);
                    getContext().startActivity(i);

                }
            });
    		

    	} else if (pos == 0) {

    		// Running rows show the menu and use the pressed colour; the icon tap is the only way
    		// the adapter itself clears the running flag.
    		if (item.isRunning()) {
                holder.menuContainer.setVisibility(View.VISIBLE);
                holder.menuIcon.setVisibility(View.VISIBLE);
    			holder.titleView.setTextColor(pressedTextColor);

    			holder.menuIcon.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View view) {
	    				// Without a listener the tap does nothing. With one, the listener hears
	    				// first, then this row's views are hidden and greyed and the Ticker is
	    				// marked not running, so the change shows without a rebind and holds on
	    				// the next getView.
	    				if (listener != null) {
	
	    					listener.onDismiss(item);

                            holder.menuContainer.setVisibility(View.GONE);
                            holder.menuIcon.setVisibility(View.GONE);

                            holder.titleView.setTextColor(grayColor);

                            item.setRunning(false);
	    				}
    				}
    			});
    			
    		} else {

                // Views are recycled, so a row last bound to a running Ticker would keep its menu
                // and colour; these resets run on every non-running bind.
                holder.menuContainer.setVisibility(View.GONE);
                holder.menuIcon.setVisibility(View.GONE);

    			holder.titleView.setTextColor(grayColor);
    		}
    		
    	} 	

        return convertView;
    }

    //set listener to handle list items dismiss events
    public void setListener(OnDismissListener listener) {
		this.listener = listener;
	}

    /**
     * Example: a limit of 1 with an end text equal to the current user's id, case ignored, gives
     * 0; a limit of 1 with any other id gives 1; any limit other than 1 gives 2.
     */
    @Override
    public int getItemViewType(int position) {

        // 0: item of the current user, 1: item of another user, 2: hint row
        Ticker ticker = items.get(position);
        if (ticker.getLimit() == 1) {
            if (ticker.getEndText().equalsIgnoreCase(new BrilatecApplication().
                    getCurrentUser().getId()))
                return 0;
            else
                return 1;
        }
        return 2;

    }

    /**
     * Has to match the values 0 to 2 that getItemViewType returns, since the list keeps a separate
     * pool of recycled views for each type.
     */
    @Override
    public int getViewTypeCount() {

        return 3;

    }

}
