/*
 * Serializable poll option whose id, name, hit count and percentage are fixed at construction.
 * chosenByMe defaults to false and is the only field with a setter.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;

public class PollAnswer implements Serializable {
    private static final long serialVersionUID = 1530901960342685204L;

    private String id;
    private String name;
    private int hitsCount;
    /**
     * Stored as given; nothing here ties it to hitsCount or limits it to 0 through 100.
     */
    private int percentage;
    private boolean chosenByMe;

    public PollAnswer(String id, String name, int hitsCount, int percentage) {
        super();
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
