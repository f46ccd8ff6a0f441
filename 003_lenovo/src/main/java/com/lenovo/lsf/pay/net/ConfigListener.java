package com.lenovo.lsf.pay.net;

/**
 * Callback for the load configuration result.
 */
public interface ConfigListener {

    /**
     * @param resultCode the result code of result
     * @param userId     the login user id
     * @param appId      the appId of application
     */
    public void onResult(int resultCode, String userId, String appId);
}
