/*
 * Holds a saved login through plain getters and setters. equals and hashCode both use phone and
 * password, so the object behaves the same as a key in sets and maps.
 */
package com.dorvotro.tyjr.bean;

import java.util.Objects;

/**
 * A remembered login: account and password. Equal when both are equal.
 */
public class RemenberNum {
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemenberNum)) return false;
        RemenberNum that = (RemenberNum) o;
        // Objects.equals counts two null fields as equal, so two empty instances are equal.
        return Objects.equals(phone, that.phone) && Objects.equals(password, that.password);
    }

    @Override
    public int hashCode() {
        return Objects.hash(phone, password);
    }
}
