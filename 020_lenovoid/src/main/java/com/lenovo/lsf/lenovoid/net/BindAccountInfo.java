package com.lenovo.lsf.lenovoid.net;

/**
 * An account bound to the user (the first "Alias" of the identity info): its name and whether it
 * is verified.
 */
public class BindAccountInfo {
    private String bindName;
    private String status;

    public void setBindName(String bindName) {
        this.bindName = bindName;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
