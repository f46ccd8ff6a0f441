/*
 * Mutable login outcome that holds a message, an error flag, a ticket and user identifiers. The
 * user identifiers are the user id, the user name and the primary name. errFlag starts false and
 * every string starts null until a setter or direct field write fills it.
 */
package com.lenovo.lsf.lenovoid.model;

public class LoginResult {
    
    public String message;
    
    public boolean errFlag;

    public String ticket;

    public String userId;
    
    public String userName;
    
    public String primaryName;

    public LoginResult() {

    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Only errFlag is printed, so the ticket and user data do not show in logs that use this text.
     */
    @Override
    public String toString() {
        return "LoginResultInfo{" +
                ", errFlag=" + errFlag +
                '}';
    }
    
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPrimaryName() {
		return primaryName;
	}

	public void setPrimaryName(String primaryName) {
		this.primaryName = primaryName;
	}
}
