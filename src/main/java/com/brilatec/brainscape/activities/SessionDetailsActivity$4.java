package com.brilatec.brainscape.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

/**
 * Appends one row per speaker. Visibility 0 is VISIBLE and 8 is GONE.
 */
final class SessionDetailsActivity$4
    implements Listener
{

    SessionDetailsActivity$4(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        if (activity.speakersLoader.getStatus() == 0)
        {
            activity.speakers = activity.speakersLoader.getSpeakers();
            if (activity.speakers != null && activity.speakers.size() > 0)
            {
                // The label string depends on the count: R.string.session for exactly one speaker,
                // R.string.settings for more.
                if (activity.speakers.size() == 1)
                {
                    activity.speakersLabel.setText(activity.getString(R.string.session));
                } else
                {
                    activity.speakersLabel.setText(activity.getString(R.string.settings));
                }
                activity.speakersLabel.setVisibility(0);
                int count = activity.speakers.size();
                // Rows are appended without clearing the container first. This relies on the
                // speakers request being sent only once, from onCreate.
                for (int i = 0; i < count; i++)
                {
                    Speaker speaker = (Speaker)activity.speakers.get(i);
                    View speakerView = activity.inflater.inflate(R.layout.separator, null);
                    ImageView photoView = (ImageView)speakerView.findViewById(R.id.image);
                    activity.imageLoader.displayImage(speaker.getPhotoUrl(), photoView, activity.avatarOptions);
                    ((TextView)speakerView.findViewById(R.id.image_view)).setText(speaker.getFirstName());
                    TextView titleView = (TextView)speakerView.findViewById(R.id.message_edittext);
                    // The second line is the last name, plus " at " and the company when the
                    // company is not blank. Example: company "X" gives "<last name> at X".
                    String title = speaker.getLastName();
                    if (!CommonUtils.isBlank(speaker.getCompany()))
                    {
                        title = (new StringBuilder()).append(title).append(" at ").append(speaker.getCompany()).toString();
                    }
                    titleView.setText(title);
                    speakerView.setOnClickListener(new SessionDetailsActivity$4$1(this, speaker));
                    activity.speakersContainer.addView(speakerView);
                }

            } else
            {
                // With no speakers, both the list and its label are hidden.
                activity.speakersContainer.setVisibility(8);
                activity.speakersLabel.setVisibility(8);
            }
        }
        if (activity.progressBar != null)
        {
            activity.progressBar.setVisibility(8);
        }
    }

    final SessionDetailsActivity activity;
}
