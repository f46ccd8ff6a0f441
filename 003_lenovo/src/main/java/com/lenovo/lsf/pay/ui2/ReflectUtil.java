/*
 * Calls static or instance methods by name through reflection. Any missing class or method, or a
 * failed call, gives null, so null can also mean the method returned null or void.
 */
package com.lenovo.lsf.pay.ui2;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invokeStatic(String className, String methodName, Class[] paramTypes, Object... args) {
        try {
            Class specificClazz = Class.forName(className);
            // The name check sees only methods declared directly on the class and ignores
            // parameter types, while getMethod needs a public method with exactly these parameter
            // types, inherited ones included; a call needs both to pass.
            if (!hasMethod(specificClazz, methodName)) {
                return null;
            }

            Method method = specificClazz.getMethod(methodName, paramTypes);
            // For a static method the receiver argument is ignored.
            return method.invoke(specificClazz, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeInstance(Object instance, String methodName, Class[] paramTypes, Object... args) {
        try {
            // A null instance throws here and is caught, giving null.
            if (!hasMethod(instance.getClass(), methodName)) {
            	return null;
            }
            
            Method method = instance.getClass().getMethod(methodName, paramTypes);
            return method.invoke(instance, args);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean hasMethod(Class targetClass, String methodName) {
        try {
            Method[] methods = targetClass.getDeclaredMethods();
            for(Method method: methods) {
                if (methodName.equals(method.getName())) return true;
            }
            return false;
        } catch (Exception e) {
        	return false;
        }
    }

}
