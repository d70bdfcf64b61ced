/*
 * Holds a comment's text, author and vote count; the vote count is fixed when the comment is
 * constructed, while body and author stay null until their setters run.
 */
package com.brilatec.moneytalks.model;

import java.io.Serializable;

public final class Comment implements Serializable {
    private String body;
    private String author;
    private int votes;

    public Comment(int votes) {
        super();
        this.votes = votes;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final int getVotes() {
        return votes;
    }
}
