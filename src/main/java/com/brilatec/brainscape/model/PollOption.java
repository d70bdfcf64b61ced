package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * One answer of a poll: its id, text, vote count and share of the votes in percent, and whether
 * the current user chose it. The screens read the share and the choice under two names each.
 */
public final class PollOption implements Serializable {
    private final String id;
    private final String text;
    private final int votes;
    private final int percent;
    private boolean chosen;

    public PollOption(String id, String text, int votes, int percent) {
        this.id = id;
        this.text = text;
        this.votes = votes;
        this.percent = percent;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getPercent() {
        return percent;
    }

    public int getPercentage() {
        return percent;
    }

    public boolean isSelected() {
        return chosen;
    }

    public boolean isVoted() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
