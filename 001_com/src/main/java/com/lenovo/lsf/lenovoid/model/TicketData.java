package com.lenovo.lsf.lenovoid.model;

/**
 * Plain mutable holder for a ticket value, its TTL and the user id it belongs to, all null until
 * set.
 */
public class TicketData {
    public String value;
    public String ttl;
    public String userId;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
