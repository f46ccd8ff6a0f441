/*
 * Stand-in for the Weibo sign-in SDK's result listener (com.weibo.sdk.android): an authorization
 * ends in exactly one of these calls.
 */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    /** The authorization's values: "uid", "access_token" and "expires_in". */
    void onComplete(Bundle values);

    void onError(String message);

    void onCancel();
}
