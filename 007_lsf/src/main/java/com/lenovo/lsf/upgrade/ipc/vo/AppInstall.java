package com.lenovo.lsf.upgrade.ipc.vo;

/**
 * The install that UpgradeInstall carries out.
 */
public class AppInstall {
}
