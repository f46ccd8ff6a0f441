package com.lenovo.lsf.lenovoid.model;

/**
 * Mutable result holding an error, a message, a user id, a ticket and an account. All fields start
 * null and are reachable directly or through accessors.
 */
public class UkiResult {
    public String error;
    public String message;
    public String userId;
    public String ticket;
    public String account;

    public UkiResult() {

    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getTicket() {
        return ticket;
    }

    public void setTicket(String mTicket) {
        this.ticket = mTicket;
    }

    /**
     * Only error is printed, keeping the ticket and user id out of this text.
     */
    @Override
    public String toString() {
        return "UKIResult{" +
                "error='" + error + '\'' +
                '}';
    }
}
