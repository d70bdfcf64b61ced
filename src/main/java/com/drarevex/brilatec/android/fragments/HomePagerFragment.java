/*
 * Builds one page that shows a single featured event. The event is stored as a serialized fragment
 * argument, read back in onCreate, and used in onCreateView to fill a layout with its name,
 * location, day of the month and short month text. Two image requests go through the shared
 * Universal Image Loader instance: one draws a small logo with rounded corners and the other draws
 * the large cover image, and both are cached in memory and on disk. The fragment must be built
 * through newInstance, because onCreate reads the event from the arguments Bundle that newInstance
 * sets.
 */
package com.drarevex.brilatec.android.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.util.ApplicationConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class HomePagerFragment extends Fragment implements ApplicationConstants {
    EventBasic event;
    DisplayImageOptions options;
    DisplayImageOptions roundesOptions;

    private ImageLoader imageDownloader;

    /**
     * Factory that stores the event under the key "featured". onCreate reads that same key, so the
     * two must change together.
     */
    public static HomePagerFragment newInstance(EventBasic featured) {
        HomePagerFragment f = new HomePagerFragment();
        // Supply the featured event as an argument.
        Bundle args = new Bundle();
        args.putSerializable("featured", featured);
        f.setArguments(args);
        return f;
    }

    /**
     * When creating, retrieve this instance's event from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before onCreateView, so event is set by the time the view is built.
        // getArguments() returns null if the fragment was created without newInstance.
        event = (EventBasic) getArguments().getSerializable("featured");
    }

    /**
     * The Fragment's UI shows the featured event's images, name, date and location.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        imageDownloader = ImageLoader.getInstance();

        // Options for the large cover image: a placeholder drawable shows while it loads and EXIF
        // orientation is applied. RGB_565 stores 2 bytes per pixel instead of 4, which halves
        // memory but drops alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.listviewplaceholder)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same caching and pixel format as above, plus a rounded-corner displayer whose radius is
        // read in pixels from the event_cover_image_corner dimension. These options are used for
        // the logo.
        roundesOptions = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(getActivity().getResources().getDimensionPixelSize(R.dimen.event_cover_image_corner)))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .showImageOnLoading(R.drawable.rounded_background)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        EventBasic featuredEvent = event;
        View view = inflater.inflate(R.layout.featured_event_layout, null);

        ImageView eventImageView = (ImageView) view.findViewById(R.id.event_image);

        ImageView logoImageView = (ImageView) view.findViewById(R.id.event_logo);
        TextView eventName = (TextView) view.findViewById(R.id.event_name);
        TextView eventDate = (TextView) view.findViewById(R.id.event_date);
        TextView eventLocation = (TextView) view.findViewById(R.id.event_location);
        TextView timeIcon = (TextView) view.findViewById(R.id.time_icon);


        // The start date must be non-null. getTime() passes a millisecond long, which
        // DateFormat.format accepts as a Number.
        Date date = featuredEvent.getStartDate();
        // "dd" yields a two-digit day, so the 5th becomes "05". "MMM" below yields the abbreviated
        // month name in the default locale, such as "Mar" in English.
        SimpleDateFormat day_date = new SimpleDateFormat("dd");
        String day = day_date.format(date.getTime());

        SimpleDateFormat month_date = new SimpleDateFormat("MMM");
        String stringMonth = month_date.format(date.getTime());


        eventName.setText(featuredEvent.getName());
        // The month text goes into the time_icon view and the day into event_date.
        timeIcon.setText(stringMonth);
        eventDate.setText(day);
        eventLocation.setText(featuredEvent.getLocation());

        // Both calls return at once. Each image appears when it has loaded, and its placeholder
        // shows until then.
        imageDownloader.displayImage(featuredEvent.getImageUrl(), logoImageView, roundesOptions);
        imageDownloader.displayImage(featuredEvent.getImageLargeUrl(), eventImageView, options);
        return view;

    }
}
