package com.brilatec.moneytalks.model;

import com.brilatec.moneytalks.data.PollAnswer;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A feed post, poll or check-in for an event. Which fields are filled depends on the constructor
 * used.
 */
final public class Post implements Serializable {
        private String postId;

        public final String getPostId() {
                return this.postId;
        }

        public final void setPostId(String postId) {
                this.postId = postId;
        }

        private String eventId;

        public final String getEventId() {
                return this.eventId;
        }

        private String subtitle;

        public final String getSubtitle() {
                return this.subtitle;
        }

        private String footer;
        public final String getFooter() {
                return this.footer;
        }

        private int count;

        public final int getCount() {
                return this.count;
        }

        private ArrayList<PollAnswer> options;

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
         * createdAt is held as a string exactly as given.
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

        public Post(String eventId, String text, String createdAt, PostType type) {
                this.eventId = eventId;
                this.createdAt = createdAt;
                this.text = text;
                this.type = type;
        }

        public Post(String eventId, User author, String text, String createdAt, PostType type) {
                this.eventId = eventId;
                this.author = author;
                this.createdAt = createdAt;
                this.text = text;
                this.type = type;
        }

        /**
         * type stays null with this constructor.
         */
        public Post(String eventId, User author, String text, String createdAt) {
                this.eventId = eventId;
                this.author = author;
                this.createdAt = createdAt;
                this.text = text;
        }

        /**
         * The only constructor that sets subtitle, footer, count and options. It leaves author
         * null.
         */
        public Post(String eventId, String subtitle, String footer, int count, String createdAt, ArrayList<PollAnswer> options, PostType type) {
                this.eventId = eventId;
                this.subtitle = subtitle;
                this.footer = footer;
                this.count = count;
                this.createdAt = createdAt;
                this.options = options;
                this.type = type;
        }
}
