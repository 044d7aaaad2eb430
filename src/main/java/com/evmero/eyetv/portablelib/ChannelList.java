/*
 * Holds an ordered list of channels with a caption, orbital position and scan index, and answers
 * whether the list uses logical channel numbers. That answer is cached in mUsesLcn and
 * mUsesLcnValid. addChannel(Channel) sets it directly when the new channel carries a positive
 * major or minor number, and otherwise invalidates it. usesLogicalChannelNumbers recomputes it on
 * demand. Logos are resolved for all channels at most once per list, and screenshots can be
 * cleared in bulk.
 */
package com.evmero.eyetv.portablelib;

import android.util.Log;

import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class ChannelList {
    static final String TAG = "CHANNELLIST";
    public static final int NUM_DISEQC_POSITTIONS = 4;

    protected ArrayList<Channel> mChannels = new ArrayList<>();
    boolean mBroadcasterIconRequested = false;
    protected String mCaption = "";
    /**
     * Orbital position and scan index both stay at -1 until set.
     */
    protected int mOrbitalPosition = -1;
    protected int mScanIndex = -1;

    /**
     * mUsesLcn is meaningful only while mUsesLcnValid is true.
     */
    boolean mUsesLcnValid = false;
    boolean mUsesLcn = false;

    public ChannelList() {
        Log.d(TAG, "New channel list");
    }

    public void addChannel(Channel ch) {
        mChannels.add(ch);

        if ((ch.getChannelNumberMajor() > 0) || (ch.getChannelNumberMinor() > 0)) {
            mUsesLcnValid = true;
            mUsesLcn = true;
        } else {
            mUsesLcnValid = false;
        }
    }

    /**
     * This overload and the pointer overload leave the cached LCN flags untouched, unlike
     * addChannel(Channel).
     */
    public void addChannel(StoredChannelSWI ch) {
        mChannels.add(new Channel(ch));
    }

    /**
     * The true flag gives the new wrapper ownership of the native object at ptr.
     */
    public void addChannel(long ptr) {
        addChannel(new StoredChannelSWI(ptr, true));
    }

    public void setCaption(String caption) {
        Log.d(TAG, "  " + mCaption);
        mCaption = caption;
    }

    public String getCaption() {
        return mCaption;
    }

    public void setOrbitalPosition(int orbitalPos) {
        mOrbitalPosition = orbitalPos;
    }

    public int getOrbitalPosition() {
        return mOrbitalPosition;
    }

    public void setScanIndex(int index) {
        mScanIndex = index;
    }

    public int getScanIndex() {
        return mScanIndex;
    }

    public int getCount() {
        return mChannels.size();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public Channel getChannel(int index) {
        if ((index >= 0) && (index < mChannels.size())) {
            return mChannels.get(index);
        }
        return null;
    }

    /**
     * Returns the position of the first channel whose getChannelID equals the argument's, or -1 if
     * none matches. The counter reaches the list size only when the loop ends without a match.
     */
    public int getIndexForChannel(Channel channel) {
        int channelIndex = 0;
        long channelId = channel.getChannelID();
        for (Channel ch : mChannels) {
            if (channelId == ch.getChannelID()) {
                break;
            }
            channelIndex++;
        }

        channelIndex = (channelIndex == mChannels.size()) ? -1 : channelIndex;
        return channelIndex;
    }

    public void updateUiListItems(boolean updateImages) {
    }

    public ArrayList<Channel> getChannels() {
        return mChannels;
    }

    /**
     * A one-shot flag guards this, so a later call with a different country code does nothing.
     */
    public void updateBroadcasterIcon(String countryCode) {
        if (mBroadcasterIconRequested) {
            return;
        }
        mBroadcasterIconRequested = true;

        for (int i = 0; i < mChannels.size(); i++) {
            Channel ch = mChannels.get(i);
            ch.updateBroadcasterIcon(countryCode);
        }
    }

    public void cleanScreenShots() {
        for (int i = 0; i < mChannels.size(); i++) {
            Channel ch = mChannels.get(i);
            ch.cleanScreenShot();
        }
    }

    /**
     * The result is true exactly when some channel has a positive major or minor number. The loop
     * stops at the first such channel and sets the flag. A full pass without one puts every index
     * into the map, so the size and key checks then leave it false. An empty list yields false.
     */
    public boolean usesLogicalChannelNumbers() {
        if (!mUsesLcnValid) {
            mUsesLcnValid = true;
            mUsesLcn = false;

            Log.d(TAG, String.format("Channel list -> check LCN"));

            // Works on physical indices
            Map<Integer, Integer> channelNumbers = new TreeMap<>();

            int i = 0;
            for (Channel ch : mChannels) {
                int chNumberMajor = ch.getChannelNumberMajor();
                int chNumberMinor = ch.getChannelNumberMinor();

                if ((chNumberMajor > 0) || (chNumberMinor > 0)) {
                    mUsesLcn = true;
                    break;
                }

                int chNumber = ch.getChannelNumber();
                channelNumbers.put(i, chNumber);
                ++i;
            }

            if (channelNumbers.size() == mChannels.size()) {
                // Found valid channel numbers for every channel
                for (i = 0; i < mChannels.size(); i++) {
                    if (!channelNumbers.containsKey(i)) {
                        mUsesLcn = true;
                        break;
                    }
                }
            } else {
                // There are still some channels missing
                mUsesLcn = true;
            }
            Log.d(TAG, String.format("Channel list <- %s", mUsesLcn ? "has LCNs" : "shows index"));
        }
        return mUsesLcn;
    }
}
