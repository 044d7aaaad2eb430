/*
 * Holds one EPG source row: source and provider ids, two int type codes, and update bookkeeping
 * made up of a start time string, a length as a long and an int status. DBWrapper fills it through
 * the setters with a key from getEpgSourceId. Later, updateEpgSourceStatu changes only the status
 * of a row loaded by that key.
 */
package com.evmero.eyetv.service.epg.db;

public class EpgSource {

    /**
     * Null until it is set. DBWrapper derives it from providerId, sourceId, the length of sourceId
     * and the two type codes, in that order.
     */
    private Long id;
    private String source_ID;
    private String provider_ID;
    private int server_Type;
    private int serverProviderType;
    /**
     * Kept as the string the caller passes to DBWrapper.getEpgSource; it is not parsed here.
     */
    private String epg_updateStartTime;
    private long epg_updateTimeLength;
    /**
     * The only field that updateEpgSourceStatu changes after the row is stored.
     */
    private int epg_updateStatu;

    /**
     * The arguments follow the field order, with id first and the three update fields last.
     */
    public EpgSource(Long id, String source_ID, String provider_ID,
                     int server_Type, int serverProviderType, String epg_updateStartTime,
                     long epg_updateTimeLength, int epg_updateStatu) {
        this.id = id;
        this.source_ID = source_ID;
        this.provider_ID = provider_ID;
        this.server_Type = server_Type;
        this.serverProviderType = serverProviderType;
        this.epg_updateStartTime = epg_updateStartTime;
        this.epg_updateTimeLength = epg_updateTimeLength;
        this.epg_updateStatu = epg_updateStatu;
    }

    /**
     * Leaves id and the strings null and every number at zero until the setters run.
     */
    public EpgSource() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSource_ID() {
        return source_ID;
    }

    public void setSource_ID(String source_ID) {
        this.source_ID = source_ID;
    }

    public String getProvider_ID() {
        return provider_ID;
    }

    public void setProvider_ID(String provider_ID) {
        this.provider_ID = provider_ID;
    }

    public int getServer_Type() {
        return server_Type;
    }

    public void setServer_Type(int server_Type) {
        this.server_Type = server_Type;
    }

    public int getServerProviderType() {
        return serverProviderType;
    }

    public void setServerProviderType(int serverProviderType) {
        this.serverProviderType = serverProviderType;
    }

    public String getEpg_updateStartTime() {
        return epg_updateStartTime;
    }

    public void setEpg_updateStartTime(String epg_updateStartTime) {
        this.epg_updateStartTime = epg_updateStartTime;
    }

    public long getEpg_updateTimeLength() {
        return epg_updateTimeLength;
    }

    public void setEpg_updateTimeLength(long epg_updateTimeLength) {
        this.epg_updateTimeLength = epg_updateTimeLength;
    }

    public int getEpg_updateStatu() {
        return epg_updateStatu;
    }

    public void setEpg_updateStatu(int epg_updateStatu) {
        this.epg_updateStatu = epg_updateStatu;
    }

}
