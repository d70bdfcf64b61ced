/*
 * Holds one ticket's data. The seven-argument constructor sets what every ticket has, and the
 * eight-argument one chains to it and adds the event the ticket belongs to. The status flags, QR
 * URL, short code and promo percentage start as false, null or 0 and are set afterwards through
 * setters.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A ticket of an event: one on sale, or one the user holds (with its QR code and short code).
 */
public class Ticket implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * The price is kept as text, so it is shown as received and this class does no arithmetic on
	 * it.
	 */
	private String price;
	private Date startDate;
	private Date endDate;
	private String description;
	private boolean active;
	/**
	 * Null when the ticket was built with the seven-argument constructor, since no setter fills it
	 * later.
	 */
	private EventBasic event;
	private String QRUrl;
	private String shortCode;
	/**
	 * A plain int with no range check; it reads 0 until set.
	 */
	private int promocodePercentage;
	private boolean paid;
	private boolean approved;
	private boolean available;
	private boolean requireApproval;

	public Ticket(String id, String name, String price, Date startDate, Date endDate, String description, boolean isActive) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.active = isActive;
	}

	public Ticket(String id, String name, String price, Date startDate, Date endDate, String description, boolean isActive, EventBasic event) {
		// Chaining keeps the shared assignments in one place, so a field added to the base
		// constructor is also set for tickets built here.
		this(id, name, price, startDate, endDate, description, isActive);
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

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getDescription() {
		return description;
	}

	public boolean isActive() {
		return active;
	}

	public EventBasic getEvent() {
		return event;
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

	public int getPromocodePercentage() {
		return promocodePercentage;
	}

	public void setPromocodePercentage(int promocodePercentage) {
		this.promocodePercentage = promocodePercentage;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public boolean isRequireApproval() {
		return requireApproval;
	}

	public void setRequireApproval(boolean requireApproval) {
		this.requireApproval = requireApproval;
	}
}
