/*
 * Turns a tap on the all-timeline list into a detail screen. The tapped row becomes an index into
 * the fragment's items, and that post's type picks the poll, announcement or generic post
 * activity. The activity is then started for a result, with the post and the event attached.
 */
package com.brilatec.moneytalks.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brilatec.moneytalks.activities.TimelineAnnouncementDetails;
import com.brilatec.moneytalks.activities.TimelinePollActivity;
import com.brilatec.moneytalks.activities.TimelinePostDetails;
import com.brilatec.moneytalks.model.PostType;

final class AllTimelineItemClickListener implements AdapterView.OnItemClickListener {
    final AllTimelineFragment fragment;

    AllTimelineItemClickListener(AllTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows take the first list positions, so they are subtracted. With one header, a
        // tap at position 3 reads items[2], and a tap on the header gives -1, which the range
        // check ignores.
        int pos = (position - fragment.listView.getHeaderViewsCount());
        if (pos >= 0 && pos < fragment.items.size()) {
            Intent item;

            PostType type = fragment.items.get(pos).getType();

            if (type.equals(PostType.POLL)) {
                item = new Intent(fragment.getActivity(), TimelinePollActivity.class);

            } else if (type.equals(PostType.ANNOUNCEMENT)) {
                item = new Intent(fragment.getActivity(), TimelineAnnouncementDetails.class);
            } else {
                item = new Intent(fragment.getActivity(), TimelinePostDetails.class);
            }

            // The post and the event travel as extras under "post" and "event-basic", and the
            // result comes back under request code 2.
            item.putExtra("post", fragment.items.get(pos));
            item.putExtra("event-basic", fragment.event);
            fragment.startActivityForResult(item, 2);
        }
    }
}
