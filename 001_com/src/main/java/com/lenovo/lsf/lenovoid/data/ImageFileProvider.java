/*
 * Adds nothing to the support-library FileProvider, so it shares files exactly as that class does.
 */
package com.lenovo.lsf.lenovoid.data;

import android.support.v4.content.FileProvider;

public class ImageFileProvider extends FileProvider {
}
