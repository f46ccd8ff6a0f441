/*
 * Two-valued tag telling which kind of probe a detection uses.
 */
package com.lenovo.lps.reaper.sdk.util;

/**
 * 拨测类型：域名拨测或 http 拨测。
 */
public enum DetectType {
    Domain, Http
}
