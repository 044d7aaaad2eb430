/*
 * Holds one row that links a channel to an EPG source: an optional Long key, then the channel,
 * source and provider ids as strings and two int type codes. ChannelSourceDao reads and writes
 * each field by column position. DBWrapper fills the fields through the setters and sets the key
 * from the channel id and the two type codes.
 */
package com.evmero.eyetv.service.epg.db;

public class ChannelSource {
    /**
     * Stays null until it is set. ChannelSourceDao.hasKey reports false while it is null, and
     * after an insert the new row id is written back here.
     */
    private Long id;
    private String channel_Id;
    private String source_ID;
    private String provider_ID;
    /**
     * Both int codes are primitives, so they are never null and map to NOT NULL columns in
     * ChannelSourceDao.
     */
    private int server_Type;
    private int serverProviderType;

    public ChannelSource(Long id, String channel_Id, String source_ID,
            String provider_ID, int server_Type, int serverProviderType) {
        this.id = id;
        this.channel_Id = channel_Id;
        this.source_ID = source_ID;
        this.provider_ID = provider_ID;
        this.server_Type = server_Type;
        this.serverProviderType = serverProviderType;
    }

    /**
     * Leaves id and the three strings null and both int codes at zero. DBWrapper.getChannelSource
     * starts from this constructor and then calls every setter.
     */
    public ChannelSource() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChannel_Id() {
        return channel_Id;
    }

    public void setChannel_Id(String channel_Id) {
        this.channel_Id = channel_Id;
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
}
