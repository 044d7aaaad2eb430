package com.evmero.eyetv.service.epg.db;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the online-EPG schema: knows the three DAOs and their tables, and opens sessions on
 * one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all three DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ChannelSourceDao.createTable(db, ifNotExists);
        EpgSourceDao.createTable(db, ifNotExists);
        OnlineEpgEntryDao.createTable(db, ifNotExists);
    }

    /** Drops the tables of all three DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ChannelSourceDao.dropTable(db, ifExists);
        EpgSourceDao.dropTable(db, ifExists);
        OnlineEpgEntryDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ChannelSourceDao.class);
        registerDaoClass(EpgSourceDao.class);
        registerDaoClass(OnlineEpgEntryDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables in a new database. The stored EPG can always be fetched again, so an
     * older schema is dropped and created anew.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
