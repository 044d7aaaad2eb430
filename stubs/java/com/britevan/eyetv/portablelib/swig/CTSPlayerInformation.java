// Stands in for the tuner engine's player statistics (CTSPlayerInformation), filled by playerGetInformation; the native library is not available.
package com.britevan.eyetv.portablelib.swig;

public class CTSPlayerInformation {
    boolean mIsRecording;
    boolean mErtSeen;
    boolean mCannotPlayOnThisDevice;
    boolean mIsEncrypted;
    boolean mCannotDecrypt;
    long mReceivedBytes;
    long mReceivedVideoBytes;
    long mReceivedAudioBytes;
    long mReceivedEncryptedBytes;
    long mDecodedVideoFrames;
    long mBlocksRetryCount;
    int mTunerLocked;
    int mTunerAntennaError;
    TSPESType mVideoStreamType = TSPESType.tsPESType_Unknown;
    TSPESType mAudioStreamType = TSPESType.tsPESType_Unknown;

    // True while the player plays a recording.
    public boolean getIsRecording() {
        return mIsRecording;
    }

    public boolean getErtSeen() {
        return mErtSeen;
    }

    public boolean getCannotPlayOnThisDevice() {
        return mCannotPlayOnThisDevice;
    }

    public boolean getIsEncrypted() {
        return mIsEncrypted;
    }

    public boolean getCannotDecrypt() {
        return mCannotDecrypt;
    }

    public long getReceivedBytes() {
        return mReceivedBytes;
    }

    public long getReceivedVideoBytes() {
        return mReceivedVideoBytes;
    }

    public long getReceivedAudioBytes() {
        return mReceivedAudioBytes;
    }

    public long getReceivedEncryptedBytes() {
        return mReceivedEncryptedBytes;
    }

    public long getDecodedVideoFrames() {
        return mDecodedVideoFrames;
    }

    public long getBlocksRetryCount() {
        return mBlocksRetryCount;
    }

    public int getTunerLocked() {
        return mTunerLocked;
    }

    // Bits: 1 no LNB, 2 low voltage, 3 short circuit, 4 chip temperature.
    public int getTunerAntennaError() {
        return mTunerAntennaError;
    }

    public TSPESType getVideoStreamType() {
        return mVideoStreamType;
    }

    public TSPESType getAudioStreamType() {
        return mAudioStreamType;
    }
}
