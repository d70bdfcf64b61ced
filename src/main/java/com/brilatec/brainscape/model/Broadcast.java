/*
 * Holds a broadcast with a title, subtitle, message text, url and a list of reply options given at
 * construction; headline and sender are added later through setters.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Broadcast implements Serializable
{
    private String title;
    private String subtitle;
    private String message;
    private String url;
    private Avatar sender;
    private ArrayList<PollOption> replies;
    private String headline;
    private int priority;

    public Broadcast(String title, String subtitle, String message, String url, ArrayList<PollOption> replies)
    {
        this.title = title;
        this.subtitle = subtitle;
        this.message = message;
        // Priority starts at 0 and has no setter here, so it stays 0.
        this.priority = 0;
        this.url = url;
        this.replies = replies;

    }

    public final void setHeadline(String headline)
    {
        this.headline = headline;
    }

    public final void setSender(Avatar sender)
    {
        this.sender = sender;
    }
}
