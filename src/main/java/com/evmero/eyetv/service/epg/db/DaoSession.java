/*
 * A session that owns one DAO for each of three tables (channel sources, EPG sources and online
 * EPG entries) and hands them out. The constructor clones each shared DaoConfig, gives the clone
 * an identity scope of the requested type, builds the DAO on it, and registers it by entity class.
 * clear() empties those three identity scopes, so cached entity objects are dropped; DBWrapper
 * calls it after its programme query.
 */
package com.evmero.eyetv.service.epg.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * 主API入口。提供对所有可用DAO的访问。
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig channelSourceDaoConfig;
    private final DaoConfig epgSourceDaoConfig;
    private final DaoConfig onlineEpgEntryDaoConfig;

    private final ChannelSourceDao channelSourceDao;
    private final EpgSourceDao epgSourceDao;
    private final OnlineEpgEntryDao onlineEpgEntryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope instead of sharing the one in the map.
        // If the map has no entry for the DAO class, get returns null and the clone call throws.
        channelSourceDaoConfig = daoConfigMap.get(ChannelSourceDao.class).clone();
        channelSourceDaoConfig.initIdentityScope(type);

        epgSourceDaoConfig = daoConfigMap.get(EpgSourceDao.class).clone();
        epgSourceDaoConfig.initIdentityScope(type);

        onlineEpgEntryDaoConfig = daoConfigMap.get(OnlineEpgEntryDao.class).clone();
        onlineEpgEntryDaoConfig.initIdentityScope(type);

        channelSourceDao = new ChannelSourceDao(channelSourceDaoConfig, this);
        epgSourceDao = new EpgSourceDao(epgSourceDaoConfig, this);
        onlineEpgEntryDao = new OnlineEpgEntryDao(onlineEpgEntryDaoConfig, this);

        // Registration by entity class lets the base session route generic calls, such as insert
        // or load for a given class, to the matching DAO.
        registerDao(ChannelSource.class, channelSourceDao);
        registerDao(EpgSource.class, epgSourceDao);
        registerDao(OnlineEpgEntry.class, onlineEpgEntryDao);
    }
    
    /**
     * Affects only the in-memory caches; no database rows change.
     */
    public void clear() {
        channelSourceDaoConfig.clearIdentityScope();
        epgSourceDaoConfig.clearIdentityScope();
        onlineEpgEntryDaoConfig.clearIdentityScope();
    }

    public ChannelSourceDao getChannelSourceDao() {
        return channelSourceDao;
    }

    public EpgSourceDao getEpgSourceDao() {
        return epgSourceDao;
    }

    public OnlineEpgEntryDao getOnlineEpgEntryDao() {
        return onlineEpgEntryDao;
    }

}
