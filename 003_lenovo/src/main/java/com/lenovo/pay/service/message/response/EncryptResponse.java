/*
 * On a success code, copies the body's sign value into encryptKey after BaseResponse has parsed
 * the envelope. A missing body then throws JSONException.
 */
package com.lenovo.pay.service.message.response;

import lombok.SneakyThrows;

import org.json.JSONException;

public class EncryptResponse extends BaseResponse {

    private static final long serialVersionUID = 4032828578429058667L;

    private String encryptKey;

    public String getEncryptKey()
    {
        return encryptKey;
    }

    public void setEncryptKey(String key)
    {
        encryptKey = key;
    }

    @SneakyThrows
    @Override
    public void parseJson(String json)
    {
        super.parseJson(json);
        if (errorCode == RETCODE_SUCCESS)
        {
            if (mBodyJsonObject == null)
            {
                throw new JSONException("body is null");
            }

            // Without a sign key, encryptKey keeps null or its earlier value.
            if (!mBodyJsonObject.isNull("sign"))
            {
                encryptKey = mBodyJsonObject.getString("sign");
            }

        }
    }

}
