/*
 * Mutable result of an authentication attempt, holding a success flag, the ticket parts tgt, ttl
 * and uid, an optional key/value pair and an error text. Both public fields and accessors reach
 * the same values. success starts false, so a result nobody marks successful reads as failed.
 */
package com.lenovo.lsf.lenovoid.model;

public class AuthResult {

    public boolean success = false;
    public String ttl;
    public String uid;
    public String tgt;
    public KeyValuePair pair;

    public String error;

    public String getTgt() {
        return tgt;
    }

    public void setTgt(String tgt) {
        this.tgt = tgt;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public KeyValuePair getPair() {
        return pair;
    }

    public void setPair(KeyValuePair pair) {
        this.pair = pair;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }

    /**
     * Only the error field appears in the text, so success and the ticket fields are not shown.
     */
    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("error = ").append(error);

        return buffer.toString();
    }
}
