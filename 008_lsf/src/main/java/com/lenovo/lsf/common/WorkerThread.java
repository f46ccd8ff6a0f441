/*
 * Provides one process-wide background thread running a Looper, and hands out a Handler bound to
 * that thread so callers can post work off the UI thread. getInstance creates and starts the
 * thread on first use. getHandler then waits on a shared lock until run has built the Handler.
 */
package com.lenovo.lsf.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * The WorkerThread is used to handle JOB in background to avoid 
 * blocking in UI Thread.
 */
public class WorkerThread extends Thread {
    private static WorkerThread instance = null;
    private static final String TAG = "WorkerThread";
    private Handler handler = null;
    private Object lock = new Object();
    
    private WorkerThread() {
    }
    
    /**
     * Synchronized so that two first callers cannot create and start two threads.
     */
    public static synchronized WorkerThread getInstance() {
        if (instance == null) {
            instance = new WorkerThread();
            instance.start();
        }
        
        return instance;
    }
    
    public Handler getHandler() {
        synchronized (lock) {
            if (handler == null) {
                try {
                    // Waits at most one second for run to publish the Handler; if it has not
                    // appeared by then, null is returned, so callers must handle null.
                    lock.wait(1000);
                } catch (InterruptedException e) { }
            }
        }
        Log.d(TAG, "Return handler = " + handler);
        return handler;
    }
    
    @Override
    public void run() {
        long time = System.currentTimeMillis();
        // Looper.prepare must run before new Handler(), because a Handler built with no argument
        // binds to the current thread's Looper.
        Looper.prepare();
        synchronized (lock) {
            this.handler = new Handler();
            // Wakes a getHandler caller blocked in wait; the Handler is assigned inside the same
            // lock, so that caller sees it.
            lock.notify();
        }
        time = System.currentTimeMillis() - time;
        Log.d(TAG, "New handler time = " + time);

        // Blocks for the life of the thread, dispatching posted messages.
        Looper.loop();
    }
}
