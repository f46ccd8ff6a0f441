/*
 * Empty singleton passed to AuthorizeCallback, which does not keep it.
 */
package app.pay.flow2;

public enum StateHolder {
    INIT;
}
