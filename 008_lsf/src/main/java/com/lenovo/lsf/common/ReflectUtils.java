/*
 * Reflection helpers that call methods, including private or hidden ones, by name and turn every
 * lookup or invocation failure into null or false. Lookup uses getDeclaredMethod, so only methods
 * declared by that exact class count, not inherited ones.
 */
package com.lenovo.lsf.common;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {
	private static final String TAG = "ReflectUtils"; 

	private ReflectUtils() { }

	/**
	 * Invokes a static method of the named class with a null receiver. A null result may mean the
	 * method returned null or that it failed. A null parameterTypes array selects a no-argument
	 * method.
	 */
	public static Object invokeClass(String clazzPath, String method, Class<?>[] parameterTypes, Object... params) {
		Object result = null;
		
		try {
			Class<?> clazz = Class.forName(clazzPath);
			Method m;
			m = clazz.getDeclaredMethod(method, parameterTypes);
			// Lifts access checks so private methods can be called.
			m.setAccessible(true);
			result = m.invoke(null, params);
		} catch (RuntimeException e) {
			Log.d(TAG, "e="+e);
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "e="+e);
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "e="+e);
		} catch (IllegalAccessException e) {
			Log.d(TAG, "e="+e);
		} catch (InvocationTargetException e) {
			Log.d(TAG, "e="+e);
		}

		return result;
	}

	public static Object invoke(Object target, String method, Class<?>[] parameterTypes, Object... params) {
		Method m = null;
		try {
			// Looks up the method on the runtime class of target; a null target throws
			// NullPointerException, which is caught and gives null.
			m = target.getClass().getDeclaredMethod(method, parameterTypes);
			m.setAccessible(true);
			// An exception thrown inside the target method arrives as InvocationTargetException
			// and is logged, not rethrown.
			return m.invoke(target, params);
		} catch (RuntimeException e) {
			Log.d(TAG, "e="+e);
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "e="+e);
		} catch (IllegalAccessException e) {
			Log.d(TAG, "e="+e);
		} catch (InvocationTargetException e) {
			Log.d(TAG, "e="+e);
		}

		return null;
	}

	/**
	 * Returns true if the given class declares a method with the given name.
	 */
	public static boolean hasMethod(Class<?> clazz, String method) {
		// Any overload with the name counts, since parameters are not compared; a null class or
		// name gives false through the catch.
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
