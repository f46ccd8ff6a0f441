/*
 * Serialises work across processes with an exclusive file lock on a file in external storage,
 * named from the MD5 digest of a caller key plus ".lock". lock blocks until it gets the file,
 * tryLock returns at once, and release frees the lock and deletes the file. Each instance holds at
 * most one lock. A second lock or tryLock while one is held returns true whatever key it is given.
 * If the digest or the file cannot be had, both methods return true and the caller runs without
 * any lock.
 */
package com.lenovo.lsf.common;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class InterProcessLock {
	private static final String TAG = "InterProcessLock";
	private File file = null;
	private FileOutputStream fileOutput = null;
	private FileLock lock = null;
	
	public InterProcessLock(){
		
	}
	
	/**
	 * The same key always maps to the same file name, so every process using that key contends on
	 * one file.
	 */
	private static File getLockFile(String key){
		MessageDigest digest = null;
		try{
			digest = MessageDigest.getInstance("MD5");
		}catch (NoSuchAlgorithmException e) {
			Log.e(TAG, e.getLocalizedMessage());
			return null;
		}
		
		digest.update(key.getBytes());
		byte[] m = digest.digest();
		String lockFileName = HexString.toString(m);
		return new File(Environment.getExternalStorageDirectory(), lockFileName + ".lock");
	}
	
	/**
	 * Returns false only when acquiring the channel lock throws; the stream is then closed so
	 * nothing stays open.
	 */
	public boolean lock(String key){
		if(lock != null){
			return true;
		}else {
			file = getLockFile(key);
			if(file == null){
				// lock file could not be determined; proceed without locking
				return true;
			}
			
			try{
				fileOutput = new FileOutputStream(file);
			}catch (FileNotFoundException e) {
				Log.e(TAG, e.getLocalizedMessage());
				return true;
			}
			try{
				lock = fileOutput.getChannel().lock();
			}catch (IOException e){
				try {
					fileOutput.close();
				} catch (IOException e1) {
					Log.e(TAG, e.getLocalizedMessage());
				}
				fileOutput = null;
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Returns false when another holder has the file or locking throws; the finally block closes
	 * the stream whenever no lock was obtained.
	 */
	public boolean tryLock(String key){
		if(lock != null){
			return true;
		} else{
			file = getLockFile(key);
			if(file == null){
				// lock file could not be determined; proceed without locking
				return true;
			}
			try{
				fileOutput = new FileOutputStream(file);
			}catch (FileNotFoundException e){
				Log.e(TAG, e.getLocalizedMessage());
				return true;
			}
			try{
				lock = fileOutput.getChannel().tryLock();
			}catch (IOException e){
				Log.e(TAG, e.getLocalizedMessage());
			}finally{
				if(lock == null){
					try{ fileOutput.close(); }catch (IOException e){}
					fileOutput = null;
				}
			}
		}
		
		return lock != null ? true : false;
	}
	
	/**
	 * Does nothing unless a lock is held. Otherwise it releases it, closes the stream and deletes
	 * the lock file.
	 */
	public void release(){
		if(lock != null){
			try{ lock.release(); }catch (IOException e){}
			try{ fileOutput.close(); }catch (IOException e){}
				
			lock = null;
			fileOutput = null;
			file.delete();
			file = null;
		}
	}
}
