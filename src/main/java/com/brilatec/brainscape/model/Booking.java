package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * All flags start false and the strings start null. The no-arg constructor also leaves the time
 * slot null. Many flags can only be set.
 */
public final class Booking implements Serializable {
    private boolean archived;
    private boolean checkedIn;
    private boolean confirmed;
    private String currency;
    private boolean paid;
    private RsvpStatus payment;
    private String phone;
    private int quantity;
    private boolean refunded;
    private boolean reminded;
    private RsvpStatus rsvpStatus;
    private boolean shared;
    private String status;
    private boolean verified;
    private String guestName;
    private String guestEmail;
    private String notes;
    /**
     * Cancelled and the time slot are declared together on this one line.
     */
    private boolean cancelled;    private TimeSlot timeSlot;
    private String code2;


    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public final void setPaid(boolean paid) {
        this.paid = paid;
    }

    public Booking(TimeSlot timeSlot2) {
        this.timeSlot = timeSlot2;
    }

    public Booking() {
    }

    public final void setQuantity(int quantity2) {
        this.quantity = quantity2;
    }

    public final TimeSlot getTimeSlot() {
        return this.timeSlot;
    }

    /**
     * The booking code is kept in the field code2.
     */
    public final String getCode() {
        return this.code2;
    }

    public final void setCode(String code22) {
        this.code2 = code22;
    }

    public final String getGuestName() {
        return this.guestName;
    }

    public final void setGuestName(String guestName2) {
        this.guestName = guestName2;
    }

    public final String getGuestEmail() {
        return this.guestEmail;
    }

    public final void setGuestEmail(String guestEmail2) {
        this.guestEmail = guestEmail2;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone2) {
        this.phone = phone2;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes2) {
        this.notes = notes2;
    }

    /**
     * Despite its name, this sets the payment status, not a room.
     */
    public final void setRoom(RsvpStatus payment2) {
        this.payment = payment2;
    }

    /**
     * The user's RSVP to the event; it can only be set.
     */
    public final void setRsvpStatus(RsvpStatus rsvpStatus2) {
        this.rsvpStatus = rsvpStatus2;
    }

    public final void setRefunded(boolean refunded2) {
        this.refunded = refunded2;
    }

    public final void setCheckedIn(boolean checkedIn2) {
        this.checkedIn = checkedIn2;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final void setVerified(boolean verified2) {
        this.verified = verified2;
    }

    public final boolean isReminded() {
        return this.reminded;
    }

    public final void setReminded(boolean reminded2) {
        this.reminded = reminded2;
    }

    public final void setShared(boolean shared2) {
        this.shared = shared2;
    }

    public final void setArchived(boolean archived2) {
        this.archived = archived2;
    }
}
