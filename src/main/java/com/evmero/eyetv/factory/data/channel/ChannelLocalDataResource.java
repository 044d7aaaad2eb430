/*
 * Channel source backed by the app-wide Globals state, exposed as a lazily created singleton. Each
 * call reads Globals at that moment and wraps the result with Observable.just. A subscriber
 * therefore sees the snapshot taken when the method was called, not when it subscribed.
 */
package com.evmero.eyetv.factory.data.channel;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChannelLocalDataResource implements ChannelDataResource {

    private ChannelLocalDataResource() {
    }

    public static ChannelLocalDataResource getInstance(){
        return HOLDER.INSTANCE;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and the JVM makes that
     * initialization thread-safe.
     */
    private static class HOLDER{
        private static ChannelLocalDataResource INSTANCE= new ChannelLocalDataResource();
    }

    @Override
    public Observable<List<Channel>> getChannels() {
        List<Channel> channels = new ArrayList<>();
        ChannelList channelList = Globals.getChannelList();
        // When there is no current list, the Observable emits an empty list rather than failing.
        if(channelList!=null){
            channels.addAll(channelList.getChannels());
        }
        return Observable.just(channels);
    }

    @Override
    public Observable<List<ChannelList>> getChannelLists() {
        List<ChannelList> channelLists = new ArrayList<>();
        int count = Globals.getChannelListsCount();
        // One entry is added per index up to the count Globals reports, in index order, so entry i
        // is Globals.getChannelList(i).
        for (int i = 0; i < count; ++i) {
            ChannelList list = Globals.getChannelList(i);
            channelLists.add(list);
        }
        return Observable.just(channelLists);
    }


}
