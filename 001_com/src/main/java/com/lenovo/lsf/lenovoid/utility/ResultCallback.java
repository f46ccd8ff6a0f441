/*
 * Three no-argument callbacks for success, failure and dismissal outcomes.
 */
package com.lenovo.lsf.lenovoid.utility;

public interface ResultCallback {
    void onSuccess();

    void onFailure();

    void onDismiss();
}
