/*
 * Holds a ticket built by the constructor from eight fields. The door details (the QR image URL
 * and the short code) and the approval and payment flags are filled in later by setters. Both
 * flags start false, so a ticket reads as unapproved and unpaid until they are set. The price is
 * kept as a String, not a number.
 */
package com.brilatec.whitelabeled.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A ticket the user holds for an event: its price, validity, approval and payment state, and the
 * short code and QR image shown at the door.
 */
public class Ticket implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String price;
	private Date startDate;
	private Date endDate;
	private String description;
	private boolean isActive;
	private EventBasic event;
	private String QRUrl;
	private String shortCode;
	/**
	 * Approval and payment are separate flags, so one can be true while the other is false.
	 */
	private boolean isApproved;
	private boolean isPaid;

	public Ticket(String id, String name, String price, Date startDate, Date endDate,
			String description, boolean isActive, EventBasic event) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.isActive = isActive;
		this.event = event;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public EventBasic getEvent() {
		return event;
	}

	public boolean isActive() {
		return isActive;
	}

	public String getQRUrl() {
		return QRUrl;
	}

	public void setQRUrl(String QRUrl) {
		this.QRUrl = QRUrl;
	}

	public String getShortCode() {
		return shortCode;
	}

	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
	}

	public boolean isApproved() {
		return isApproved;
	}

	public void setApproved(boolean isApproved) {
		this.isApproved = isApproved;
	}

	public boolean isPaid() {
		return isPaid;
	}

	public void setPaid(boolean isPaid) {
		this.isPaid = isPaid;
	}
}
