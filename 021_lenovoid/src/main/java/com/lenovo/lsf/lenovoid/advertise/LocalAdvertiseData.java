package com.lenovo.lsf.lenovoid.advertise;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * LocalAdvertiseData is used to save the advertisement data.
 */

public class LocalAdvertiseData {

	/**
	 * File name of the cached list in app-private storage; changing it orphans existing caches.
	 */
	private final static String AD_KEY = "AdvertiseList_123";
	private LocalAdvertiseData() {

	}

	/**
	 * Reads the cached advertisement list.
	 * 
	 * @param context
	 */
	public static synchronized AdvertiseList getAdData(Context context) {
		AdvertiseList advertiseData = null;
		// The cast throws ClassCastException if the file holds a different serializable type.
		advertiseData = (AdvertiseList) readObject(context, AD_KEY);
		
		return advertiseData;
	}

	/**
	 * Caches the advertisement list; null is ignored.
	 * 
	 * @param context
	 * @param advData
	 */
	public static synchronized void setAdData(Context context, AdvertiseList advData) {
		if (advData != null) {
			saveObject(context, advData, AD_KEY);
		}
	}


	/**
	 * Serializes the object into the private file named by key.
	 * 
	 * @param context
	 * @param ser
	 * @param key
	 */
	public static synchronized boolean saveObject(Context context, Serializable ser, String key) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces the whole file, so each save overwrites the previous list.
			fos = context.openFileOutput(key, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (oos != null)
					oos.close();
			} catch (Exception e) {
			}
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads the object from the private file named by key; a file of an
	 * incompatible class version is deleted.
	 * 
	 * @param context
	 * @param key
	 */
	public static synchronized Serializable readObject(Context context, String key) {
		// Returns null when no file exists, so a missing cache is not logged as an error.
		if (!isExistDataCache(context, key))
			return null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(key);
			ois = new ObjectInputStream(fis);
			
				return (Serializable) ois.readObject();
			
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// A class version mismatch would fail on every later read, so the stale file is
			// removed; other read errors keep the file.
			if (e instanceof InvalidClassException) {
				File data = context.getFileStreamPath(key);
				data.delete();
			}
		} finally {
			try {
				if (ois != null)
					ois.close();
			} catch (Exception e) {
			}
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Whether the local cached exists.
	 * 
	 * @param context
	 * @param key
	 * @return boolean
	 */
	public static boolean isExistDataCache(Context context, String key) {
		boolean exist = false;
		File data = context.getFileStreamPath(key);
		if (data.exists())
			exist = true;
		return exist;
	}

}
