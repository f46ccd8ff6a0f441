package com.lenovo.lsf.upgrade.ipc.vo;

/**
 * One entry of Apks.
 */
public class Apk {
}
