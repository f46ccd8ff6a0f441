/*
 * A plain holder of one system message read back from stored status: the feedback id and target
 * package are public fields, while the service id is readable only through getSid.
 */
package com.lenovo.lsf.push.dao;

/**
 * A system message that the engine shows: its feedback id, the service that sent it, and the
 * package it is shown for when it stands for another app.
 */
public class SysMessage {
    public String messageFBID;
    public String fakePkg;
    private String sid;

    public SysMessage(String messageFBID, String sid, String fakePkg) {
        this.messageFBID = messageFBID;
        this.sid = sid;
        this.fakePkg = fakePkg;
    }

    public String getSid() {
        return sid;
    }
}
