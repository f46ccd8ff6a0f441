/*
 * Uses only the base envelope fields, such as resultCode and errorMsg.
 */
package com.lenovo.lsf.pay.response;

public class SimpleResponse extends BaseResponse2 {
}
