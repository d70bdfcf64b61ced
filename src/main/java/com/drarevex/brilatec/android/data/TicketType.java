/*
 * Describes one ticket type for an event as a serializable object: name, formatted price, sale
 * window dates, quantity limits, approval and sale-state flags, and discount details. The two
 * longer constructors build on the three-argument one, which sets only id, name and price. They
 * add dates, description and the active flag, and one of them also adds the event id. Every other
 * value is set afterwards through its setter, and the class itself ties no field to another.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.Date;

public class TicketType implements Serializable {
	/**
	 * Fixed stream version id; changing it breaks deserializing TicketType data written earlier.
	 */
	private static final long serialVersionUID = 8210633734325878800L;
	private String name;
	private int id;
	/**
	 * The price is kept only as display text, so no arithmetic is done on it here.
	 */
	private String priceFormatted;
	private Date startDate;
	private Date endDate;
	private String description;
	private boolean isActive;
	private String eventId;
	private boolean isSoldOut;
	private int remainingTicketsQuantity;
	private int ticketsQuantity;
	private boolean requireApproval;
	/**
	 * minPerOrder and maxPerOrder are stored exactly as given and default to 0.
	 */
	private int minPerOrder;
	private int maxPerOrder;
	private boolean isStarted;
	private boolean isEnded;
	/**
	 * promoType, discountValue and discountText start at 0 or null and are filled only through
	 * setters; no constructor takes them.
	 */
	private int promoType;
	private int discountValue;
	private String discountText;
	/**
	 * Package-visible count, 0 by default, read and written through getNoOfTickets and
	 * setNoOfTickets.
	 */
	int noOfTickets;

	/**
	 * The only flag that starts true; every other boolean here defaults to false.
	 */
	boolean enabled = true;
	
	public String getDiscountText() {
		return discountText;
	}
	public void setDiscountText(String discountText) {
		this.discountText = discountText;
	}
	public int getPromoType() {
		return promoType;
	}
	public void setPromoType(int promoType) {
		this.promoType = promoType;
	}
	public int getDiscountValue() {
		return discountValue;
	}
	public void setDiscountValue(int discountValue) {
		this.discountValue = discountValue;
	}
	
	/**
	 * Base constructor called by the two longer ones through this(...); all dates, flags and
	 * counts stay at their defaults.
	 */
	public TicketType(int id, String name, String price) {
		super();
		this.id = id;
		this.name = name;
		this.priceFormatted = price;
	}

	public int getNoOfTickets() {
		return noOfTickets;
	}
	public void setNoOfTickets(int noOfTickets) {
		this.noOfTickets = noOfTickets;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getEventId() {
		return eventId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getRemainingTicketsQuantity() {
		return remainingTicketsQuantity;
	}
	public void setRemainingTicketsQuantity(int remainingTicketsQuantity) {
		this.remainingTicketsQuantity = remainingTicketsQuantity;
	}
	
	public int getTicketsQuantity() {
		return ticketsQuantity;
	}
	public void setTicketsQuantity(int ticketsQuantity) {
		this.ticketsQuantity = ticketsQuantity;
	}
	
	public int getMinPerOrder() {
		return minPerOrder;
	}
	public void setMinPerOrder(int minPerOrder) {
		this.minPerOrder = minPerOrder;
	}
	
	public int getMaxPerOrder() {
		return maxPerOrder;
	}
	public void setMaxPerOrder(int maxPerOrder) {
		this.maxPerOrder = maxPerOrder;
	}
	
	public String getPriceFormatted() {
		return priceFormatted;
	}
	public void setPriceFormatted(String priceFormatted) {
		this.priceFormatted = priceFormatted;
	}
	
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean isSoldOut() {
		return isSoldOut;
	}
	public void setSoldOut(boolean isSoldOut) {
		this.isSoldOut = isSoldOut;
	}
	public boolean isRequireApproval() {
		return requireApproval;
	}
	public void setRequireApproval(boolean requireApproval) {
		this.requireApproval = requireApproval;
	}
	
	public boolean isStarted() {
		return isStarted;
	}
	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}
	
	public boolean isEnded() {
		return isEnded;
	}
	public void setEnded(boolean isEnded) {
		this.isEnded = isEnded;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Fills the sale window, description and active flag on top of the base fields; eventId stays
	 * null.
	 */
	public TicketType(int id, String name, String price, Date startDate, Date endDate, String description, boolean isActive) {
		this(id,name,price);
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.isActive = isActive;
	}
	
	/**
	 * Same as the seven-argument constructor, but also records the event id.
	 */
	public TicketType(int id, String name, String price, Date startDate, Date endDate, String description, boolean isActive, String eventId) {
		this(id,name,price);
		this.eventId = eventId;
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.isActive = isActive;
	}
}
