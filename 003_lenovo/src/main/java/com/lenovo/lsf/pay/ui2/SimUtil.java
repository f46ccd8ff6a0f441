/*
 * Reads subscriber ids and SIM readiness on phones with one or two SIM slots by trying several
 * TelephonyManager method variants through reflection, one after another. isSimReady builds on
 * getSubscriberId and on a MultiSIMUtils class when the device has one. Reflective failures are
 * swallowed and show up as null, empty or false.
 */
package com.lenovo.lsf.pay.ui2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class SimUtil {

	/**
	 * 获取IMSI
	 * 
	 * @param context
	 *            上下文
	 * @param simNumber
	 *            卡槽序号，0 为第1张卡
	 * @return 卡的IMSI
	 */
	public static String getSubscriberId(Context context, int simNumber) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sid = null;
		// Keeps the first non-empty result of four lookups: getSubscriberId(int),
		// getSubscriberIdGemini(int), getSubscriberId(long) with the slot widened to long, then
		// the no-argument getSubscriberId. Each attempt catches its own exceptions, so one failure
		// does not stop the next.
		try {
			sid = (String) invokeIntMethod(telephonyManager,
					"getSubscriberId", simNumber);
		} catch (Exception e) {
		}
		if (null == sid || sid.length() == 0) {
			try {
				sid = (String) invokeIntMethod(telephonyManager,
						"getSubscriberIdGemini", simNumber);
			} catch (Exception e) {
			}
		}
		if (null == sid || sid.length() == 0) {
			try {
				sid = (String) invokeLongMethod(telephonyManager,
						"getSubscriberId", simNumber);
			} catch (Exception e) {
			}
		}
		if (null == sid || sid.length() == 0) {
			try {
				// This last fallback ignores simNumber, so a slot-1 lookup can return the default
				// card's id.
				sid = (String) telephonyManager.getSubscriberId();
			} catch (Exception e) {
			}
		}
		return sid;
	}

	/**
	 * 判断手机卡的状态
	 * 
	 * @param context
	 * @return true 为已准备好
	 */
	public static boolean isSimReady(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = TelephonyManager.SIM_STATE_UNKNOWN;
		try {
			// hasMethod checks only methods declared on the runtime class; if that class does not
			// declare getSimState, simState stays SIM_STATE_UNKNOWN and the later checks decide.
			if (ReflectUtil.hasMethod(telephonyManager.getClass(), "getSimState")) {
				Method method = telephonyManager.getClass().getMethod(
						"getSimState");
				simState = (Integer) method.invoke(telephonyManager);
			}
		} catch (Exception e) {
		}

		boolean simReady = (simState == TelephonyManager.SIM_STATE_READY);
		if (simReady) {
			return true;
		}
		// Sim 未就绪，有可能是多卡的过程中发生了变化，需要保证两张卡都获取不到
		String imsi1 = getSubscriberId(context, 0);
		String imsi2 = getSubscriberId(context, 1);
		if (!TextUtils.isEmpty(imsi1) || !TextUtils.isEmpty(imsi2)) {
			return true;
		}
		// Sim 获取失败，尝试多卡判断
		Object multiSIMUtlite = ReflectUtil.invokeStatic(
				"android.provider.MultiSIMUtils", "getDefault",
				new Class[] { Context.class }, context);
		
		// Null here means MultiSIMUtils or its getDefault is absent or failed, and the method
		// returns false.
		if (multiSIMUtlite != null) {
			try {
				// Starting both slots at -1 keeps an absent result from matching SIM_STATE_READY.
				// A result that is not an Integer throws ClassCastException, which the catch turns
				// into false.
				int slotId1 = -1;
				int slotId2 = -1;
				
				Object r1 = ReflectUtil.invokeInstance(multiSIMUtlite, "getSimState", new Class[]{int.class}, 0);
				if (r1 != null) {
					slotId1 = (Integer)r1;
				}
				
				Object r2 = ReflectUtil.invokeInstance(multiSIMUtlite, "getSimState", new Class[]{int.class}, 1);
				if (r2 != null) {
					slotId2 = (Integer)r2;
				}
				
				Logger.info("SMSUtility", "SimState:::::"+slotId1+"------"+slotId2);
				// Only the first ready slot is examined: if slot 0 is ready but has an empty id,
				// slot 1 is not checked.
				if (slotId1 == TelephonyManager.SIM_STATE_READY) {
					String imei1 = (String)ReflectUtil.invokeInstance(multiSIMUtlite, "getSubscriberId", new Class[]{int.class}, 0);
					
					if (!TextUtils.isEmpty(imei1)) {
						Logger.info("SMSUtility", "imei1----->" + imei1);
						return true;
					} 
					
				} else if(slotId2 == TelephonyManager.SIM_STATE_READY) {
					String imei2 = (String)ReflectUtil.invokeInstance(multiSIMUtlite, "getSubscriberId", new Class[]{int.class}, 1);
					if (imei2 != null && !imei2.equals("")) {
						Logger.info("SMSUtility", "imei2----->" + imei2);
						return true;
					} 
				}
				
			} catch (Exception e) {
				
				return false;
			}
		}
		
		return false;
	}

	/**
	 * 反射方法
	 * 
	 * @param telephoneyManager
	 * @param name
	 *            方法名
	 * @param val
	 *            参数
	 * @return 结果
	 */
	private static Object invokeIntMethod(TelephonyManager telephoneyManager,
			String name, int val) {
		try {
			// The name check runs against TelephonyManager itself, but the lookup uses the runtime
			// class and needs a public method taking one int. A missing variant or any failure
			// gives null.
			if (!hasMethod(TelephonyManager.class, name)) {
				return null;
			}

			Method method = telephoneyManager.getClass().getMethod(name,
					int.class);

			return method.invoke(telephoneyManager, val);
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 反射方法
	 * 
	 * @param telephoneyManager
	 * @param name
	 *            方法名
	 * @param val
	 *            参数
	 * @return 结果
	 */
	private static Object invokeLongMethod(TelephonyManager telephoneyManager,
			String name, long val) {
		try {
			// Works like invokeIntMethod but matches one long parameter.
			if (!hasMethod(TelephonyManager.class, name)) {
				return null;
			}

			Method method = telephoneyManager.getClass().getMethod(name,
					long.class);

			return method.invoke(telephoneyManager, val);
		} catch (Exception e) {
		}

		return null;
	}

	private static boolean hasMethod(Class targetClass, String methodName) {
		try {
			Method[] methods = targetClass.getDeclaredMethods();
			for (Method method : methods) {
				if (methodName.equals(method.getName()))
					return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}
}
