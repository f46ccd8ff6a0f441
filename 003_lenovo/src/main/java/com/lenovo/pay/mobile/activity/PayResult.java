/*
 * Payment result codes: success 1001, fail 1002, cancel 1003, handling 1004.
 */
package com.lenovo.pay.mobile.activity;

public interface PayResult {
    
    final int PAY_SUCCESS = 1001;
    final int PAY_FAIL = 1002;
    final int PAY_CANCEL = 1003;
    final int PAY_HANDLING = 1004;
}
