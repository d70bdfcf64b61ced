/*
 * Serializable detail record that wraps an EventBasic and adds ticket, order, host, RSVP, social
 * links, hashtag and section flags, mostly as plain stored values. isEnded is the only derived
 * member. It recomputes ended from the wrapped event's end date on every call, so a value from
 * setEnded lasts only until the next isEnded call. alive, in contrast, is whatever setAlive stored
 * and is not linked to EventBasic.isAlive.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class EventDetails implements Serializable {
    private final static long serialVersionUID = 2831693990474421287L;

    private String info;
    private String orderId;
    private String ticketId;
    private String website;
    private String fbPage;
    private String twitterAccount;
    private String hashtag;
    /**
     * Null after the User-only or no-argument constructor; isEnded throws until setEventBasic
     * supplies an event with an end date.
     */
    private EventBasic eventBasic;
    private int ticketStatus;
    private User host;
    private RSVP rsvp;
    private boolean alive;
    private boolean isTicketed;
    private boolean ended;
    /**
     * isFree and isPaid are stored separately; nothing here keeps them exclusive of each other.
     */
    private boolean isFree;
    private boolean isPaid;
    private boolean hasAgenda;
    private boolean hasSpeakers;
    private boolean hasSponsors;
    private boolean hasExhibitors;


    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    /**
     * Ended means more than two hours past the end date, the same margin EventBasic.isAlive uses.
     * For example, an event ending at 12:00 reports not ended until just after 14:00; exactly
     * 14:00 still returns false.
     */
    public boolean isEnded() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date());

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(eventBasic.getEndDate());
        endCal.add(Calendar.HOUR, 2);

        // Writing the result into the field makes getters and serialization see the latest
        // computed value.
        ended = new Date().after(endCal.getTime());
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public EventDetails(EventBasic eventBasic) {
        this.eventBasic = eventBasic;
    }

    public EventDetails(EventBasic eventBasic, User host) {
        this.eventBasic = eventBasic;
        this.host = host;
    }

    public EventDetails(User host) {
        this.host = host;
    }

    public EventDetails() {
    }

    public int getTicketStatus() {
        return ticketStatus;
    }

    public void setTicketStatus(int ticketStatus) {
        this.ticketStatus = ticketStatus;
    }

    public EventBasic getEventBasic() {
        return eventBasic;
    }

    public void setEventBasic(EventBasic eventBasic) {
        this.eventBasic = eventBasic;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFbPage() {
        return fbPage;
    }

    public void setFbPage(String fbPage) {
        this.fbPage = fbPage;
    }

    public String getTwitterAccount() {
        return twitterAccount;
    }

    public void setTwitterAccount(String twitterAccount) {
        this.twitterAccount = twitterAccount;
    }

    public String getHashtag() {
        return hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public User getHost() {
        return host;
    }

    public void setHost(User host) {
        this.host = host;
    }

    public RSVP getRsvp() {
        return rsvp;
    }

    public void setRsvp(RSVP rsvp) {
        this.rsvp = rsvp;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public boolean isTicketed() {
        return isTicketed;
    }

    public void setTicketed(boolean ticketed) {
        isTicketed = ticketed;
    }

    public boolean hasAgenda() {
        return hasAgenda;
    }

    public void setHasAgenda(boolean hasAgenda) {
        this.hasAgenda = hasAgenda;
    }

    public boolean hasSpeakers() {
        return hasSpeakers;
    }

    public void setHasSpeakers(boolean hasSpeakers) {
        this.hasSpeakers = hasSpeakers;
    }

    public boolean isHasSponsors() {
        return hasSponsors;
    }

    public void setHasSponsors(boolean hasSponsors) {
        this.hasSponsors = hasSponsors;
    }

    public boolean isHasExhibitors() {
        return hasExhibitors;
    }

    public void setHasExhibitors(boolean hasExhibitors) {
        this.hasExhibitors = hasExhibitors;
    }
}
