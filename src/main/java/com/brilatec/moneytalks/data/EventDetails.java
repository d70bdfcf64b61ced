/*
 * Serializable model of an event's full page, wrapping an EventBasic with descriptive text, social
 * links, host, RSVP state, ticket and payment details, and flags for which sections exist. Most
 * members are plain stored values, and isEnded is the only one that computes its result, from the
 * wrapped event's end date. Two constructors leave eventBasic null, so isEnded must not be called
 * on such an instance until setEventBasic runs.
 */
package com.brilatec.moneytalks.data;

import com.brilatec.moneytalks.model.AttendanceStatus;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class EventDetails implements Serializable {

	private static final long serialVersionUID = 2831693990474421287L;

	private EventBasic eventBasic;

	private String info;

	private String website;

	private String fbPage;

	private String twitterAccount;

	private String hashtag;

	private User host;

	private AttendanceStatus rsvp;

	/**
	 * Stored flag set through setAlive, and unlike EventBasic.isAlive it is not computed from the
	 * dates.
	 */
	private boolean alive;

	/**
	 * These are independent flags, and nothing here stops isFree and isPaid from both being true
	 * or both false.
	 */
	private boolean isFree;
	private boolean isPaid;

	private boolean isTicketed;

	private String orderId;

	private int ticketStatus;

	private String ticketId;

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

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}

	/**
	 * True once the current time is more than two hours past the end date, the same margin
	 * EventBasic.isAlive adds. With an end of 12:00 it turns true just after 14:00. Throws when
	 * eventBasic or its end date is null.
	 */
	public boolean isEnded() {
		Calendar startCal = Calendar.getInstance();
		startCal.setTime(new Date());
		
		

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(this.eventBasic.getEndDate());
		
		endCal.add(Calendar.HOUR, +2);

		// Overwrites any value set with setEnded, so the setter has no lasting effect on isEnded.
		ended = new Date().after(endCal.getTime());
		
		return ended;

	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	private boolean ended;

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

	public AttendanceStatus getRsvp() {
		return rsvp;
	}

	public void setRsvp(AttendanceStatus rsvp) {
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
