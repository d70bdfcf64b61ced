package com.brilatec.brainscape.activities;

import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.DateHelper;
import com.brilatec.moneytalks.R;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Renders the comments requested in onCreate, capped at five rows inline. Visibility 0 is VISIBLE
 * and 8 is GONE.
 */
final class SessionDetailsActivity$3
    implements Listener
{

    SessionDetailsActivity$3(SessionDetailsActivity owner)
    {
        activity = owner;
    }

    @Override
    public final void onComplete()
    {
        // A status other than 0 leaves the container as the layout defined it and only hides the
        // progress bar.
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
                // The size was already checked, so this always holds. removeAllViews clears any
                // earlier rows before the add-post button is put back first.
                if (count > 0)
                {
                    activity.commentsContainer.setVisibility(0);
                    activity.commentsContainer.removeAllViews();
                    activity.commentsContainer.addView(activity.addPostButton);
                }
                for (int i = 0; i < count; i++)
                {
                    Post comment = (Post)activity.comments.get(i);
                    // Each row is inflated without a parent and added below. Its root layout
                    // params are therefore not applied.
                    View commentView = activity.inflater.inflate(R.layout.timeline_announcement_layout, null);
                    TextView commentText = (TextView)commentView.findViewById(R.id.agenda_item3);
                    ImageView announcementImage = (ImageView)commentView.findViewById(R.id.time3);
                    ImageView commentAvatar = (ImageView)commentView.findViewById(R.id.agenda_title2);
                    TextView commentTitle = (TextView)commentView.findViewById(R.id.ends2);
                    TextView commentTime = (TextView)commentView.findViewById(R.id.answers);
                    ((TextView)commentView.findViewById(R.id.link_icon)).setVisibility(8);
                    commentText.setText(comment.getText());
                    activity.imageLoader.displayImage(comment.getAuthor().getDisplayUrl(), commentAvatar, activity.avatarOptions);
                    // Bold author name, two spaces, then "@username" in grey.
                    commentTitle.setText(Html.fromHtml((new StringBuilder("<b>")).append(TextUtils.htmlEncode(comment.getAuthor().getName())).append("</b>  <font color=\"#aaaaaa\">@").append(TextUtils.htmlEncode(comment.getAuthor().getUsername())).append("</font>").toString()));
                    commentTime.setText(DateHelper.toRelativeTime(comment.getLink()));
                    // A blank summary removes the image view. Otherwise the summary is loaded as
                    // the image using the cover options.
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

                // One listener on the container sends any tap on the inline comments to the full
                // timeline.
                activity.commentsContainer.setOnClickListener(new SessionDetailsActivity$3$1(this));
            } else
            {
                // With no comments the whole block, including the add-post button, is hidden.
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
