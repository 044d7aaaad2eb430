/*
 * Pairs a favorite list's display name and id with the channels it holds. The channel list stays
 * null until setChannels is called, so callers of getChannels must handle null.
 */
package com.evmero.eyetv.portablelib;

/*
 * Class for managing favorite list entries in JAVA
 */
public class FavoriteListEntry {
    protected String mName = "";
    protected String mFavoriteId = "";

    private ChannelList mChannels = null;

    public FavoriteListEntry(String name, String favoriteId) {
        mName = name;
        mFavoriteId = favoriteId;
    }

    public String getName() {
        return mName;
    }

    public String getFavoriteId() {
        return mFavoriteId;
    }

    public String toString() {
        return String.format("FavoriteListEntry '%s'", getName());
    }

    public ChannelList getChannels() {
        return mChannels;
    }

    public void setChannels(ChannelList channels) {
        this.mChannels = channels;
    }
}
