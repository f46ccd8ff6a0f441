/*
 * Adds no fields or checks and behaves exactly as PayRequest under its own type.
 */
package com.lenovo.intermodal.request;

public class PayUnLoginRequest extends PayRequest {

    
}
