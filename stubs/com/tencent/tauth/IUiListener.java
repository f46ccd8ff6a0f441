/*
 * Stand-in for the QQ sign-in SDK's result listener (com.tencent.tauth): a login ends in exactly
 * one of these calls.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    /** The login's values: "openid" and "access_token". */
    void onComplete(JSONObject values);

    void onError(String message);

    void onCancel();
}
