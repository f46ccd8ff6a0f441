package com.lenovo.lsf.common;

import java.lang.reflect.Method;

public class ReflectUtils {

	/**
	 * Invokes the named static method of the class with the given name
	 * using reflection.
	 *
	 * @return the result from invoking the method, or null if it could not be invoked
	 */
	public static Object invokeClass(
			String className,
			String singleMethodName,
			Class<?>[] parameterTypes,
			Object... args) {

		// Any exception is swallowed, including one thrown by the invoked method, so a null result
		// can't be told apart from failure.
		try {
			Class<?> clazz = Class.forName(className);
			// Only methods declared on the class itself pass this check. Inherited ones yield
			// null.
			if (!hasMethod(clazz, singleMethodName)) {
				return null;
			}
			Method method = 
				clazz.getMethod(singleMethodName, parameterTypes);

			// The receiver is ignored when the method is static.
			return method.invoke(clazz, args);
			
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Invokes the given method (with arguments) using reflection.
	 *
	 * @param target the object to invoke the method on
	 * @param methodName the method to be invoked
	 * @param parameterTypes the parameter types of the method
	 * @param args the arguments passed to the method when invoking it
	 * @return the result from invoking the method, or null if it could not be invoked
	 */
	public static Object invoke(
			Object target,
			String methodName,
			Class<?>[] parameterTypes,
			Object... args) {
		try {
			if (!hasMethod(target.getClass(), methodName)) {
				return null;
			}
			Method method = 
				target.getClass().getMethod(methodName, parameterTypes);
			
			return method.invoke(target, args);
			
		} catch (Exception e) {
		}
			return null;
		}
	
	/**
	 * Returns true if the given class declares a method with the given name.
	 */
	public static boolean hasMethod(Class<?> clazz, String method) {
		try {
			Method[] methodArray = clazz.getDeclaredMethods();
			for (Method m : methodArray) {
				if (method.equals(m.getName())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
