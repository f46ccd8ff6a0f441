/*
 * Mutable holder for one alias binding, a name and a status string.
 * JsonResponseParser.parseIdentityInfo fills it from the first Alias entry, and toString prints
 * both values for logging.
 */
package com.lenovo.lsf.lenovoid.net;

public class BindInfo {
    private String bindName;

    private String bindStatus;

    public BindInfo() {

    }

    public String getBindName() {
        return bindName;
    }

    public void setBindName(String sth) {
        this.bindName = sth;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(String bindStatus) {
        this.bindStatus = bindStatus;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("bindName = ").append(getBindName()).append(" , ")
                .append("bindStatus = ").append(getBindStatus());
        return buffer.toString();
    }

}
