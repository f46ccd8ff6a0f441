/*
 * Fixed build values: a version name and code, the device package name, and feature switches held
 * as strings, all "false" here, rather than as booleans.
 */
package com.lenovo.lsf.constant;

public class Constant {
    public static final String VERSION_NAME = "V4.6.5.8888sn";
    public static final String VERSION_CODE = "406058888";
    public static final String PACKAGE_NAME = "com.lenovo.lsf.device";
    public static final String ENABLE_SDAC = "false";
    public static final String ENABLE_PUSHOUT = "false";
    public static final String ENABLE_PRW = "false";
    public static final String NEED_EXIT = "false";
    
    private Constant() {
    }
}
