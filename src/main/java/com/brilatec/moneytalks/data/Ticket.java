/*
 * Holds one ticket. The constructor takes its id, name, price, validity dates, description, active
 * flag and event. The QR url, paid and approved flags and short code come through setters.
 */
package com.brilatec.moneytalks.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A ticket the user holds for an event, as util.JSONParser reads it.
 */
public class Ticket implements Serializable {
	private String id;
	private String name;
	/**
	 * Kept as the text given, not as a number.
	 */
	private String price;
	private Date startDate;
	private Date endDate;
	private String description;
	private boolean active;
	private EventBasic event;
	private String qrUrl;
	private boolean paid;
	private boolean approved;
	private String shortCode;

	/**
	 * The QR url and short code stay null, and paid and approved stay false, until they are set.
	 */
	public Ticket(String id, String name, String price, Date startDate, Date endDate, String description, boolean active, EventBasic event) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.active = active;
		this.event = event;
	}

	public void setQRUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}
}
