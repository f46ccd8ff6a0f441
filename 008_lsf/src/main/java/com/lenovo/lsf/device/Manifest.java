/*
 * Holds the fully qualified names of two custom permissions as string constants, so code can refer
 * to them without repeating the literals.
 */
package com.lenovo.lsf.device;

/**
 * The global Manifest for device service.
 */
public final class Manifest {
    /**
     * Permissions.
     */
    public static final class permission {
        public static final String MESSAGE =
                "com.lenovo.lsf.device.permission.MESSAGE";
        public static final String RECEIVE =
                "com.lenovo.lsf.device.permission.RECEIVE";
    }
}
