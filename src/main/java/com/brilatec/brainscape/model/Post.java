/*
 * Holds one feed post: an id, type and link, plus either text with an optional author or place
 * details with an attendee count and a list of PollOption comments. Each constructor fills a
 * different subset of fields and leaves the rest null, 0 or false; caption, author, summary,
 * subtitle, tag, thumbnail, pin flag, share type and source name are set later through setters.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Post implements Serializable
{
    /**
     * Every constructor sets this identifier, and the class never changes it.
     */
    private String postId;
    private String caption;
    private Avatar author;
    private String text;
    private String link;
    private PostType postType;
    private String placeName;
    private String address;
    private int attendeeCount;
    /**
     * Filled only by the place-style constructor; it stays null for posts built any other way.
     */
    private ArrayList<PollOption> comments;
    private boolean pinned;
    private ShareType shareType;
    private String summary;
    private String subtitle;
    private String sourceName;
    private String tag;
    private Avatar thumbnail;


    /**
     * Text post without an author; author stays null until setAuthor.
     */
    public Post(String postId, String text, String link, PostType postType)
    {
        this.postId = postId;
        this.text = text;
        this.link = link;
        this.postType = postType;
    }

    /**
     * Like the first constructor, but with the author set up front.
     */
    public Post(String postId, Avatar author, String text, String link, PostType postType)
    {
        this.postId = postId;
        this.author = author;
        this.text = text;
        this.link = link;
        this.postType = postType;
    }


    /**
     * The only constructor without a PostType, so getPostType returns null for posts built here.
     */
    public Post(String postId, Avatar author, String text, String link)
    {
        this.postId = postId;
        this.author = author;
        this.text = text;
        this.link = link;
    }

    /**
     * Place-style post: text and author stay null, and the comments list is kept by reference, so
     * later changes to it appear through getComments.
     */
    public Post(String postId, String placeName, String address, int attendeeCount, String link, ArrayList<PollOption> comments, PostType postType)
    {
        this.postId = postId;
        this.placeName = placeName;
        this.address = address;
        this.attendeeCount = attendeeCount;
        this.link = link;
        this.comments = comments;
        this.postType = postType;
    }

    public final String getCaption()
    {
        return caption;
    }

    public final void setCaption(String caption)
    {
        this.caption = caption;
    }

    public final String getPostId()
    {
        return postId;
    }

    public final String getPlaceName()
    {
        return placeName;
    }

    public final String getAddress()
    {
        return address;
    }

    public final int getAttendeeCount()
    {
        return attendeeCount;
    }

    public final ArrayList<PollOption> getComments()
    {
        return comments;
    }

    public final void setPinned(boolean pinned)
    {
        this.pinned = pinned;
    }

    public final Avatar getAuthor()
    {
        return author;
    }

    public final void setAuthor(Avatar author)
    {
        this.author = author;
    }

    public final String getText()
    {
        return text;
    }

    public final String getLink()
    {
        return link;
    }

    public final PostType getPostType()
    {
        return postType;
    }

    public final void setShareType(ShareType shareType)
    {
        this.shareType = shareType;
    }

    public final String getSummary()
    {
        return summary;
    }

    public final void setSummary(String summary)
    {
        this.summary = summary;
    }

    public final String getSubtitle()
    {
        return subtitle;
    }

    public final void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public final void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public final String getTag()
    {
        return tag;
    }

    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    /** The user whose picture and name the post's row shows. */
    public final Avatar getThumbnail()
    {
        return thumbnail;
    }

    public final void setThumbnail(Avatar thumbnail)
    {
        this.thumbnail = thumbnail;
    }
}
