/*
 * Serializable record of one booking: guest contact details, notes, a code, the linked TimeSlot
 * and a set of status flags. Most fields are write-only here, set through setters with no matching
 * getter. The guest fields, phone, notes, code, time slot and the verified and reminded flags can
 * be read back. The no-argument constructor leaves the time slot null.
 */
package com.brilatec.brainscape.model;

import java.io.Serializable;

/**
 * Being Serializable, each non-transient field must hold a serializable value for the whole object
 * to serialize; TimeSlot is Serializable.
 */
public final class Booking implements Serializable {
    private boolean archived;
    private boolean checkedIn;
    private boolean confirmed;
    private String currency;
    private boolean paid;
    private RsvpStatus payment;
    private String phone;
    /**
     * Quantity defaults to 0 and is not range-checked by setQuantity.
     */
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
     * Two fields share this declaration. timeSlot is set only by the one-argument constructor.
     * code2 is the field behind getCode and setCode.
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

    /**
     * Links the booking to its slot; every other field keeps its Java default (false, 0 or null)
     * until a setter runs.
     */
    public Booking(TimeSlot timeSlot) {
        this.timeSlot = timeSlot;
    }

    public Booking() {
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final TimeSlot getTimeSlot() {
        return this.timeSlot;
    }

    public final String getCode() {
        return this.code2;
    }

    public final void setCode(String code2) {
        this.code2 = code2;
    }

    public final String getGuestName() {
        return this.guestName;
    }

    public final void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public final String getGuestEmail() {
        return this.guestEmail;
    }

    public final void setGuestEmail(String guestEmail) {
        this.guestEmail = guestEmail;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final void setRoom(RsvpStatus payment) {
        this.payment = payment;
    }

    /**
     * The user's RSVP to the event; it can only be set.
     */
    public final void setRsvpStatus(RsvpStatus rsvpStatus) {
        this.rsvpStatus = rsvpStatus;
    }

    public final void setRefunded(boolean refunded) {
        this.refunded = refunded;
    }

    public final void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public final boolean isVerified() {
        return this.verified;
    }

    public final void setVerified(boolean verified) {
        this.verified = verified;
    }

    public final boolean isReminded() {
        return this.reminded;
    }

    public final void setReminded(boolean reminded) {
        this.reminded = reminded;
    }

    public final void setShared(boolean shared) {
        this.shared = shared;
    }

    public final void setArchived(boolean archived) {
        this.archived = archived;
    }
}
