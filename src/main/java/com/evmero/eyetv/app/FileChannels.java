/*
 * Groups a channel list with its name, city, and created and modified strings as plain public
 * fields set once by the constructor.
 */
package com.evmero.eyetv.app;

import com.evmero.eyetv.portablelib.ChannelList;

public class FileChannels {

    public String name;
    public String city;
    public String created;
    public String modified;
    public ChannelList channelList;

    public FileChannels(String name, String city, String created, String modified, ChannelList channelList) {
        this.name = name;
        this.city = city;
        this.created = created;
        this.modified = modified;
        this.channelList = channelList;
    }

    public boolean isEmpty() {
        // A null list or a count of zero or less both count as empty.
        if (channelList == null || channelList.getCount() <= 0)
            return true;
        return false;
    }


}
