/*
 * Holds one shared set of listener fields. The instance is created eagerly and returned by
 * getInstance, so callers set listeners on it and other code reads them.
 */
package com.lenovo.lsf.lenovoid;

public class LoginCallbacks {

    public OnThirdLoginListener thirdLoginListener;
    public OnNickNameCallBackListener nickNameListener;
    public OnPhotoCallBackListener photoListener;
    public OnVerifyListener verifyListener;
    public OnAuthenListener authenListener;
    public static final LoginCallbacks instance = new LoginCallbacks();

    public static LoginCallbacks getInstance() {
        return instance;
    }

    /**
     * Forwards the authentication result to authenListener; if none is set, the result is dropped.
     */
    public void notifyAuthenFinished(boolean result, String message) {
        if (authenListener != null) {
            authenListener.onFinished(result, message);
        }
    }
}
