package com.evmero.eyetv.service.epg.db;

import com.evmero.eyetv.core.app.EyeTV;

/**
 * Opens the online-EPG database on first use and keeps the one session that every DAO comes from.
 */
public class GreenDaoManager {
    private static final String DB_NAME = "online_epg.db";

    private final DaoSession mDaoSession;

    private GreenDaoManager() {
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(EyeTV.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    private static class Holder {
        private static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }

    public static GreenDaoManager getInstance() {
        return Holder.INSTANCE;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }
}
