/*
 * Keeps one process-wide, in-memory queue of events and tags each added event's ParamMap with
 * device extras read once at construction. Callers poll isBatchReady, isFlushDue and isStorageFull
 * to decide when to call flushToStorage, which hands the queue to an EventDbStorage. setStorage
 * must run before flushing or checking fullness. Every method that touches the queue or storage
 * locks the single instance.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.util.DeviceIdPolicy;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventCache {
	public SdkSettings settings;
	public List events;
	public EventDbStorage storage;
	public HashMap extras;

	public static EventCache instance = new EventCache();

	public static EventCache getInstance(){
		return instance;
	}

	public EventCache() {
		this.settings = SdkSettings.getInstance();
		this.events = new ArrayList();
		this.extras = new HashMap();

		initExtras();
	}

	/**
	 * The pad serial is checked unconditionally; the second IMSI and first IMEI are added only
	 * when the device-id policy is enabled. Empty values are skipped.
	 */
	private void initExtras() {
		String padsn = SdkSettings.getInstance().getPadSn();
		if (!TextUtils.isEmpty(padsn))
			this.extras.put("padSn_sdk", padsn);
		if(DeviceIdPolicy.isDeviceIdEnabled()) {
			String imsi2 = SdkSettings.getInstance().getImsi2();
			if (!TextUtils.isEmpty(imsi2)) {
				this.extras.put("Imsi2_sdk", imsi2);
			}
			if (!TextUtils.isEmpty(SdkSettings.getInstance().getImei1())) {
				this.extras.put("Imei1_sdk", SdkSettings.getInstance().getImei1());
			}
		}
	}

	/**
	 * The same event object that is queued gets the extras, creating and attaching a ParamMap
	 * first if it has none.
	 */
	public synchronized void addEvent(Event event) {
		this.events.add(event);

		ParamMap eventpMap = event.getParamMap();
		if (eventpMap == null) {
			eventpMap = new ParamMap();
			event.setParamMap(eventpMap);
		}
		eventpMap.putExtras(extras);
	}

	public synchronized boolean isBatchReady(){
		boolean ready = settings.getBatchSize() <= events.size();
		return ready;
	}

	/**
	 * saveEvents may sleep waiting for a session while this lock is held, which blocks addEvent.
	 * The queue is cleared only after saving returns.
	 */
	public synchronized boolean flushToStorage() {
		if (events.size() == 0) {
			Logger.warn("EventCache", "event has been flushed!");
			return false;
		}
		storage.saveEvents(events);
		this.events.clear();
		return true;
	}

	public synchronized boolean isFlushDue(){
		long lastFlushTime = SdkSettings.getInstance().getLastFlushTime();
		// With an interval of 60000 and the last flush 10000 ms ago, the gap is too small and the
		// flush is not due.
		long gap = System.currentTimeMillis() - lastFlushTime;
		long flushIntervalMs = SdkSettings.getInstance().getFlushIntervalMs();
		boolean due = flushIntervalMs <= gap;
		return due;
	}

	public synchronized boolean isStorageFull(){
		boolean storageFull = storage.countEvents() >= SdkSettings.getInstance().getMaxEvents();
		return storageFull;
	}

	public synchronized void clearEvents(){
		events.clear();
	}

	public synchronized void setStorage(EventDbStorage storage) {
		this.storage = storage;
	}
}
