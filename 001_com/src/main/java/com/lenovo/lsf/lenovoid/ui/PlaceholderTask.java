/*
 * Declares an empty class with no fields or methods.
 */
package com.lenovo.lsf.lenovoid.ui;

public class PlaceholderTask {}
