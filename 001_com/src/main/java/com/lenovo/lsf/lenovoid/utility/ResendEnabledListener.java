/*
 * Callback that SendCodeTimer calls with true once its countdown finishes.
 */
package com.lenovo.lsf.lenovoid.utility;

public interface ResendEnabledListener {
    void onEnabledChanged(boolean enabled);
}
