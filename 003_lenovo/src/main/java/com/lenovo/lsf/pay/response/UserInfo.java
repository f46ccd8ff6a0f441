/*
 * Carries the type, activation state, balance and id of a user. It can fill itself from a reply
 * through parse, which reads these keys from the body when resultCode is 0. It can also be filled
 * through setters, as AppConfigResponse does from its userInfo object.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;

public class UserInfo extends BaseResponse2 {
    private int userType;

    /*
     * 账户激活状态
     */
    private int isActive;

    /*
     * 余额
     */
    private int balance;

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Stores the activation state, which has no getter and is read only by toString.
     */
    public void setActive(int isActive) {
        this.isActive = isActive;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    @Override
    public void parse(String response) throws JSONException {
        // Does not check that the text is valid before the base class sees it; null, empty or
        // non-object text throws there.
        super.parse(response);
        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("userType")) {
                userType = body.getInt("userType");
            }
            if (!body.isNull("isActive")) {
                isActive = body.getInt("isActive");
            }
            if (!body.isNull("balance")) {
                balance = body.getInt("balance");
            }
            if (!body.isNull("userID")) {
                userId = body.getString("userID");
            }
        }
    }

    @Override
    public String toString() {
        super.toString();
        // Appends the type, activation state and balance to the inherited buffer and leaves out
        // userId.
        buffer.append(" UserType:" + userType).append(" AccountStatus:" + isActive)
                .append(" Balance:" + balance);
        return buffer.toString();
    }
}
