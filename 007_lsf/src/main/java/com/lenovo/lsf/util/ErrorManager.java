/*
 * Declares an empty class with no fields or methods.
 */
package com.lenovo.lsf.util;

public class ErrorManager {
}
