/*
 * Registers the three DAO classes under schema version 13 and hands out sessions built from their
 * configs; only newSession(type) lets the caller pick an identity scope other than per-session.
 */
package com.lenovo.lps.reaper.sdk.db;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
	public DaoMaster(Database db) {
		// This 13 must match the version DbOpenHelper opens the database with.
		super(db, 13);
		registerDaoClass(AnalysisDao.class);
		registerDaoClass(EventDao.class);
		registerDaoClass(SessionDao.class);
	}

	public DaoSession createSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	@Override
	public AbstractDaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

	@Override
	public AbstractDaoSession newSession() {
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}
}
