/*
 * Holds one DAO per entity type for a single session. The constructor clones each registered
 * config, gives the clone the requested identity scope, builds the DAO on it and registers that
 * DAO against its entity class so generic session calls reach it.
 */
package com.lenovo.lps.reaper.sdk.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
	public final DaoConfig analysisConfig;
	public final DaoConfig eventConfig;
    public final DaoConfig sessionConfig;

	public final AnalysisDao analysisDao;
	public final EventDao eventDao;
    public final SessionDao sessionDao;

	public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configMap) {
        super(db);

        // Cloning keeps the identity scope set here private to this session and leaves DaoMaster's
        // shared map unchanged for later sessions. A DAO class that DaoMaster did not register
        // makes get return null, and the clone call then fails.
        analysisConfig = configMap.get(AnalysisDao.class).clone();
        analysisConfig.initIdentityScope(type);
        eventConfig = configMap.get(EventDao.class).clone();
        eventConfig.initIdentityScope(type);
        sessionConfig = configMap.get(SessionDao.class).clone();
        sessionConfig.initIdentityScope(type);

        analysisDao = new AnalysisDao(analysisConfig, this);
        eventDao = new EventDao(eventConfig, this);
        sessionDao = new SessionDao(sessionConfig, this);

        registerDao(Analysis.class, analysisDao);
        registerDao(Event.class, eventDao);
        registerDao(Session.class, sessionDao);
    }


	public AnalysisDao getAnalysisDao() {
		return analysisDao;
	}

	public EventDao getEventDao() {
		return eventDao;
	}
	
	public SessionDao getSessionDao() {
        return sessionDao;
    }
}
