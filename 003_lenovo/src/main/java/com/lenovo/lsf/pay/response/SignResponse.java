/*
 * Takes the sign string from a successful reply. It stays null when resultCode is not 0 or when
 * the key is missing or null.
 */
package com.lenovo.lsf.pay.response;

import org.json.JSONException;

public class SignResponse extends BaseResponse2 {
    private String sign;

    public String getSign() {
        return sign;
    }

    @Override
    public void parse(String response) throws JSONException {
        super.parse(response);

        if (resultCode == 0) {
            if (body == null) {
                throw new JSONException("body is null");
            }
            if (!body.isNull("sign")) {
                sign = body.getString("sign");
            }
        }
    }

}
