/*
 * Empty marker type with no members; MotoMultiSIMDeviceInfo uses it only to select its
 * three-argument constructor.
 */
package com.lenovo.lps.reaper.sdk.sdac;

public class ConstructorTag
{
}
