/*
 * Sends only the common parameters that the BaseRequest constructor fills in.
 */
package com.lenovo.intermodal.request;

public class OauthRequest extends BaseRequest {

}
