package com.lenovo.lsf.lenovoid;

public interface OnNickNameCallBackListener {

    /**
     * Called when the account nickname changes.
     * 
     * @param nickname
     */
    public void onNickNameChanged(String nickname);
}
