/*
 * Holds a post's id, title, link, kind and optional poll answers, with the like count starting at
 * zero and caption and author set later.
 */
package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.data.PollAnswer;
import java.io.Serializable;
import java.util.ArrayList;

public final class Publication implements Serializable {
    private String id;
    private String title;
    private String link;
    private int likes;
    private String kind;
    private String caption;
    private ArrayList<PollAnswer> options;
    private User author;

    public Publication(String id, String title, String link, String kind, ArrayList<PollAnswer> options) {
        super();
        this.id = id;
        this.title = title;
        this.link = link;
        this.likes = 0;
        this.kind = kind;
        // The list reference is stored as passed, so changes the caller makes to that list show
        // through this publication.
        this.options = options;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setAuthor(User author) {
        this.author = author;
    }
}
