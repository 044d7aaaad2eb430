/*
 * Wraps a native stored-channel object and exposes its tuning ids, numbering, JSON serialization
 * and screenshot hooks. It also keeps some state only on the Java side: a resolved logo resource
 * id, display channel numbers, and the current and next EPG entries. Most getters hand straight
 * off to the wrapper. getChannelNumber, getChannelNumberString and getChannelID add fallbacks on
 * top of the native numbers. The logo lookup runs at most once per instance, and EPG freshness
 * depends on callers having set both EPG entries.
 */
package com.evmero.eyetv.portablelib;

import android.content.Context;
import android.graphics.Bitmap;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.SerializableToJSON;
import com.evmero.eyetv.utils.EPGUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements SerializableToJSON {

    StoredChannelSWI mStoredChannel;
    int mBroadcasterIconId = 0;
    /**
     * The flag is set before the lookup, so a channel whose logo is not found is never looked up
     * again.
     */
    boolean mBroadcasterIconRequested = false;

    /**
     * Display numbers default to 0, which getChannelNumberString treats as unset, falling through
     * to the stored numbers.
     */
    int mDisplayChannelNumber = 0;
    int mDisplayChannelNumberMinor = 0;

    private EPGEntry epgCurrent;
    private EPGEntry epgNext;

    /**
     * The true argument is SWIG's memory-ownership flag, so this wrapper takes ownership of the
     * native object at ptr.
     */
    public Channel(long ptr) {
        mStoredChannel = new StoredChannelSWI(ptr, true);
    }

    public Channel(StoredChannelSWI ch) {
        mStoredChannel = ch;
    }

    @Override
    public JSONObject saveToJSON() throws JSONException {
        // Nests the native JSON string under the key saved_in_cpp; deserializeFromJSON expects the
        // bare string, not this wrapping object.
        return new JSONObject().put("saved_in_cpp", serializeToJSON());
    }

    static public Channel deserializeFromJSON(String json) {
        StoredChannelSWI ch = StoredChannelSWI.DeserializeFromJSON(json);
        return new Channel(ch);
    }

    public String serializeToJSON() {
        return mStoredChannel.SerializeToJSON();
    }

    public String getName() {
        return mStoredChannel.GetChannelName();
    }

    public String getProviderName() {
        return mStoredChannel.GetProviderName();
    }

    public long getObjPointer() {
        return StoredChannelSWI.getCPtr(mStoredChannel);
    }

    public int getBroadcasterID() {
        return mStoredChannel.GetBroadcasterID();
    }

    public int getChannelNumberMajor() {
        return mStoredChannel.GetChannelNumberMajor();
    }

    public int getChannelNumberMinor() {
        return mStoredChannel.GetChannelNumberMinor();
    }

    public int getChannelIndex() {
        return mStoredChannel.GetChannelIndex();
    }

    public void setChannelIndex(int index) {
        mStoredChannel.SetChannelIndex(index);
    }

    @Override
    public String toString() {
        // Uses getChannelNumber, so a channel with no major number prints its index plus one:
        // index 4 and minor 0 give <5-0 Name>.
        return String.format("<%d-%d %s>", getChannelNumber(), getChannelNumberMinor(), getName());
    }

    public boolean isRadioChannel() {
        return mStoredChannel.isRadioChannel();
    }

    public StoredChannelSWI getStoredChannel() {
        return mStoredChannel;
    }

    public void updateBroadcasterIcon(String countryCode) {
        if (mBroadcasterIconRequested) {
            return;
        }
        mBroadcasterIconRequested = true;

        String icon = Config.getPortableLib().getBroadcasterIDIcon(getName(), getProviderName(), getBroadcasterID(), countryCode);

        // Now find out if this icon is loaded into the apk
        if ((icon != null) && (!icon.equals(""))) {
            // Normalize string so that it can be used as a resource id
            icon = icon.replace("-", "_")
                    .replace(".", "_")
                    .replace(" ", "_");

            Context ctx = EyeTVApp.getAppContext();

            // Spaces, dots and hyphens become underscores and the name is lower-cased, so an icon
            // named "My-Channel 2.0" resolves to drawable channellogos_my_channel_2_0.
            // getIdentifier returns 0 when no such drawable exists, which leaves the id at 0.
            mBroadcasterIconId = ctx.getResources().getIdentifier("channellogos_" + icon.toLowerCase(), "drawable", ctx.getPackageName());
        }
    }

    public int getBroadcasterIconId() {
        return mBroadcasterIconId;
    }

    public void cleanScreenShot() {
        mStoredChannel.cleanScreenShot();
    }

    public boolean updateDrawableFromBitmap(Bitmap bitmap) {

        if (bitmap == null) {
            return false;
        }

        // The native size packs the width in the high 16 bits and the height in the low 16 bits;
        // for example, 0x014000F0 gives 320 by 240.
        int dims = mStoredChannel.getScreenshotSize();
        int w = dims >> 16;
        int h = dims & 0xffff;

        // Zero means no screenshot size is known; otherwise the bitmap is accepted only when it
        // matches that size exactly.
        if (dims == 0) {
            return false;
        }
        if ((bitmap.getWidth() != w) || (bitmap.getHeight() != h)) {
            return false;
        }

        return mStoredChannel.updateScreenshotBitmap(bitmap);
    }

    public long getChannelID() {
        // Packs the channel number above the minor number: number 5 and minor 2 give (5 << 16) + 2
        // = 327682. getIndexForChannel matches channels by this value.
        return (getChannelNumber() << 16) + getChannelNumberMinor();
    }

    public long getChannelUniqueId() {
        return mStoredChannel.GetChannelUniqueID().longValue();
    }

    public int getSid() {
        return mStoredChannel.GetServiceID();
    }

    public int getTsid() {
        return mStoredChannel.GetTransponderID();
    }

    public int getOnid() {
        return mStoredChannel.GetOriginalNetworkID();
    }

    public int getChannelNumber() {
        // Falls back to the one-based list index when there is no positive major number, so major
        // 0 at index 4 gives 5.
        int n = mStoredChannel.GetChannelNumberMajor();
        if (n <= 0) {
            n = mStoredChannel.GetChannelIndex() + 1;
        }
        return n;
    }

    /**
     * With showIndex set, the result is the index plus one. Otherwise the order is: the display
     * major-minor if the display minor is positive, then the display major alone if positive, then
     * the stored number-minor if the stored minor is positive, then the stored number. For
     * example, display 12 with display minor 0 gives "12".
     */
    public String getChannelNumberString(boolean showIndex) {
        if (showIndex) {
            return String.format("%d", getChannelIndex() + 1);
        } else {
            int dispChannelNumber = getDisplayChannelNumber();
            int dispChannelNumberMinor = getDisplayChannelNumberMinor();

            if (dispChannelNumberMinor > 0) {
                return String.format("%d-%d", dispChannelNumber, dispChannelNumberMinor);
            } else if (dispChannelNumber > 0) {
                return String.format("%d", dispChannelNumber);
            } else if (getChannelNumberMinor() > 0) {
                return String.format("%d-%d", getChannelNumber(), getChannelNumberMinor());
            } else {
                return String.format("%d", getChannelNumber());
            }
        }
    }

    /**
     * Both entries must be set; freshness is then judged only by whether the current entry is
     * still the current event.
     */
    public boolean isEpgUptodate() {
        boolean result = false;
        if (epgCurrent != null && epgNext != null) {
            result = EPGUtils.isCurrentEvent(epgCurrent);
        }

        return result;
    }

    public EPGEntry getEpgCurrent() {
        return epgCurrent;
    }

    public void setEpgCurrent(EPGEntry epgCurrent) {
        this.epgCurrent = epgCurrent;
    }

    public EPGEntry getEpgNext() {
        return epgNext;
    }

    public void setEpgNext(EPGEntry epgNext) {
        this.epgNext = epgNext;
    }

    public int getDisplayChannelNumber() {
        return mDisplayChannelNumber;
    }

    public void setDisplayChannelNumber(int displayChannelNumber) {
        this.mDisplayChannelNumber = displayChannelNumber;
    }

    public int getDisplayChannelNumberMinor() {
        return mDisplayChannelNumberMinor;
    }

    public void setDisplayChannelNumberMinor(int mDisplayChannelNumberMinor) {
        this.mDisplayChannelNumberMinor = mDisplayChannelNumberMinor;
    }
}
