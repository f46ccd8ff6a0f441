/*
 * Result holder for a request: the st value, its stTTL, an errorCode and the stinfo success flag.
 * The three OnSTInfoListener implementations here read stinfo to choose between st and errorCode.
 */
package com.lenovo.lsf.lenovoid;

/**
 * This class defines the <b>ST</b> and <b>errorCode</b>.<br>
 * errorCode: the error code if getting the ST failed
 *
 */

public class STInfo {

    public String st;

    public String errorCode;

    public String stTTL;

    public boolean stinfo;

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Shows only errorCode, so st and stTTL stay out of the text. An unset error gives
        // STInfo{, errorCode='null'}.
        return new StringBuilder().append("STInfo{").append(", errorCode='")
                .append(this.errorCode).append('\'').append('}').toString();
    }

    public String getSt() {
        return this.st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getStTTL() {
        return this.stTTL;
    }

    public void setStTTL(String stTTL) {
        this.stTTL = stTTL;
    }

    public boolean isStinfo() {
        return stinfo;
    }

    public void setStinfo(boolean stinfo) {
        this.stinfo = stinfo;
    }
}
