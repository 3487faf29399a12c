/*
 * Builds the two DAOs of one database session from the master's shared configurations. Each
 * configuration is cloned first, so the identity scope set up for this session goes on the copy
 * and the master's map stays unchanged for the next session. Each DAO is then registered under its
 * entity class.
 */
package dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import model.JPushBean;
import model.SearchBean;

/**
 * Session of the app's local database: the DAOs of the search history and the pushed messages.
 */
public class DaoSession extends AbstractDaoSession {

    private final SearchBeanDao searchBeanDao;
    private final JPushBeanDao jPushBeanDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                         Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone would then
        // throw; DaoMaster's constructor registers both classes used here.
        DaoConfig searchBeanDaoConfig = daoConfigMap.get(SearchBeanDao.class).clone();
        searchBeanDaoConfig.initIdentityScope(type);
        DaoConfig jPushBeanDaoConfig = daoConfigMap.get(JPushBeanDao.class).clone();
        jPushBeanDaoConfig.initIdentityScope(type);

        searchBeanDao = new SearchBeanDao(searchBeanDaoConfig, this);
        jPushBeanDao = new JPushBeanDao(jPushBeanDaoConfig, this);

        // With these registrations, the session's generic entity calls look up the DAO by the
        // entity's class.
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(JPushBean.class, jPushBeanDao);
    }

    public SearchBeanDao getSearchBeanDao() {
        return searchBeanDao;
    }

    public JPushBeanDao getJPushBeanDao() {
        return jPushBeanDao;
    }
}
