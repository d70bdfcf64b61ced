/*
 * A feed entry whose kind (post, announcement, check-in or poll) is held in a PostType. Four
 * constructors set different subsets. The text ones set id, text and createdAt, with or without
 * author and type, and the poll one sets title, description, votesCount and options instead of
 * text and author. Fields such as postId, body, url, images, session and chosen state come from
 * setters.
 */
package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.data.PollAnswer;
import java.io.Serializable;
import java.util.ArrayList;

final public class Post implements Serializable {
        /**
         * postId is separate from id. id comes only from a constructor and postId only from
         * setPostId, and neither is copied into the other.
         */
        private String postId;

        public final String getPostId() {
                return this.postId;
        }

        public final void setPostId(String postId) {
                this.postId = postId;
        }

        private String id;

        public final String getId() {
                return this.id;
        }

        private String description;
        public final String getDescription() {
                return this.description;
        }

        /**
         * Stays 0 unless the poll constructor set it.
         */
        private int votesCount;

        public final int getVotesCount() {
                return this.votesCount;
        }

        private ArrayList<PollAnswer> options;

        /**
         * Returns the stored list itself, which is null unless the poll constructor set it.
         */
        public final ArrayList<PollAnswer> getOptions() {
                return this.options;
        }

        private boolean pinned;
        private User author;

        public final void setPinned(boolean pinned) {
                this.pinned = pinned;
        }

        public final User getAuthor() {
                return this.author;
        }

        public final void setAuthor(User author) {
                this.author = author;
        }

        /**
         * createdAt is kept as the string given; nothing parses it.
         */
        private String createdAt;
        private String text;
        private String url;

        public final String getCreatedAt() {
                return this.createdAt;
        }

        public final String getText() {
                return this.text;
        }

        public final String getUrl() {
                return this.url;
        }

        public final void setUrl(String url) {
                this.url = url;
        }

        /**
         * Stays null after the (id, author, text, createdAt) constructor, the one constructor
         * without a type argument.
         */
        private PostType type;

        public final PostType getType() {
                return this.type;
        }

        private ShareType shareType;

        public final void setShareType(ShareType shareType) {
                this.shareType = shareType;
        }

        private String body;
        public final String getBody() {
                return this.body;
        }

        public final void setBody(String body) {
                this.body = body;
        }

        private String title;

        public final String getTitle() {
                return this.title;
        }

        public final void setTitle(String title) {
                this.title = title;
        }

        private String imageUrl;

        public final String getImageUrl() {
                return imageUrl;
        }

        public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
        }

        /**
         * The small size of the post's image; imageUrl holds the large one.
         */
        private String smallImageUrl;

        /**
         * Both setters write smallImageUrl, so either name can be used.
         */
        public final void setSmallImage(String smallImageUrl) {
                this.smallImageUrl = smallImageUrl;
        }

        public final void setSmallImageUrl(String smallImageUrl) {
                this.smallImageUrl = smallImageUrl;
        }

        /**
         * The session a comment was posted on.
         */
        private String sessionId;
        private String sessionName;

        public final void setSessionId(String sessionId) {
                this.sessionId = sessionId;
        }

        public final String getSessionName() {
                return this.sessionName;
        }

        public final void setSessionName(String sessionName) {
                this.sessionName = sessionName;
        }

        /**
         * For a poll: whether the current user has chosen one of its options.
         */
        private boolean chosen;

        public final void setChosen(boolean chosen) {
                this.chosen = chosen;
        }

        /**
         * Writes the same field as setChosen.
         */
        public final void setHasChosenOption(boolean chosen) {
                this.chosen = chosen;
        }

        /**
         * Sets no author, so getAuthor() returns null until setAuthor is called.
         */
        public Post(String id, String text, String createdAt, PostType type) {
                this.id = id;
                this.createdAt = createdAt;
                this.text = text;
                this.type = type;
        }

        public Post(String id, User author, String text, String createdAt, PostType type) {
                this.id = id;
                this.author = author;
                this.createdAt = createdAt;
                this.text = text;
                this.type = type;
        }

        /**
         * Leaves type null, so getType() returns null for posts built here.
         */
        public Post(String id, User author, String text, String createdAt) {
                this.id = id;
                this.author = author;
                this.createdAt = createdAt;
                this.text = text;
        }

        /**
         * The only constructor that sets title, description, votes count and options: a poll's. It
         * leaves author null.
         */
        public Post(String id, String title, String description, int votesCount, String createdAt, ArrayList<PollAnswer> options, PostType type) {
                this.id = id;
                this.title = title;
                this.description = description;
                this.votesCount = votesCount;
                this.createdAt = createdAt;
                this.options = options;
                this.type = type;
        }
}
