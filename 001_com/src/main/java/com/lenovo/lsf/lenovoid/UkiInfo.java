package com.lenovo.lsf.lenovoid;

import android.graphics.Bitmap;

/**
 * UkiInfo is simple account information.<p>
 *
 */
public class UkiInfo {
    /** Simple information errorcode if exist, success if not exist */
    public String errorcode;
    /** Simple account user nickname */
    public String alias;
    /** Simple account user firstName*/
    public String firstName;
    /** Simple account user lastName*/
    public String lastName;
    /**
     * Simple account user gender
     */
    public String gender;
    /** Simple account user avatar */
    public Bitmap avatar;

    /**
     * Success means exactly that errorcode is null. Even an empty string counts as failure.
     */
    public boolean isSuccess() {
        if (this.errorcode == null) {
            return true;
        }
        return false;
    }

    public String getErrorcode() {
        return this.errorcode;
    }

    public Bitmap getAvatar() {
        return this.avatar;
    }

    public String getGender() {
        return this.gender;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setAvatar(Bitmap avatar) {
        this.avatar = avatar;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("UkiInfo{").append(", errorcode='")
                .append(this.errorcode).append('\'').append('}').toString();
    }
}
