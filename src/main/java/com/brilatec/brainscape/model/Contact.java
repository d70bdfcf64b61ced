package com.brilatec.brainscape.model;

/**
 * The id is fixed at construction and the other fields start null. Name and address can only be
 * set. Unlike the other models, this class is not Serializable.
 */
public final class Contact {
    private String address;
    private String email;
    private int id;
    private String name;
    private String phone;

    public Contact(int id2) {
        this.id = id2;
    }

    public final void setName(String name2) {
        this.name = name2;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email2) {
        this.email = email2;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone2) {
        this.phone = phone2;
    }

    public final void setAddress(String address2) {
        this.address = address2;
    }
}
