/*
 * Describes an agenda entry with a title, a count, start and end time strings, and an optional
 * tag, footer, subtitle and item list. It also holds an Android Handler, a Runnable and a running
 * flag that callers read and set to manage a job tied to the entry. The class itself never posts,
 * runs or stops the task, so keeping the running flag in step with the handler rests with the
 * caller.
 */
package com.brilatec.moneytalks.model;

import android.os.Handler;

import java.io.Serializable;
import java.util.ArrayList;

public final class ScheduledTask implements Serializable {
    private String id;
    private String title;
    private int count;
    private String startTime;
    private String endTime;
    private String tag;
    private String footer;
    private String subtitle;
    /**
     * handler, task and running are package-private and change only through their setters or
     * same-package code; running starts false.
     */
    Handler handler;
    Runnable task;
    boolean running;
    /**
     * Holds the list passed to setItems by reference; it is null until then.
     */
    ArrayList<String> items;

    /**
     * Only this constructor sets id; the four-argument form leaves it null.
     */
    public ScheduledTask(String id, String title, int count, String startTime, String endTime) {
        super();
        this.id = id;
        this.title = title;
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public ScheduledTask(String title, int count, String startTime, String endTime) {
        super();
        this.title = title;
        this.count = count;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final String getTitle() {
        return title;
    }

    public final int getCount() {
        return count;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getFooter() {
        return footer;
    }

    public final void setFooter(String footer) {
        this.footer = footer;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final Runnable getTask() {
        return task;
    }

    public final void setTask(Runnable task) {
        this.task = task;
    }

    public final boolean isRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
