/*
 * Plain holder for a user's id and name, with a toString for logs.
 */
package com.lenovo.lsf.lenovoid.util;

public final class UserInfo {
    private String userId;
    private String username;

    public final String getUserId() {
        return this.userId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    @Override
    public final String toString() {
        StringBuffer sb = new StringBuffer();
        // Prints both fields with labels; a null field prints as "null".
        sb.append("userId = ").append(this.userId).append(" , Username = ").append(this.username).append(" , isVerified = ");
        return sb.toString();
    }
}
