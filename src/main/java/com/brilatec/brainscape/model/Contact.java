/*
 * Plain, non-serializable contact holder keyed by an int id that is fixed at construction and has
 * no getter. Name and address can only be set, while email and phone can also be read back.
 */
package com.brilatec.brainscape.model;

public final class Contact {
    private String address;
    private String email;
    private int id;
    private String name;
    private String phone;

    public Contact(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setAddress(String address) {
        this.address = address;
    }
}
