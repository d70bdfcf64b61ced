/*
 * Full view of one event, wrapping an EventBasic with its host, the RSVP, ticket and payment flags
 * and ids, contact links, and flags for the agenda, speakers, sponsors and exhibitors sections.
 * Nearly all members are stored values. isEnded is the one computed member: it derives its answer
 * from the wrapped event's end date plus two hours, and it overwrites the ended field on every
 * call. The wrapped EventBasic, with its end date, must be set before isEnded is called.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class EventDetails implements Serializable {

	private static final long serialVersionUID = 2831693990474421287L;
	private EventBasic eventBasic;
	private User host;
	private RSVP rsvp;
	/**
	 * Only a stored flag; unlike EventBasic.isAlive it is never derived from the dates.
	 */
	private boolean alive = false;

	private boolean isTicketed = false;
	private boolean isFree = false;
	private boolean isPaid = false;
	private boolean ended = false;
	/**
	 * Both ids stay null until set through their setters.
	 */
	private String ticketId = null;
	private String orderId=null;

	private boolean hasAgenda = false;
	private boolean hasSpeakers = false;
	private boolean hasSponsors = false;
	private boolean hasExhibitors = false;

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
	 * Ended once now is strictly past the end date plus two hours, so an end at 18:00 means ended
	 * from just after 20:00. Any value given to setEnded is replaced here. A null eventBasic or
	 * end date throws NullPointerException.
	 */
	public boolean isEnded() {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());

		Calendar nowplus2 = Calendar.getInstance();
		nowplus2.setTime(eventBasic.getEndDate());
		nowplus2.add(Calendar.HOUR, 2);
		this.ended = new Date().after(nowplus2.getTime());
		return ended;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	private String info;
	private String website;
	private String fbPage;

	private String twitterAccount;

	private String hashtag;
	/**
	 * Plain int with no range check; setTicketStatus stores any value and it starts at 0.
	 */
	private int ticketStatus;

	public EventDetails(EventBasic eventBasic) {
		this.eventBasic = eventBasic;
	}

	public EventDetails(EventBasic eventBasic, User host) {
		this.eventBasic = eventBasic;
		this.host = host;
	}

	/**
	 * Leaves eventBasic null, so isEnded throws until setEventBasic is called.
	 */
	public EventDetails(User host) {
		this.host = host;
	}

	/**
	 * References start null, flags start false and ticketStatus starts at 0.
	 */
	public EventDetails() {

	}

	public int getTicketStatus() {
		return ticketStatus;
	}

	public void setTicketStatus(int isFinished) {
		this.ticketStatus = isFinished;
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
