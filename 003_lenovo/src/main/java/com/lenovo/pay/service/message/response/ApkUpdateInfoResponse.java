/*
 * Reads an update answer. After BaseResponse parses the envelope, a success code makes parseJson
 * copy the version codes, a download address and a forced-update flag out of the body. Callers
 * then read these through getters.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import org.json.JSONException;

public class ApkUpdateInfoResponse extends BaseResponse {
    private static final long serialVersionUID = 2483680067135420447L;
    private long updateVersionCode;
    private long baseVersionCode;
    private long baseNewVersionCode;
    private String  downLoadUrl;
    public long getUpdateVersionCode() {
        return updateVersionCode;
    }
    public void setUpdateVersionCode(long updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }
    public long getBaseVersionCode() {
        return baseVersionCode;
    }
    public void setBaseVersionCode(long baseVersionCode) {
        this.baseVersionCode = baseVersionCode;
    }
    public long getBaseNewVersionCode() {
        return baseNewVersionCode;
    }
    public void setBaseNewVersionCode(long baseNewVersionCode) {
        this.baseNewVersionCode = baseNewVersionCode;
    }
    public String getDownLoadUrl() {
        return downLoadUrl;
    }
    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }
    /**
     * Stays false unless the body carries a non-null forcedUpdate value.
     */
    private boolean forcedUpdate = false;

    public boolean isForcedUpdate() {
        return forcedUpdate;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    @SneakyThrows
    @Override
    public void parseJson(String json)
    {
        // The base call must run first, since it sets the errorCode and mBodyJsonObject that the
        // checks below read. On any non-zero code, the fields keep their defaults.
        super.parseJson(json);
        if (errorCode == RETCODE_SUCCESS)
        {
            if (mBodyJsonObject == null)
            {
                // A success code without a body throws JSONException, left unchecked here by
                // @SneakyThrows.
                throw new JSONException("body is null");
            }

            if (!mBodyJsonObject.isNull("baseVersionCode")) {
                // getLong reads the value as a long. A key that is absent or JSON null keeps the
                // previous value, which is 0 on a new object.
                baseVersionCode = mBodyJsonObject.getLong("baseVersionCode");
            }
            
            if (!mBodyJsonObject.isNull("baseNewVersionCode")) {
            	baseNewVersionCode = mBodyJsonObject.getLong("baseNewVersionCode");
            }
            
            if (!mBodyJsonObject.isNull("updateVersionCode")) {
                updateVersionCode = mBodyJsonObject.getLong("updateVersionCode");
            }
            if (!mBodyJsonObject.isNull("downLoadUrl")) {
                downLoadUrl = mBodyJsonObject.getString("downLoadUrl");
            }
            if (!mBodyJsonObject.isNull("forcedUpdate")) {
                forcedUpdate = mBodyJsonObject.getBoolean("forcedUpdate");
            }
        }
    }

    @Override
    public String toString()
    {
        super.toString();
        String result = "";

        return result;
    }



}
