/*
 * Calls methods by name through reflection and returns null instead of throwing whenever the
 * class, the method or the call fails. Both invoke helpers first ask hasMethod whether the class
 * declares a method of that name, then resolve the public method by its parameter types and invoke
 * it. A void method also yields null, so callers cannot tell it from a failure.
 */
package com.lenovo.lsf.account.sdac;

import android.util.Log;

import java.lang.reflect.Method;

public class ReflectUtils {

    public static Object invokeClass(String className, String singleMethodName,
            Class<?>[] cls, Object... args) {
        try {
            Class<?> tmex = Class.forName(className);
            if (!hasMethod(tmex, singleMethodName)) {
                return null;
            }

            Method tmexMethod = tmex.getMethod(singleMethodName, cls);

            // The Class object is passed as the receiver; reflection ignores the receiver for
            // static methods, so this form fits static targets.
            return tmexMethod.invoke(tmex, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invoke(Object c, String m,Class<?>[] cls, Object... args) {
        try {
            // c must not be null; a null c throws NullPointerException here, which the empty catch
            // turns into a null result.
            if (!hasMethod(c.getClass(), m)) {
                return null;
            }
            Log.i("tester", "reflect has tis method!!");
            Method method = c.getClass().getMethod(m, cls);
            return method.invoke(c, args);
        } catch (Exception e1) {
        }

        return null;
    }

    /**
     * Matches by name only, across the methods the class itself declares, so inherited methods and
     * parameter lists are not checked; any exception, such as a null m, gives false.
     */
    public static boolean hasMethod(Class<?> clazz, String m) {
        try {
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (m.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
