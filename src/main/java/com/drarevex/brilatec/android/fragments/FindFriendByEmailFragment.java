/*
 * Invites other people to the app, either through an email draft with an HTML body or through a
 * plain-text share message. Both carry a profile link built from the logged-in user's name. Each
 * button opens a system chooser and then logs the same analytics event.
 */
package com.drarevex.brilatec.android.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.drarevex.brilatec.android.R;
import com.drarevex.brilatec.android.application.BrilatecApplication;

public class FindFriendByEmailFragment extends TrackedFragment
{

    LayoutInflater inflater;

    public FindFriendByEmailFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        View v = init();
        return v;
    }

    /**
     * Inflates the invite layout with no parent and wires the email and text buttons to their
     * senders.
     */
    private View init()
    {
        View v = inflater.inflate(R.layout.invite_via_email, null);
        v.findViewById(R.id.btnEmail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                sendEmail();

            }
        });
        v.findViewById(R.id.btnSMS).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                sendText();
            }
        });

        return v;

    }

    private void sendEmail()
    {
        if (this.getActivity() != null)
        {

            // SENDTO with a bare "mailto:" address lets the user pick the recipient in the mail
            // app.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setType("plain/text");
            emailIntent.setData(Uri.parse("mailto:"));

            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Join me on meetly");
            // The logged-in user's name is appended to the profile link, so that user must be set
            // on the application before an invite is sent.
            String username = ((BrilatecApplication) getActivity().getApplication()).getLoggedInUser().getUserName();
            // Html.fromHtml turns the breaks and the anchor into styled text for the mail body.
            emailIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            Html.fromHtml("Hey, I'm using meetly to find interesting events. Download the free app here: <br/>"
                                            + "<a href=\"http://ad.apps.fm/YOUR_APPS_FM_LINK_ID\">get.meetly.example</a><br/>"
                                            + "<br/>Follow me and let's have fun!<br/>" + "http://meetly.example/" + username));

            startActivity(Intent.createChooser(emailIntent, "Send via..."));

        }
        // The event is logged even when no activity was attached and nothing was sent; any
        // exception from logging is swallowed so it cannot break the invite.
        try
        {
            FlurryAgent.logEvent("Invite_Brilatec");
        }
        catch (Exception e)
        {

        }
    }

    private void sendText()
    {
        if (this.getActivity() != null)
        {

            // ACTION_SEND with "text/plain" lets any app that accepts text receive the message,
            // not only SMS apps.
            Intent smsIntent = new Intent(android.content.Intent.ACTION_SEND);

            smsIntent.setType("text/plain");
            String username = ((BrilatecApplication) getActivity().getApplication()).getLoggedInUser().getUserName();
            // Message layout: an intro line, the profile link, a blank line, then the download
            // link.
            String text = "Follow me on meetly:\n";
            text += "http://meetly.example/" + username +"\n\n";
            text += "Download the free app here: "+"http://get.meetly.example";

            smsIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(smsIntent, "Send via..."));

        }
        try
        {
            FlurryAgent.logEvent("Invite_Brilatec");
        }
        catch (Exception e)
        {

        }
    }
}
