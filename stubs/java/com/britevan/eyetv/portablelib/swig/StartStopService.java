// Stands in for the tuner engine's audience measurement start/stop record (StartStopService); the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class StartStopService {
    int mStartOrStop;
    String mNetworkType = "";
    String mChannelName = "";

    public void setStartOrStop(int startOrStop) {
        mStartOrStop = startOrStop;
    }

    public void setNetworkType(String networkType) {
        mNetworkType = networkType;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }
}
