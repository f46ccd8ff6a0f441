/*
 * Empty class with no fields or methods.
 */
package com.lenovo.lsf.account.decode;

public class ScanPlaceholder {

}
