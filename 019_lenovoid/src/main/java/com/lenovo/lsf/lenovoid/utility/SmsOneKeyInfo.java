/*
 * Holds one one-key SMS request: the text and number to send, the numbers replies may come from,
 * an expiry, a password and an error message. SMSUtility's SmsOneKeyInfo overloads read sendBody
 * and the first entry of numberSendList, and isValid tells whether those two are usable.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.util.ArrayList;

public class SmsOneKeyInfo {

    private String queryMessage = "";

    // expire time
    private String invalidTime = "0";
    // sms number array list which the message comes from ,include the server number
    private ArrayList<String> numberFromList = new ArrayList<String>();
    // the sms number array list which we need to send the key message to
    private ArrayList<String> numberSendList = new ArrayList<String>();
    // the message will be sended
    private String sendBody;
    private String Password = "";
    
    private String errorMessage;
    
    /**
     * Joins every field in a {label|value||...} form; the lists print through ArrayList.toString,
     * and null fields print as null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("{one key info}");
        sb.append("{query Message|");
        sb.append(queryMessage);
        sb.append("||invalidTime|" + invalidTime);
        sb.append("||numberFromList|" + numberFromList);
        sb.append("||numberSendList|" + numberSendList);
        sb.append("||sendBody|" + sendBody);
        sb.append("||Password|" + Password);
        sb.append("||errorMessage|" + errorMessage);
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * sendBody starts empty rather than null and numberSendList starts empty, so a fresh object
     * fails isValid.
     */
    public SmsOneKeyInfo() {
        this.sendBody = "";
    }

    public String getQueryMessage() {
        return queryMessage;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setQueryMessage(String queryMessage) {
        this.queryMessage = queryMessage;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    /**
     * Returns the held list itself, so changes made through it alter this object.
     */
    public ArrayList<String> getNumberFromList() {
        return numberFromList;
    }

    public void setNumberFromList(ArrayList<String> numberFromList) {
        this.numberFromList = numberFromList;
    }

    /**
     * Returns the held list itself; callers such as SMSUtility read element 0 directly.
     */
    public ArrayList<String> getNumberSendList() {
        return numberSendList;
    }

    public void setNumberSendList(ArrayList<String> numberSendList) {
        this.numberSendList = numberSendList;
    }

    public String getSendBody() {
        return sendBody;
    }

    public void setSendBody(String sendBody) {
        this.sendBody = sendBody;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * True only when sendBody is non-null and non-empty and numberSendList is non-null with at
     * least one entry. The setters accept null, so both null checks are needed. A true result
     * guarantees element 0 exists for the SMSUtility overloads that read it.
     */
    public boolean isValid() {
        if (this.sendBody == null || this.numberSendList == null) {
            return false;
        } else if (this.sendBody.equals("") || this.numberSendList.size() <= 0) {
            return false;
        } else {
            return true;
        }
    }
}
