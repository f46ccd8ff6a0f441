/*
 * Declares an empty interface with no methods, used as a callback type.
 */
package com.lenovo.lsf.lenovoid.ui.callback;

public interface Callback {
}
