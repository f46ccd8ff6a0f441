/*
 * Reads the contract status, popShow and valve from a successful reply. Error text is kept
 * separate: getErrorMsg and setErrorMsg use errorMsg2, so getErrorMsg does not return the errorMsg
 * that the base class parsed.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;

public class UserContractResponse extends BaseResponse2 {
    private String userName;
    private String userId;
    /**
     * Each int field stays 0 when its key is missing or resultCode is not 0.
     */
    private int contractStatus;
    private int popShow;
    private int valve;
    private String errorMsg2;

    public int getContractStatus() {
        return contractStatus;
    }

    public int getPopShow() {
        return popShow;
    }

    public int getValve() {
        return valve;
    }

    @Override
    public String getErrorMsg() {
        // Null until setErrorMsg is called, whatever the reply contained.
        return errorMsg2;
    }

    @Override
    public void setErrorMsg(String errorMsg) {
        this.errorMsg2 = errorMsg;
    }

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("userName")) {
                userName = body.getString("userName");
            }
            if (!body.isNull("userID")) {
                userId = body.getString("userID");
            }
            if (!body.isNull("contractStatus")) {
                contractStatus = body.getInt("contractStatus");
            }
            if (!body.isNull("popShow")) {
                popShow = body.getInt("popShow");
            }
            if (!body.isNull("valve")) {
                valve = body.getInt("valve");
            }
        }
    }

}
