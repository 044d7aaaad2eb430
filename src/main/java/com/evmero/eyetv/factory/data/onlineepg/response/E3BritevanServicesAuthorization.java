/*
 * Holds one process-wide copy of the guide sign-in reply: the private constructor and the holder
 * class leave getInstance as the only access, and the first getInstance call creates the object.
 * Each setter overwrites one field, so a later sign-in replaces the stored values field by field;
 * getters give back the CPS and EPG endpoint URLs and the status.
 */
package com.evmero.eyetv.factory.data.onlineepg.response;

/**
 * The reply to the guide sign-in, kept in memory for the whole process: ResponseConvert fills it
 * from the guide-authorization document, and the guide calls take their endpoints from it.
 */
public class E3BritevanServicesAuthorization {

    /**
     * Until its setter runs, this and every other String field is null; the int and long fields
     * start at 0.
     */
    private String mTVGuideAuthorizationToken;
    private String mTVGuideAuthorizationExpirationDate;
    /**
     * Expiration as a number, set by its own setter apart from the text date above.
     */
    private long mTVGuideAuthorizationExpirationTime;
    private String mGracenoteClientID;
    private String mGracenoteUserID;
    /**
     * Kept as the reply's text, not turned into a boolean.
     */
    private String gracenote_tvtv_migrated;
    private String mGracenoteEndpointURL;
    /**
     * Days of guide data; stays 0 until set.
     */
    private int mTVGuideMaxDays;
    private String mTVGuideCPSEndpointURL;
    /**
     * With the CPS URL, the base the guide calls read through the getters; null before the sign-in
     * reply is stored.
     */
    private String mTVGuideEPGEndpointURL;
    private String status;
    private String mErrorString;

    /**
     * Account state set by the presenter: 102 available, 103 expired.
     */
    public int accountStatu;

    private E3BritevanServicesAuthorization() {
    }

    private static class HOLDER {
        /**
         * The JVM builds INSTANCE once, when getInstance first reads HOLDER, with no explicit
         * locking.
         */
        private static E3BritevanServicesAuthorization INSTANCE = new E3BritevanServicesAuthorization();
    }

    public static E3BritevanServicesAuthorization getInstance() {
        return HOLDER.INSTANCE;
    }

    public void setmTVGuideAuthorizationToken(String mTVGuideAuthorizationToken) {
        this.mTVGuideAuthorizationToken = mTVGuideAuthorizationToken;
    }

    public void setmTVGuideAuthorizationExpirationDate(String mTVGuideAuthorizationExpirationDate) {
        this.mTVGuideAuthorizationExpirationDate = mTVGuideAuthorizationExpirationDate;
    }

    public void setmTVGuideAuthorizationExpirationTime(long mTVGuideAuthorizationExpirationTime) {
        this.mTVGuideAuthorizationExpirationTime = mTVGuideAuthorizationExpirationTime;
    }

    public void setmGracenoteClientID(String mGracenoteClientID) {
        this.mGracenoteClientID = mGracenoteClientID;
    }

    public void setmGracenoteUserID(String mGracenoteUserID) {
        this.mGracenoteUserID = mGracenoteUserID;
    }

    public void setGracenote_tvtv_migrated(String gracenote_tvtv_migrated) {
        this.gracenote_tvtv_migrated = gracenote_tvtv_migrated;
    }

    public void setmGracenoteEndpointURL(String mGracenoteEndpointURL) {
        this.mGracenoteEndpointURL = mGracenoteEndpointURL;
    }

    public void setmTVGuideMaxDays(int mTVGuideMaxDays) {
        this.mTVGuideMaxDays = mTVGuideMaxDays;
    }

    public String getmTVGuideCPSEndpointURL() {
        return mTVGuideCPSEndpointURL;
    }

    public void setmTVGuideCPSEndpointURL(String mTVGuideCPSEndpointURL) {
        this.mTVGuideCPSEndpointURL = mTVGuideCPSEndpointURL;
    }

    public String getmTVGuideEPGEndpointURL() {
        return mTVGuideEPGEndpointURL;
    }

    public void setmTVGuideEPGEndpointURL(String mTVGuideEPGEndpointURL) {
        this.mTVGuideEPGEndpointURL = mTVGuideEPGEndpointURL;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setmErrorString(String mErrorString) {
        this.mErrorString = mErrorString;
    }
}
