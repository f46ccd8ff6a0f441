/*
 * Adds nothing to BaseResponse, so parsing yields only the result code, the error text and the
 * body reference.
 */
package com.lenovo.pay.service.message.response;

public class NullResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;
}
