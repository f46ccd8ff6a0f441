/*
 * Wraps a greenDAO database of events, sessions and analyses, opened through ExternalDbContext so
 * the file can sit at a custom path. The constructor only prepares that context and a random
 * source, so openDatabase must run before any DAO call. updateSession bumps or creates the visit
 * session and sets sessionReady. saveEvents waits on that flag, stamps each event with session,
 * network and app data, then inserts the batch. markSessionStale clears the flag so the next save
 * waits again.
 */
package com.lenovo.lps.reaper.sdk.db.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;
import com.lenovo.lps.reaper.sdk.db.DaoMaster;
import com.lenovo.lps.reaper.sdk.db.DaoSession;
import com.lenovo.lps.reaper.sdk.db.DbOpenHelper;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.db.EventDao;
import com.lenovo.lps.reaper.sdk.db.Session;
import com.lenovo.lps.reaper.sdk.db.SessionDao;
import com.lenovo.lps.reaper.sdk.config.SdkSettings;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.EventLevel;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.LazyList;

public class EventDbStorage {

	public EventDao eventDao;
	public SessionDao sessionDao;
	public AnalysisDao analysisDao;

	public SQLiteDatabase db;
	public DaoMaster daoMaster;
	public DaoSession daoSession;
	public SecureRandom random;
	public ExternalDbContext dbContext;

	public boolean sessionReady;
	public Session session;

	public int waitCount = 0;

	/**
	 * The file name follows the settings flag. The helper is given dbContext, whose overrides
	 * choose the location when a dbPath is set.
	 */
	public void openDatabase() {
		DbOpenHelper devOpenHelper = new DbOpenHelper(dbContext,
				SdkSettings.getInstance().useShenqiDb()? "shenqi_reaper.db" : "lenovo_reaper.db", null);
		db = ((SQLiteOpenHelper) devOpenHelper).getWritableDatabase();
		daoMaster = new DaoMaster(
				new org.greenrobot.greendao.database.StandardDatabase(db));
		daoSession = daoMaster.createSession();
		eventDao = daoSession.getEventDao();
		sessionDao = daoSession.getSessionDao();
		analysisDao = daoSession.getAnalysisDao();
	}

	public EventDbStorage(Context context, String dbPath) {

		// The seed is the decimal digits of the current time. This generator supplies each event's
		// random value.
		random = new SecureRandom(String.valueOf(System.currentTimeMillis())
				.getBytes());
		dbContext = new ExternalDbContext(context);
		dbContext.setDbPath(dbPath);
	}

	public void saveEvents(List events) {
		Iterator iter = events.iterator();
		while (iter.hasNext()) {
			Event event = (Event) iter.next();
			// wait about six seconds for updateSession, then fall back to an empty session
			while (!sessionReady) {
				try {
					Logger.debug("EventDbStorage",
							"waiting for session visits update.");
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					Log.e("EventDbStorage",
							"InterruptedException when waiting for session visits update.");
					waitCount = 0;
				}
				// waitCount persists between calls. After six one-second sleeps the flag is forced
				// true with an empty Session, so later events skip the wait until
				// markSessionStale.
				waitCount += 1;
				if (waitCount >= 6) {
					waitCount = 0;
					sessionReady = true;
					session = new Session();
					break;
				}
			}
			// A failure here is only logged. The event stays in the list and is still inserted
			// with whatever fields were set.
			try {
				event.setRandomVal(Integer.valueOf(random
						.nextInt(2147483647)));
				event.setSessionId(session.getSessionId());
				event.setSessionTimeCur(session.getCurrentView());
				event.setSessionTimeFirst(session.getFirstView());
				event.setSessionTimePre(session.getPreviousView());
				event.setVisits(session.getVisits());
				event.setNetSubType(NetworkState.getSubtype());
				event.setNetworkStatus(NetworkState.getNetworkType());
				event.setAppChannel(SdkSettings.getInstance().getChannel());
				event.setAppVersionCode(SdkSettings.getInstance()
						.getAppVersionCode());
				event.setAppVersionName(SdkSettings.getInstance()
						.getAppVersionName());
			} catch (Exception e) {
				Logger.error("EventDbStorage", e.getMessage(), e);
			}
		}
		// The whole list is written in one transaction; an event whose key already exists replaces
		// that row.
		eventDao.insertOrReplaceInTx(events);
	}

	public void deleteEvents(Event[] events) {
		eventDao.deleteInTx(events);
	}

	public void clearAll() {
		eventDao.deleteAll();
		sessionDao.deleteAll();
		analysisDao.deleteAll();
	}

	public AnalysisDao getAnalysisDao() {
		return analysisDao;
	}

	/**
	 * Returns at most 300 rows. Clearing the query list afterwards leaves the returned array
	 * intact.
	 */
	public Event[] loadEvents() {
		List events = eventDao.queryBuilder()
				.limit(300).list();
		Event[] arrays = new Event[events.size()];
		events.toArray(arrays);
		events.clear();
		return arrays;
	}

	public Event[] loadEventsByPriority(EventLevel prio) {
		List events = eventDao.queryBuilder()
				.where(EventDao.Properties.Prio.eq(prio.ordinal()))
				.limit(300).list();
		Event[] arrays = new Event[events.size()];
		events.toArray(arrays);
		events.clear();
		return arrays;
	}

	public int countEventsByPriority(EventLevel prio){
		LazyList list = null;
		try {
			// The count is the lazy list's size. The finally block closes the list even if size
			// throws.
			list = eventDao.queryBuilder().where(EventDao.Properties.Prio.eq(prio.ordinal())).listLazy();
			int size = list.size();
			return size;
		}finally {
			if(list != null && !list.isClosed()){
				list.close();
			}
		}
	}

	public int countEvents(){
		LazyList list = null;

		try {
			list = eventDao.queryBuilder().listLazy();
			int size = list.size();
			return size;
		}finally {
			if(list != null && !list.isClosed()){
				list.close();
			}
		}
	}

	public Analysis[] loadAnalyses() {
		List events = analysisDao.queryBuilder()
				.limit(300).list();
		Analysis[] arrays = new Analysis[events.size()];
		events.toArray(arrays);
		events.clear();
		return arrays;
	}

	public int countAnalyses(){
		LazyList list = null;
		try {
			list = analysisDao.queryBuilder().listLazy();
			int size = list.size();
			return size;
		}finally {
			if(list != null && !list.isClosed()){
				list.close();
			}
		}
	}

	public void deleteAnalyses(Analysis[] analyses){
		analysisDao.deleteInTx(analyses);
	}

	public void updateSession() {
		LazyList list = null;
		try {
			Session session = null;

			list = sessionDao.queryBuilder().listLazy();
			long now = System.currentTimeMillis();
			// With no stored session, the new one gets id = current millis and a session id whose
			// sign bit is masked off. Its first, previous and current views are all now, with one
			// visit.
			if (list.size() <= 0) {
				session = new Session();
				session.setId(Long.valueOf(System.currentTimeMillis()));
				session.setSessionId(Integer.valueOf(new SecureRandom()
						.nextInt() & 0x7FFFFFFF));
				session.setFirstView(Long.valueOf(now));
				session.setPreviousView(Long.valueOf(now));
				session.setCurrentView(Long.valueOf(now));
				session.setVisits(Integer.valueOf(1));
				sessionDao.insertOrReplace(session);
			} else {
				// Only the first stored row is used. For example, visits 3 with current view T
				// becomes previous T, current now, visits 4.
				session = (Session) list.get(0);
				session.setPreviousView(session.getCurrentView());
				session.setCurrentView(Long.valueOf(now));

				session.setVisits(Integer.valueOf(session.getVisits() + 1));
				sessionDao.update(session);
			}
			this.session = session;
		} catch (Exception e) {
			Logger.error("EventDbStorage", e.getMessage(), e);
		} finally {
			// Set even on failure, so waiting saveEvents calls stop.
			sessionReady = true;
			if (list != null && !list.isClosed())
				list.close();
			// The try block's local is out of scope here, so this tests the field. This leaves the
			// field non-null once the method returns.
			if (session == null)
				this.session = new Session();
		}
	}

	public void markSessionStale() {
		sessionReady = false;
	}
}
