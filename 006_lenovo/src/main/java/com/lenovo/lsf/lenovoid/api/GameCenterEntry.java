/*
 * Kinds of game center entry that a parsed item can be tagged with.
 */
package com.lenovo.lsf.lenovoid.api;

public enum GameCenterEntry {
    FORUM, STRATEGY, GIFTPACKAGE, VIP, MINE
}
