package com.lenovo.lsf.lenovoid;

/**
 * Callback interface for choosing a third-party login platform
 *
 */
public interface OnThirdLoginListener {
    /**
     * Receives the platform name that user choose
     *
     * @param name name of the chosen platform
     */
    public void chooseThridPlatform(String name);
}
