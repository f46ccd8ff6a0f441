/*
 * Holds one floating-view entry: its category, whether it is flagged as new, and a link to which
 * getUrl adds a token query parameter once setStData has supplied one.
 */
package com.lenovo.lsf.lenovoid.net;

public class FloatViewInfo {

    public enum GameCenterType {
        FORUM, STRATEGY, GIFTPACKAGE,
    }

    ;
    private String mUrl = null;
    private boolean mbUpdate = false;
    private GameCenterType mType;
    private String mStData = null;
    /**
     * Names the query parameter for the token; with url "a?x=1" and token "t", getUrl yields
     * "a?x=1&lpsust=t".
     */
    private static final String ST_KEY = "lpsust";

    public FloatViewInfo() {
    }

    public void setUpate(boolean update) {
        mbUpdate = update;
    }

    public boolean isUpdate() {
        return mbUpdate;
    }

    public void setDataType(GameCenterType type) {
        mType = type;
    }

    public GameCenterType getDataType() {
        return mType;
    }

    public void setStData(String stdata) {
        mStData = stdata;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The link with the token appended when one is set.
     */
    public String getUrl() {
        if (mUrl != null && mStData != null) {
            return mUrl + "&" + ST_KEY + "=" + mStData;
        }
        return mUrl;
    }
}
