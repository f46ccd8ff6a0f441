package com.lenovo.lsf.lenovoid;

public interface OnVerifyListener {
    /**
     * Callback interface for user verification
     *
     * @param extParams
     */
    public void OnVerify(String extParams);
}
