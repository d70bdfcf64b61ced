/*
 * Holds one ticket order. The constructor fixes the id and the ticket count; the amount text, date
 * text, approval status, per-type summary, paid flag, code and delivered flag are set afterwards.
 * The ticket count, code and delivered flag have no getters in this class.
 */
package com.drarevex.brilatec.android.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order of tickets for an event.
 */
public class TicketOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int ticketsCount;
	private String amountFormatted;
	private String date;
	private int approvalStatus;
	/**
	 * The list is stored and returned as the same reference, so changes a caller makes to it show
	 * up in the order. It is null until setTicketSummary is called.
	 */
	private ArrayList<TicketType> ticketSummary;
	private boolean paid;
	private String code;
	private boolean delivered;

	public TicketOrder(int id, int ticketsCount) {
		this.id = id;
		this.ticketsCount = ticketsCount;
	}

	public int getId() {
		return id;
	}

	public String getAmountFormatted() {
		return amountFormatted;
	}

	public void setAmountFormatted(String amountFormatted) {
		this.amountFormatted = amountFormatted;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getApprovalStatus() {
		return approvalStatus;
	}

	public void setApprovalStatus(int approvalStatus) {
		this.approvalStatus = approvalStatus;
	}

	public ArrayList<TicketType> getTicketSummary() {
		return ticketSummary;
	}

	public void setTicketSummary(ArrayList<TicketType> ticketSummary) {
		this.ticketSummary = ticketSummary;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
	}
}
