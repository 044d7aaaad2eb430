/*
 * Static shortcuts that return the EpgSource, ChannelSource and OnlineEpgEntry DAOs, each looked
 * up afresh from GreenDaoManager's singleton session on every call.
 */
package com.evmero.eyetv.service.epg.db;

public class GreenDaoUtils {
	public static EpgSourceDao getEpgSourceDao() {
		return GreenDaoManager.getInstance().getSession().getEpgSourceDao();
	}
	public static ChannelSourceDao getChannelSourceDao() {
		return GreenDaoManager.getInstance().getSession().getChannelSourceDao();
	}
	public static OnlineEpgEntryDao getOnlineEpgEntryDao() {
		return GreenDaoManager.getInstance().getSession().getOnlineEpgEntryDao();
	}
}
