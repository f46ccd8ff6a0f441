/*
 * Persists the ad list as one Java-serialized object in the app's private files under a fixed
 * name. Every load and save is a static synchronized method, so calls from the fetch thread and
 * the download callbacks take turns on the class lock. Each save rewrites the whole file.
 */
package com.lenovo.pop.advertise;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class AdvertiseStorage {
	public synchronized static AdItemMap loadAdvertiseList(Context context)
	{
		return (AdItemMap)loadObject(context, "AdvertiseList_123");
	}
	
	public synchronized static void saveAdvertiseList(Context context, AdItemMap itemList)
	{
		// A null list is ignored rather than clearing the file, so the previous list stays.
		if(itemList != null){
			saveObject(context, itemList, "AdvertiseList_123");
		}
	}

	public synchronized static boolean saveObject(Context context,Serializable ser,String filename) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			// true only once the object is written and flushed; any failure prints the trace and
			// returns false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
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
		return false;
	}

	public synchronized static Serializable loadObject(Context context,String filename) {
		// A missing file gives null without a trace; the empty FileNotFoundException catch covers
		// the file vanishing between this check and the open.
		if (!fileExists(context, filename)) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = context.openFileInput(filename);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
			// A class mismatch leaves the stored file unreadable, so it is deleted and loads
			// return null until the next save.
			if (e instanceof InvalidClassException) {
				File file = context.getFileStreamPath(filename);
				file.delete();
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

	public static boolean fileExists(Context context, String file) {
		return context.getFileStreamPath(file).exists();
	}

}
