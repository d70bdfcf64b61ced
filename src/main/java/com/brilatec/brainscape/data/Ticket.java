/*
 * A ticket for an event. The constructor sets its name, price, validity dates, description, active
 * flag and event. The approved and paid flags start false, and the QR URL and short code start
 * null, until their setters are called.
 */
package com.brilatec.brainscape.data;

import java.io.Serializable;
import java.util.Date;

/**
 * A ticket of the older screens.
 */
public class Ticket implements Serializable {
    private String id;
    private String name;
    private String price;
    private Date start;
    private Date end;
    private String description;
    private boolean active;
    private EventBasic event;
    private boolean approved;
    private boolean paid;
    private String QRUrl;
    private String shortCode;

    /**
     * The start and end dates are kept as given, not copied.
     */
    public Ticket(String id, String name, String price, Date start, Date end, String description, boolean active, EventBasic event) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.start = start;
        this.end = end;
        this.description = description;
        this.active = active;
        this.event = event;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setQRUrl(String QRUrl) {
        this.QRUrl = QRUrl;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }
}
