/*
 * Serializable detail record that wraps an EventBasic with host, RSVP status, ticket and order
 * data, social links and feature flags. Most members are plain accessors. isEnded is the one
 * computed value, comparing the wrapped event's end date with the current clock.
 */
package com.brilatec.brainscape.data;

import com.brilatec.brainscape.model.RsvpStatus;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public  class EventDetails implements Serializable {

	private static final long serialVersionUID = 2831693990474421287L;
	/**
	 * May be null after the User-only or no-argument constructor; isEnded needs it set.
	 */
	private EventBasic eventBasic;
	private int ticketStatus;
	private String info;
	private String website;
	private String fbPage; 
	private String twitterAccount;
	private String hashtag;
	private User host;
	private RsvpStatus rsvp;
	/**
	 * Stored flag only. Unlike EventBasic.isAlive, isAlive here does no time check.
	 */
	private boolean alive;
	private boolean isTicketed;
	/**
	 * These are independent flags. Nothing here keeps them consistent with each other or with
	 * isTicketed.
	 */
	private boolean isFree, isPaid;
	private boolean hasAgenda;
	private boolean hasSpeakers;
	private boolean hasSponsors;
	private boolean hasExhibitors;
	private String orderId;
	private String ticketId;
	/**
	 * Recomputed by every isEnded call, so a value from setEnded lasts only until the next
	 * isEnded.
	 */
	private boolean ended;
	
	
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

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	public boolean isEnded() {
		Calendar calstart = Calendar.getInstance();
		calstart.setTime(new Date());

		Calendar calend = Calendar.getInstance();
		// Needs eventBasic and its end date to be non-null.
		calend.setTime(eventBasic.getEndDate());
		calend.add(Calendar.HOUR, 2);

		 // True only after a two-hour grace period: an end of 12:00 gives false at exactly 14:00
		 // and true from 14:00:00.001 on.
		 ended = new Date().after(calend.getTime());
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public EventDetails(EventBasic eventBasic) {
		super();
		this.eventBasic = eventBasic;
	}

	public EventDetails(EventBasic eventBasic, User host) {
		super();
		this.eventBasic = eventBasic;
		this.host = host;
	}
	
	public EventDetails(User host) {
		super();
		this.host = host;
	}
	
	public EventDetails() {
		super();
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

	public RsvpStatus getRsvp() {
		return rsvp;
	}

	public void setRsvp(RsvpStatus rsvp) {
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

	public void setTicketed(boolean isTicketed) {
		this.isTicketed = isTicketed;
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
