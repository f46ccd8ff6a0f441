/*
 * Empty singleton passed to TradeCallback's constructor, which does not keep it.
 */
package app.pay.flow2;

public enum PayStateHolder {
    INIT;
}
