/*
 * Declares an empty public class with no fields or methods.
 */
package com.lenovo.lsf.lenovoid.ui;

public class UiPlaceholder
{
}
