/*
 * Reflection helpers that call a method by name and return null rather than throw, logging
 * failures under ReflectUtils, plus a screen-state check through PowerManager. Each invoke first
 * runs hasDeclaredMethod, then resolves the exact public signature with getMethod. A method must
 * therefore be declared on the class itself and also be public with matching parameter types.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.lang.reflect.Method;

public final class ScreenStateUtil
{
    /**
     * The receiver passed to invoke is ignored for static methods. A null return can mean a
     * missing class, a missing method, a thrown exception or a method that returned null; callers
     * cannot tell these apart.
     */
    public static Object invokeStatic(String className, String methodName, Class argsType[], Object... argsValue)
    {
        Class clazz;
        try
        {
            clazz = Class.forName(className);
            if( hasDeclaredMethod(clazz, methodName) == false ) return null;
            Method method = clazz.getMethod(methodName, argsType);
            return method.invoke(clazz, argsValue);
        }
        catch (Exception e)
        {
            Log.e("ReflectUtils", e.getMessage());
            return null;
        }
    }

    /**
     * A null target fails inside the try, so it also returns null.
     */
    public static Object invokeInstance(Object target, String methodName, Class argsType[], Object... argsValue)
    {
        try
        {
            if(  hasDeclaredMethod(target.getClass(), methodName) == false ) return null;
            Method method = target.getClass().getMethod(methodName, argsType);
            return method.invoke(target, argsValue);
        }
        catch (Exception e)
        {
            Log.e("ReflectUtils", e.getMessage());
            return null;
        }
    }

    public static Object invokeNoArgs(Object target, String methodName)
    {
        try
        {
            if(  hasDeclaredMethod(target.getClass(), methodName) == false ) return null;
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        }
        catch (Exception e)
        {
            Log.e("ReflectUtils", e.getMessage());
            return null;
        }
    }

    /**
     * Matches by name only, among methods declared on clazz itself. Inherited methods are reported
     * absent, and an overload with other parameters still counts as present.
     */
    public static boolean hasDeclaredMethod(Class clazz, String methodName)
    {
        try
        {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods)
                if (methodName.equals(method.getName()))
                    return true;
            return false;
        }
        catch (Exception e)
        {
            Log.e("ReflectUtils", e.getMessage());
            return false;
        }
    }

    /**
     * Asks the power service whether the screen is on; no reflection is involved here.
     */
    public static boolean isScreenOn(Context context)
    {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }
}
