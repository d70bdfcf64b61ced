/*
 * Lists the event's videos from the "event-basic" extra alone, with no server request. That is why
 * pull-to-refresh is switched off. The list holds at most one video: the event's name paired with
 * its subtitle. An empty list shows the "No videos yet" message in place of the list.
 */
package com.brilatec.brainscape.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilatec.brainscape.adapters.TimelinePostAdapter;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.model.VideoInfo;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.moneytalks.R;

import java.util.ArrayList;

/**
 * The event's videos: the event's video link ("event-basic" subtitle), shown with its thumbnail
 * and opened in the player.
 */
public class VideoListActivity extends KitkatStatusBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Videos");
        setContentView(R.layout.fast_menu_layout);
        ((SwipeRefreshLayout) findViewById(R.id.icon_likes)).setEnabled(false);
        TimeSlot event = (TimeSlot) getIntent().getSerializableExtra("event-basic");
        ArrayList<VideoInfo> videos = new ArrayList<>();
        // A null event or a blank subtitle leaves the list empty. For example, an event with
        // subtitle "" gives zero videos and the empty message.
        if (event != null && !CommonUtils.isBlank(event.getSubtitle())) {
            videos.add(new VideoInfo(event.getName(), event.getSubtitle()));
        }
        // In the empty case the ListView gets no adapter at all.
        if (videos.isEmpty()) {
            findViewById(R.id.com_facebook_usersettingsfragment_login_button).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.footer)).setText("No videos yet");
        } else {
            ((ListView) findViewById(R.id.industry)).setAdapter(new TimelinePostAdapter(this, videos));
        }
    }
}
