/*
 * Lets callers overwrite the nonce and timestamp generated by BaseRequest, with each setter
 * returning this for chaining.
 */
package com.lenovo.intermodal.request;

public class ChannelRequest extends BaseRequest {

    public ChannelRequest timeStamp(String timeStamp) {
        params.put("timestamp", timeStamp);
        return this;

    }

    public ChannelRequest nonce(String nonce) {
        params.put("nonce", nonce);
        return this;

    }

}
