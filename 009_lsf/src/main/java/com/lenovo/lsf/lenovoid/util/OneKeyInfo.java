/*
 * Mutable holder for the data of an SMS exchange: the query message, the two number lists, the
 * body to send, a password, an expiry value and an error text. TelephonyUtil sends the body to the
 * first entry of numberSendList, and isReadyToSend tells whether both are present.
 */
package com.lenovo.lsf.lenovoid.util;

import java.util.ArrayList;

public final class OneKeyInfo {
    /**
     * Starts at "0" and is kept as text; in the code shown, only its setter and toString touch it.
     */
    private String invalidTime = "0";
    /**
     * The only field that starts as null.
     */
    private String errorMessage;
    /**
     * Raw lists; TelephonyUtil casts the first element of numberSendList to String, so entries are
     * expected to be strings.
     */
    private ArrayList numberFromList = new ArrayList();
    private ArrayList numberSendList = new ArrayList();
    private String password = "";
    private String queryMessage = "";
    private String sendBody = "";

    /**
     * Builds a single-line debug dump of every field, password included; a null field prints as
     * "null".
     */
    @Override
    public final String toString() {
        StringBuilder strBuff = new StringBuilder();
        strBuff.append("{one key info}");
        strBuff.append("{").append("query Message|").append(this.queryMessage);
        strBuff.append("||").append("invalidTime|").append(this.invalidTime);
        strBuff.append("||").append("numberFromList|").append(this.numberFromList);
        strBuff.append("||").append("numberSendList|").append(this.numberSendList);
        strBuff.append("||").append("sendBody|").append(this.sendBody);
        strBuff.append("||").append("Password|").append(this.password);
        strBuff.append("||").append("errorMessage|").append(this.errorMessage);
        strBuff.append("}");
        return strBuff.toString();
    }

    public final String getQueryMessage() {
        return this.queryMessage;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final void setQueryMessage(String queryMessage) {
        this.queryMessage = queryMessage;
    }

    public final void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * here.
     */
    public final void setNumberFromList(ArrayList numberFromList) {
        this.numberFromList = numberFromList;
    }

    public final ArrayList getNumberFromList() {
        return this.numberFromList;
    }

    public final ArrayList getNumberSendList() {
        return this.numberSendList;
    }

    public final void setNumberSendList(ArrayList numberSendList) {
        this.numberSendList = numberSendList;
    }

    public final String getSendBody() {
        return this.sendBody;
    }

    public final void setSendBody(String sendBody) {
        this.sendBody = sendBody;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * True only when sendBody is non-null and non-empty and numberSendList is non-null with at
     * least one entry; for example, body "abc" with an empty list gives false. Checking this
     * before TelephonyUtil.sendSms keeps its get(0) from failing on an empty list.
     */
    public final boolean isReadyToSend() {
        if (this.sendBody != null && this.numberSendList != null) {
            if (!this.sendBody.equals("") && this.numberSendList.size() > 0) {
                return true;
            }
            return false;
        }
        return false;
    }
}
