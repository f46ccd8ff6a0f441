/*
 * Holds one game center entry: its type, a new flag, and a URL to which buildUrl appends the
 * token.
 */
package com.lenovo.lsf.lenovoid.net;

public class CenterEntry {
    private String url = null;

    private boolean newFlag = false;

    private String token = null;

    private CenterType type;

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setType(CenterType type) {
        this.type = type;
    }

    public CenterType getType() {
        return type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Appends "&lpsust=<token>" to the stored url field itself, so a second call appends the pair
     * again. For example, url "a?x=1" with token "t" gives "a?x=1&lpsust=t" the first time.
     * Nothing is appended if url or token is null.
     */
    public String buildUrl() {
        if (url != null && token != null) {
            url += "&" + "lpsust" + "=" + token;
        }
        return this.url;
    }

}
