/*
 * Runs background Runnables on one of four fixed-size pools chosen by queue number: 0 and 1 use
 * two-thread pools, 2 and 3 single-thread pools that run tasks one at a time in order. One shared
 * instance is built at class load, and each pool holds at most 1000 waiting tasks.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.util.Log;

import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务按队列号交给不同的线程池处理
 */
public class TaskHandler {

    public final ThreadPoolExecutor dualPoolA;

    public final ThreadPoolExecutor dualPoolB;

    public final ThreadPoolExecutor singlePoolA;

    public final ThreadPoolExecutor singlePoolB;

    /**
     * getInstance returns whatever this public field holds; it is set once when the class loads,
     * but the public constructor can still build separate sets of pools.
     */
    public static TaskHandler instance;
    static {
        instance = new TaskHandler();
    }

    public TaskHandler() {
        // Core and maximum sizes are equal and the queue is bounded, so a pool never grows past
        // its thread count and extra tasks are rejected.
        dualPoolA = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000));
        dualPoolB = new ThreadPoolExecutor(2, 2, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000));

        singlePoolA = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000));
        singlePoolB = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000));
    }

    public static TaskHandler getInstance() {
        return instance;
    }

    /**
     * A queue number outside 0 to 3 drops the task silently; submit returns a Future that is
     * discarded, so exceptions thrown inside the task are not caught here.
     */
    public void execute(int queueNo, Runnable r) {
        try {
            switch (queueNo) {
            case 0:
                dualPoolA.submit(r);
                break;
            case 1:
                dualPoolB.submit(r);
                break;
            case 2:
                singlePoolA.submit(r);
                break;
            case 3:
                singlePoolB.submit(r);
                break;
            default:
                break;
            }
        } catch (RejectedExecutionException e) {
            Log.e("TaskHandler", "Too Many Task At a Time. Please Wait...");
        } catch (Exception e) {
            Logger.error("TaskHandler", e.getMessage(), e);
        }
    }

}
