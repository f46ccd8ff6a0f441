/*
 * Calls static or instance methods by name through reflection and returns null instead of
 * throwing.
 */
package com.lenovo.lsf.lenovoid.util;

import java.lang.reflect.Method;

public final class ReflectUtil {
    /**
     * A null result can mean a missing class, a missing method, any failure, or a method that
     * itself returned null or is void.
     */
    public static Object invokeStaticMethod(String className, String method, Class[] parameterTypes, Object... parameters) {
        try {
            Class<?> instance = Class.forName(className);
            // hasMethod checks the class's declared methods by name only; getMethod then requires
            // a public method with exactly these parameter types.
            if (hasMethod(instance, method)) {
                // The receiver is ignored for static methods, so passing the Class object works.
                return instance.getMethod(method, parameterTypes).invoke(instance, parameters);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object instance, String method, Class[] parameterTypes, Object... parameters) {
        try {
            if (hasMethod(instance.getClass(), method)) {
                return instance.getClass().getMethod(method, parameterTypes).invoke(instance, parameters);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks only at methods the class declares itself, not inherited ones, and ignores parameter
     * types.
     */
    private static boolean hasMethod(Class<?> cls, String methodName) {
        try {
            for (Method m : cls.getDeclaredMethods()) {
                if (methodName.equals(m.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
