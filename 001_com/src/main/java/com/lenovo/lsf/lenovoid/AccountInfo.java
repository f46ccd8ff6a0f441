package com.lenovo.lsf.lenovoid;

/**
 * AccountInfo information for a login user
 *
 */
public class AccountInfo {
    /** user id */
    public String userId;
    /** phone number */
    public String phoneNumber = null;
    /** errorMessage indicate the error code */
    public String errorMessage = null;
    /** if the account is bound */
    public boolean binded = false;
    /** if the account be verified */
    public boolean verified;

    /**
     * This flag starts false. verified has no initializer and so is also false until set.
     */
    public boolean isBinded() {
        return this.binded;
    }

    public void setBinded(boolean binded) {
        this.binded = binded;
    }

    public boolean isVerified() {
        return this.verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Despite its name, this holds the error code string. A null value does not by itself mean
     * success.
     */
    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

}
