/*
 * Holds one session's eight DAOs, each built from its own copy of the master's configuration with
 * an identity scope of the requested type. The constructor clones each DaoConfig, initialises its
 * scope, creates the DAO with this session as owner, and then registers it under its entity class.
 * That registration lets the base session route entity-level calls, while clear empties the caches
 * without touching the database. The getters hand out the same DAO instances for the life of the
 * session.
 */
package com.lanravio.alliance.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    /**
     * These per-session config copies are kept so that clear can reach each DAO's identity scope
     * directly.
     */
    private final DaoConfig gDRecentMessageDaoConfig;
    private final DaoConfig gDPostRepliedNotificationDaoConfig;
    private final DaoConfig gDUnionPostItemDaoConfig;
    private final DaoConfig gDAtMessageDaoConfig;
    private final DaoConfig gDUnionDetailDaoConfig;
    private final DaoConfig gDUserAddressDaoConfig;
    private final DaoConfig gDUserUnionsDaoConfig;
    private final DaoConfig gDUnionMemberDaoConfig;

    /**
     * There is one DAO per entity type, created once in the constructor and never replaced.
     */
    private final GDRecentMessageDao gDRecentMessageDao;
    private final GDPostRepliedNotificationDao gDPostRepliedNotificationDao;
    private final GDUnionPostItemDao gDUnionPostItemDao;
    private final GDAtMessageDao gDAtMessageDao;
    private final GDUnionDetailDao gDUnionDetailDao;
    private final GDUserAddressDao gDUserAddressDao;
    private final GDUserUnionsDao gDUserUnionsDao;
    private final GDUnionMemberDao gDUnionMemberDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own config object, so the scope set up on the next line
        // does not land on the map entry that other sessions created from the same DaoMaster read
        // from.
        gDRecentMessageDaoConfig = daoConfigMap.get(GDRecentMessageDao.class).clone();
        // The type passed to newSession decides the cache: None creates none, while Session keeps
        // loaded entities keyed by primary key.
        gDRecentMessageDaoConfig.initIdentityScope(type);

        gDPostRepliedNotificationDaoConfig = daoConfigMap.get(GDPostRepliedNotificationDao.class).clone();
        gDPostRepliedNotificationDaoConfig.initIdentityScope(type);

        gDUnionPostItemDaoConfig = daoConfigMap.get(GDUnionPostItemDao.class).clone();
        gDUnionPostItemDaoConfig.initIdentityScope(type);

        gDAtMessageDaoConfig = daoConfigMap.get(GDAtMessageDao.class).clone();
        gDAtMessageDaoConfig.initIdentityScope(type);

        gDUnionDetailDaoConfig = daoConfigMap.get(GDUnionDetailDao.class).clone();
        gDUnionDetailDaoConfig.initIdentityScope(type);

        gDUserAddressDaoConfig = daoConfigMap.get(GDUserAddressDao.class).clone();
        gDUserAddressDaoConfig.initIdentityScope(type);

        gDUserUnionsDaoConfig = daoConfigMap.get(GDUserUnionsDao.class).clone();
        gDUserUnionsDaoConfig.initIdentityScope(type);

        gDUnionMemberDaoConfig = daoConfigMap.get(GDUnionMemberDao.class).clone();
        gDUnionMemberDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, and each receives this session
        // as its owner.
        gDRecentMessageDao = new GDRecentMessageDao(gDRecentMessageDaoConfig, this);
        gDPostRepliedNotificationDao = new GDPostRepliedNotificationDao(gDPostRepliedNotificationDaoConfig, this);
        gDUnionPostItemDao = new GDUnionPostItemDao(gDUnionPostItemDaoConfig, this);
        gDAtMessageDao = new GDAtMessageDao(gDAtMessageDaoConfig, this);
        gDUnionDetailDao = new GDUnionDetailDao(gDUnionDetailDaoConfig, this);
        gDUserAddressDao = new GDUserAddressDao(gDUserAddressDaoConfig, this);
        gDUserUnionsDao = new GDUserUnionsDao(gDUserUnionsDaoConfig, this);
        gDUnionMemberDao = new GDUnionMemberDao(gDUnionMemberDaoConfig, this);

        // Registering by entity class lets base-session calls such as insert or load find the DAO
        // from an entity's class. An entity of a class not listed here has no DAO to go to.
        registerDao(GDRecentMessage.class, gDRecentMessageDao);
        registerDao(GDPostRepliedNotification.class, gDPostRepliedNotificationDao);
        registerDao(GDUnionPostItem.class, gDUnionPostItemDao);
        registerDao(GDAtMessage.class, gDAtMessageDao);
        registerDao(GDUnionDetail.class, gDUnionDetailDao);
        registerDao(GDUserAddress.class, gDUserAddressDao);
        registerDao(GDUserUnions.class, gDUserUnionsDao);
        registerDao(GDUnionMember.class, gDUnionMemberDao);
    }
    
    public void clear() {
        // This only forgets cached objects: rows stay in the database, and later loads build fresh
        // instances.
        gDRecentMessageDaoConfig.getIdentityScope().clear();
        gDPostRepliedNotificationDaoConfig.getIdentityScope().clear();
        gDUnionPostItemDaoConfig.getIdentityScope().clear();
        gDAtMessageDaoConfig.getIdentityScope().clear();
        gDUnionDetailDaoConfig.getIdentityScope().clear();
        gDUserAddressDaoConfig.getIdentityScope().clear();
        gDUserUnionsDaoConfig.getIdentityScope().clear();
        gDUnionMemberDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor, so repeated calls share one DAO
     * and its cache.
     */
    public GDRecentMessageDao getGDRecentMessageDao() {
        return gDRecentMessageDao;
    }

    public GDPostRepliedNotificationDao getGDPostRepliedNotificationDao() {
        return gDPostRepliedNotificationDao;
    }

    public GDUnionPostItemDao getGDUnionPostItemDao() {
        return gDUnionPostItemDao;
    }

    public GDAtMessageDao getGDAtMessageDao() {
        return gDAtMessageDao;
    }

    public GDUnionDetailDao getGDUnionDetailDao() {
        return gDUnionDetailDao;
    }

    public GDUserAddressDao getGDUserAddressDao() {
        return gDUserAddressDao;
    }

    public GDUserUnionsDao getGDUserUnionsDao() {
        return gDUserUnionsDao;
    }

    public GDUnionMemberDao getGDUnionMemberDao() {
        return gDUnionMemberDao;
    }

}
