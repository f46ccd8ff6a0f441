/*
 * Callback reporting either a result Bundle or an error code and message.
 */
package com.lenovo.lsf.account;

import android.os.Bundle;

public interface LenovoIDSdkInnerResponse {
	
    public void onResult(Bundle values);

    public void onError(int code, String message);
    
}
