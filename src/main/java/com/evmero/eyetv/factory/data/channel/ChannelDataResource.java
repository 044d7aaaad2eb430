/*
 * Source contract for channels: each method returns an RxJava Observable that emits the full list.
 */
package com.evmero.eyetv.factory.data.channel;

import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;

import io.reactivex.Observable;

import java.util.List;

public interface ChannelDataResource {
    Observable<List<Channel>> getChannels();
    Observable<List<ChannelList>> getChannelLists();
}
