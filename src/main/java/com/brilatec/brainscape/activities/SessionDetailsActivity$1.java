package com.brilatec.brainscape.activities;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

/**
 * Renders comments that were reloaded after a post was added. The rendering is identical to $3.
 * Visibility 0 is VISIBLE and 8 is GONE.
 */
final class SessionDetailsActivity$1
    implements Listener
{

    SessionDetailsActivity$1(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        // Only status 0 counts as success. On any other status the rows already shown stay as they
        // are, and only the progress bar is hidden.
        if (activity.commentsLoader.getStatus() == 0)
        {
            activity.comments = activity.commentsLoader.getComments();
            if (activity.comments != null && activity.comments.size() > 0)
            {
                int count = activity.comments.size();
                // show at most five comments inline
                if (count > 5)
                {
                    count = 5;
                }
                // count is at least 1 here, because size was checked above. Clearing first makes a
                // reload replace the old rows instead of appending to them. The add-post button is
                // put back as the first child.
                if (count > 0)
                {
                    activity.commentsContainer.setVisibility(0);
                    activity.commentsContainer.removeAllViews();
                    activity.commentsContainer.addView(activity.addPostButton);
                }
                for (int i = 0; i < count; i++)
                {
                    Post comment = (Post)activity.comments.get(i);
                    // Inflating with no parent means the row root's own layout params are ignored.
                    View commentView = activity.inflater.inflate(R.layout.timeline_announcement_layout, null);
                    TextView commentText = (TextView)commentView.findViewById(R.id.agenda_item3);
                    ImageView announcementImage = (ImageView)commentView.findViewById(R.id.time3);
                    ImageView commentAvatar = (ImageView)commentView.findViewById(R.id.agenda_title2);
                    TextView commentTitle = (TextView)commentView.findViewById(R.id.ends2);
                    TextView commentTime = (TextView)commentView.findViewById(R.id.answers);
                    ((TextView)commentView.findViewById(R.id.link_icon)).setVisibility(8);
                    commentText.setText(comment.getText());
                    activity.imageLoader.displayImage(comment.getAuthor().getDisplayUrl(), commentAvatar, activity.avatarOptions);
                    // Shows the author name in bold, two spaces, then "@username" in grey.
                    commentTitle.setText(Html.fromHtml((new StringBuilder("<b>")).append(TextUtils.htmlEncode(comment.getAuthor().getName())).append("</b>  <font color=\"#aaaaaa\">@").append(TextUtils.htmlEncode(comment.getAuthor().getUsername())).append("</font>").toString()));
                    commentTime.setText(DateHelper.toRelativeTime(comment.getLink()));
                    // A non-blank summary is loaded as the row image with the cover options.
                    // Otherwise the image view is removed from the layout.
                    if (!CommonUtils.isBlank(comment.getSummary()))
                    {
                        announcementImage.setVisibility(0);
                        activity.imageLoader.displayImage(comment.getSummary(), announcementImage, activity.coverOptions);
                    } else
                    {
                        announcementImage.setVisibility(8);
                    }
                    activity.commentsContainer.addView(commentView);
                }

                // The whole container, not each row, opens the full timeline.
                activity.commentsContainer.setOnClickListener(new SessionDetailsActivity$1$1(this));
            } else
            {
                // A null or empty list hides the whole block, including the add-post button.
                activity.commentsContainer.setVisibility(8);
            }
        }
        if (activity.progressBar != null)
        {
            activity.progressBar.setVisibility(8);
        }
    }

    final SessionDetailsActivity activity;

}
