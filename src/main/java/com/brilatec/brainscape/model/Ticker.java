/*
 * Holds a labelled item with a limit, start and end texts, and optional note, hint, footer and
 * pending strings, alongside an Android Handler, a Runnable and a running flag. The Handler and
 * Runnable are transient, so serialization drops them, while the texts, the limit, the running
 * flag and the pending list are kept.
 */
package com.brilatec.brainscape.model;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;

public final class Ticker implements Serializable
{
    /**
     * After deserialization, handler and tick are null and must be set again through setHandler
     * and setTick before use.
     */
    transient Handler handler;
    transient Runnable tick;
    /**
     * Not transient, so a deserialized copy keeps the running state even though its handler and
     * tick are gone.
     */
    boolean running;
    private String key;
    private String label;
    private int limit;
    private String startText;
    private String endText;
    private String note;
    private String hint;
    private String footer;
    ArrayList<String> pending;


    public Ticker(String key, String label, int limit, String startText, String endText)
    {
        this.key = key;
        this.label = label;
        this.limit = limit;
        this.startText = startText;
        this.endText = endText;
    }

    /**
     * Same as the five-argument constructor, but leaves key null.
     */
    public Ticker(String label, int limit, String startText, String endText)
    {
        this.label = label;
        this.limit = limit;
        this.startText = startText;
        this.endText = endText;
    }

    public final String getLabel()
    {
        return label;
    }

    public final int getLimit()
    {
        return limit;
    }

    public final String getStartText()
    {
        return startText;
    }

    public final String getEndText()
    {
        return endText;
    }

    public final void setNote(String note)
    {
        this.note = note;
    }

    public final String getHint()
    {
        return hint;
    }

    public final void setHint(String hint)
    {
        this.hint = hint;
    }

    public final String getFooter()
    {
        return footer;
    }

    public final void setFooter(String footer)
    {
        this.footer = footer;
    }

    public final Handler getHandler()
    {
        return handler;
    }

    public final void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public final Runnable getTick()
    {
        return tick;
    }

    public final void setTick(Runnable tick)
    {
        this.tick = tick;
    }

    public final boolean isRunning()
    {
        return running;
    }

    public final void setRunning(boolean running)
    {
        this.running = running;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public final void setPending(ArrayList<String> pending)
    {
        this.pending = pending;
    }
}
