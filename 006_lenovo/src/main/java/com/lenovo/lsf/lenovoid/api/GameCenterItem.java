package com.lenovo.lsf.lenovoid.api;

import android.text.TextUtils;

public class GameCenterItem {

    private String url = null;

    private boolean newFlag = false;

    private String token = null;

    private GameCenterEntry type;

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public boolean getNewFlag() {
        return this.newFlag;
    }

    public void setType(GameCenterEntry type) {
        this.type = type;
    }

    public GameCenterEntry getType() {
        return this.type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The token is appended to a copy of the stored url, so each call gives one "lpsust"
     * parameter. Separator is "&" when the url already has a query, "?" otherwise.
     */
    public String getUrlWithToken() {
        String url = this.url;
        if (!TextUtils.isEmpty(url)) {
            if (this.token != null) {
                if (url.contains("?")) {
                    url += "&" + "lpsust" + "=" + token;
                } else {
                    url += "?" + "lpsust" + "=" + token;
                }
            }
        }
        return url;
    }
}
