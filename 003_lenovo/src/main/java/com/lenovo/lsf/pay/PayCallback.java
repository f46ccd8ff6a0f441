package com.lenovo.lsf.pay;

/**
 * The callback to charge statuses.
 */
public interface PayCallback {

    /**
     * Callback to handle the result
     *
     * @param isSuccess     whether it is a success
     * @param resultCode    result code
     * @param resultMessage result message
     */
    public void onResult(boolean isSuccess, int resultCode, String resultMessage);

}
