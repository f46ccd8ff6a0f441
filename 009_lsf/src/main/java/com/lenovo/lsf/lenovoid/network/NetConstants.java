/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.lenovo.lsf.lenovoid.network;

public final class NetConstants {
}
