/*
 * Calls methods by name through reflection and returns null instead of throwing when the class,
 * the method or the call fails. Both invokers first ask hasMethod whether the class itself
 * declares a method of that name. Only then do they look up the public overload that matches the
 * given parameter types and invoke it.
 */
package com.lenovo.lsf.lenovoid.utility;

import java.lang.reflect.Method;

public class ReflectUtils {
    private ReflectUtils() {

    }

    public static Object invokeClass(String className, final String methodName, final Class<?>[] permissions, Object...args) {
        try {
            Class<?> clazz = Class.forName(className);
            if (!hasMethod(clazz, methodName)) return null;
            Method method = clazz.getMethod(methodName, permissions);
            // The Class object is passed as the receiver, and Method.invoke ignores the receiver
            // for static methods, so this form fits static factory methods.
            return method.invoke(clazz, args);
        } catch (Exception e) {
        }
        return null;
    }

    public static Object invoke(Object target, String methodName, final Class<?>[] permissions, Object...args) {
        try {
            if (!hasMethod(target.getClass(), methodName)) return null;
            Method method = target.getClass().getMethod(methodName, permissions);
            return method.invoke(target, args);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean hasMethod(final Class<?> clazz, String methodName) {
        try {
            // getDeclaredMethods lists only methods the class itself declares, so a public method
            // inherited from a superclass makes the invokers return null even though getMethod
            // would find it.
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }
}
