/*
 * Hosts the push service: it lazily builds one PushServiceImpl binder and registers a screen and
 * system-dialog receiver. Start intents are turned into Command objects and queued for a single
 * PollCommandEngine thread. The service only acts on intents whose packageName extra equals its
 * own package. A screen-on broadcast queues START_ALL_SERVICE through a worker-thread handler. The
 * push type (AUTO, ONLYPOLL, ONLYUDP) is kept in shared preferences and decides whether commands
 * reach the poll queue. onDestroy unregisters the receiver and cancels the poll alarm.
 */
package com.lenovo.lsf.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.lenovo.lsf.common.PushWakeLock;
import com.lenovo.lsf.common.WorkerThread;
import com.lenovo.lsf.push.download.ProgressBarManager;
import com.lenovo.lsf.push.log.PushLog;
import com.lenovo.lsf.push.net.IPushConnector;
import com.lenovo.lsf.push.net.PushAlarmProxy;
import com.lenovo.lsf.push.net.PushMessagePollImpl;
import com.lenovo.lsf.push.util.PushReg;
import com.lenovo.lsf.push.util.PushSharedPreferences;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PushService extends Service {

    /**
     * Used both as the preferences file name and as the key inside it.
     */
    public static final String PUSHTYPE = "pushType";
    public static final String AUTO = "AUTO";
    public static final String ONLYUDP = "ONLYUDP";
    public static final String ONLYPOLL = "ONLYPOLL";
    public static final String PUSH_SERVICE_WAKE_LOCK = "PUSH_SERVICE_WAKE_LOCK";

    /**
     * Builds the binder on first call and registers the receiver at the same time, so the receiver
     * is registered once per binder. onReceiveCmd relies on pushServiceImpl already being set.
     */
    public PushServiceImpl getInstance() {
        String tag = "PushService.getInstance";
        if (pushServiceImpl == null) {
            pushServiceImpl = new PushServiceImpl(this);
            PushLog.k(this, tag + " : reg screen_on_off.");
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(receiver, intentFilter);
        }
        return pushServiceImpl;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // PushServiceImpl extends Binder, so the instance is returned as the binder.
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Creating the binder here ensures pushServiceImpl is set before onStartCommand, which
        // Android always calls after onCreate.
        getInstance();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Handling moves off the main thread onto the shared worker thread; if that thread has
            // no handler yet, the broadcast is dropped.
            Handler handler = WorkerThread.getInstance().getHandler();
            if (handler != null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        String tag = "PushService.onReceive";
                        try {
                            onReceiveCmd(context, intent);
                        } catch (RuntimeException e) {
                            PushLog.e(context, tag, "e=" + e);
                        }
                    }
                });
            }
        }
    };

    private void onReceiveCmd(Context context, Intent intent) {
        String tag = "PushService.onReceiveCmd";
        try {
            String action = intent.getAction();
            String pkg = context.getPackageName();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                PushLog.i(context, tag, "SCREEN_ON : " + pkg);
                // Screen-on queues START_ALL_SERVICE with requestCode -1, which still has to pass
                // CommandEngine's network and interval gates.
                pushServiceImpl.onStartCommand("com.lenovo.lsf.intent.internal.START_ALL_SERVICE", -1);
                ProgressBarManager.instance(context).startRefresh();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                ProgressBarManager.instance(context).stopRefresh();
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                }
            }
        } catch (RuntimeException e) {
            PushLog.e(context, tag, "PushService onReceive e=" + e);
		} catch (RemoteException e) {
			            PushLog.e(context, tag, "PushService onReceive e=" + e);
		}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent == null) {
                PushLog.i(this, "PushService.onStartCommand", "intent is null");
            } else if (intent.getAction() == null) {
                PushLog.i(this, "PushService.onStartCommand", "action is null");
            } else {
                String action = intent.getAction();
                // A missing extra gives null, and the equals check below then fails, so the intent
                // is ignored.
                String invoker = intent.getStringExtra("packageName");
				String current=getPackageName();
				if(current.equals(invoker)){
                // The wake lock keeps the device awake while the command is handed over; the
                // finally block releases it on every path, including exceptions.
                PushWakeLock.acquire(this, PUSH_SERVICE_WAKE_LOCK, 30);
                if (action.equals("com.lenovo.lsf.intent.PUSH_TYPE_CONTROL")) {
                    String pushType = intent.getStringExtra("pushType");
					pushServiceImpl.pushTypeControl(pushType);
                } else {
                    // Without a requestCode extra the command carries -1.
                    int intCode = intent.getIntExtra("requestCode", -1);
					pushServiceImpl.onStartCommand(action, intCode);
                }
				}
            }
        } catch (RuntimeException e) {
            PushLog.e(this, "PushService.onStartCommand", "e:" + e);
        } catch (RemoteException e) {
            PushLog.e(this, "PushService.onStartCommand", "e:" + e);
		} finally {
            PushWakeLock.release(this, PUSH_SERVICE_WAKE_LOCK);
        }
        String needExit = "false";
        if ("true".equalsIgnoreCase(needExit)) {
            PushLog.i(this, "PushService.onStartCommand", "need exit,return START_NOT_STICKY");
            return START_NOT_STICKY;
        }
        // START_STICKY asks Android to recreate the service after it is killed; a restart delivers
        // a null intent, which the first branch logs and skips.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        String tag = "PushService.onDestroy";
        try {
            PushLog.k(this, tag + " : unreg screen_on and cancel alarm.");
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the catch keeps that from stopping super.onDestroy().
            unregisterReceiver(receiver);
            PushAlarmProxy.cancelPollAlarm(this);
        } catch (RuntimeException e) {
			PushLog.k(this, tag + " e = " + e);
		}
        super.onDestroy();
    }

	/**
	 * Binder shared by the service, its receiver and the engine thread; its public methods are
	 * synchronized on the instance.
	 */
	public class PushServiceImpl extends Binder {

        private String mPushType = null;
        private PushService pushService;
        private IPushConnector pollImpl;
        private BlockingQueue<Command> pollCommandQueue;
        private PollCommandEngine pollCommandEngine ;

        public PushServiceImpl(PushService context) {
            pushService = context;
            PushSharedPreferences sp = new PushSharedPreferences(context, PUSHTYPE);
            // The stored push type defaults to AUTO when nothing is saved.
            mPushType = sp.getString(PUSHTYPE, "AUTO");
            pollImpl = PushMessagePollImpl.getImpl(context);
        }

        public synchronized void onStartCommand(String action, int requestCode) throws RemoteException {
            // The queue and engine are created once, on the first command; because the method is
            // synchronized, two callers cannot start two engines.
            if (pollCommandEngine == null) {
				pollCommandQueue = new LinkedBlockingQueue<Command>();
                pollCommandEngine = new PollCommandEngine(this, pollCommandQueue);
                pollCommandEngine.start();
            }
            Command command = new Command(action, requestCode);
            boolean realtime = PushReg.isRealTimePoll(pushService);
            if (mPushType.equals(ONLYUDP)) {
            } else if (mPushType.equals(AUTO)) {
            }
            // A command is queued unless real-time poll is on and the type is neither ONLYPOLL nor
            // AUTO. For example, real-time with ONLYUDP drops it, and non-real-time queues it for
            // any type. offer on this unbounded queue always succeeds.
            if (!realtime
                    || mPushType.equals(ONLYPOLL)
                    || mPushType.equals(AUTO)) {
                pollCommandQueue.offer(command);
            }
        }

        /**
         * Requires onStartCommand to have run once, since pollCommandQueue is created there. AUTO
         * and ONLYPOLL queue START_ALL_SERVICE, ONLYUDP queues STOP_ALL_SERVICE, and any other
         * value only persists the type.
         */
        public synchronized void pushTypeControl(String pushTypeStr) throws RemoteException {
            setPushType(pushTypeStr);
            pollImpl.resetFailCount();
            pollImpl.resetUdpAvaliable();
            if (mPushType.equals(AUTO)) {
                Command pollCommand = new Command("com.lenovo.lsf.intent.internal.START_ALL_SERVICE", -1);
                PushLog.i(pushService, "PushServiceImpl.pushTypeControl", "PushType.AUTO ,"
                        + " ACTION_INTERNAL_START_ALL");
                pollCommandQueue.offer(pollCommand);
            } else if (mPushType.equals(ONLYPOLL)) {
                Command pollCommand = new Command("com.lenovo.lsf.intent.internal.START_ALL_SERVICE", -1);
                PushLog.i(pushService, "PushServiceImpl.pushTypeControl", "PushType.ONLYPOLL,"
                        + " ACTION_INTERNAL_START_ALL");
                pollCommandQueue.offer(pollCommand);
            } else if (mPushType.equals(ONLYUDP)) {
                Command pollCommand = new Command("com.lenovo.lsf.intent.internal.STOP_ALL_SERVICE", -1);
                PushLog.i(pushService, "PushServiceImpl.pushTypeControl", "PushType.ONLYUDP,"
                        + " ACTION_INTERNAL_STOP_ALL");
                pollCommandQueue.offer(pollCommand);
            }
        }

        /**
         * Saves the type to preferences so the constructor restores it when the service is next
         * created.
         */
        public synchronized void setPushType(String pushTypeStr) {
            mPushType = pushTypeStr;
            PushSharedPreferences typeSp = new PushSharedPreferences(pushService, PUSHTYPE);
            typeSp.putString(PUSHTYPE, mPushType);
        }

        public synchronized PushService getPushService() {
            return pushService;
        }

        public synchronized IPushConnector getPollImpl() {
            return pollImpl;
        }

    }

    /**
     * Set lazily by getInstance; null until onCreate or onBind runs.
     */
    private PushServiceImpl pushServiceImpl ;
}
