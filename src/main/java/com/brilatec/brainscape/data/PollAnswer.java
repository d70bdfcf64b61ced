/*
 * Holds one poll choice with its vote count and percentage, both supplied by the caller rather
 * than computed here. Only chosenByMe can change after construction, and it starts false.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;

public class PollAnswer implements Serializable {
    private static final long serialVersionUID = 1530901960342685204L;
    private String id, name;
    private int hitsCount;
    /**
     * Stored as given; nothing checks that it lies in 0 to 100 or that it matches hitsCount.
     */
    private int percentage;
    private boolean chosenByMe;

    public PollAnswer(String id, String name, int hitsCount, int percentage) {
        this.id = id;
        this.name = name;
        this.hitsCount = hitsCount;
        this.percentage = percentage;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getHitsCount() {
        return hitsCount;
    }

    public int getPercentage() {
        return percentage;
    }

    public boolean isChosenByMe() {
        return chosenByMe;
    }

    public void setChosenByMe(boolean chosenByMe) {
        this.chosenByMe = chosenByMe;
    }
}
