/*
 * Turns an STInfo callback into OnAuthenListener.onFinished(result, message). When stinfo is true,
 * the message is st; otherwise it is errorCode. With a null listener, nothing happens.
 */
package com.lenovo.lsf.lenovoid;

public final class StInfoAuthenAdapter implements OnSTInfoListener{

    public final OnAuthenListener authenListener;
    
    public StInfoAuthenAdapter(OnAuthenListener authenListener){
        this.authenListener = authenListener;
    }
    
    @Override
    public void onFinished(STInfo stInfo) {
        boolean result = stInfo.isStinfo();
        String message = (stInfo.isStinfo() ? stInfo.getSt()
                : stInfo.getErrorCode());
        if (authenListener != null) {
            authenListener.onFinished(result, message);
        }
    }
}
