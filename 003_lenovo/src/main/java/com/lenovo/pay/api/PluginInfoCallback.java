/*
 * Lets reInit notify its caller once the plugin info request has finished.
 */
package com.lenovo.pay.api;

public abstract class PluginInfoCallback {
    abstract  void callback();
}
