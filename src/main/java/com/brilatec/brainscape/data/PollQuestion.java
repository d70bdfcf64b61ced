/*
 * A poll with its question, description, hit count, date and answers, all fixed at construction.
 * The image and author are added afterwards through setters and stay null until then.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A poll of the older screens: its question, answers, image and author.
 */
public class PollQuestion implements Serializable {
    private String id;
    private String name;
    private String description;
    private int hitsCount;
    private String date;
    private ArrayList<PollAnswer> answers;
    private String image;
    private User user;

    /**
     * The answers list is kept as given, not copied.
     */
    public PollQuestion(String id, String name, String description, int hitsCount, String date, ArrayList<PollAnswer> answers) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.hitsCount = hitsCount;
        this.date = date;
        this.answers = answers;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
