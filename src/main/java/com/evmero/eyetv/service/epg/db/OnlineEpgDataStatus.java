package com.evmero.eyetv.service.epg.db;

/**
 * online epg data status
 */
public class OnlineEpgDataStatus {
    /**
     * initial statu
     */
    public static final int INIT_STATU = 0;
    /**
     * old data
     */
    public static final int OLD_STATU = 1;
    /**
     * new data
     */
    public static final int NEW_STATU = 2;
    /**
     * fail statu
     */
    public static final int FAIL_STATU = -1;
}
