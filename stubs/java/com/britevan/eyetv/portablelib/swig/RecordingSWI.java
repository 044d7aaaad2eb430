// Stands in for the tuner engine's recording (RecordingSWI), read from the info file the engine writes into a recording folder,
// or from a transport stream file at an http URL.
package com.britevan.eyetv.portablelib.swig;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A recording is a folder <title>.RECORDING_FILE_SUFFIX holding INFO_FILE: id, title,
 * short_description, long_description, channel, start (ms), duration (s), has_video, and the
 * channel's JSON under "channel_json".
 */
public class RecordingSWI {
    private static final String TAG = "RecordingSWI";
    static final String INFO_FILE = "info.json";
    static final String IMAGE_FILE = "image.png";
    static final String THUMBNAIL_FILE = "thumbnail.png";

    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public RecordingSWI(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    // A folder without a readable info file gives a recording named after the folder.
    public static long createInstanceFromFile(String path) {
        if (path.startsWith("http://")) {
            return NativeHeap.add(readStream(path));
        }
        File folder = new File(path);
        JSONObject info;
        try (InputStream in = new FileInputStream(new File(folder, INFO_FILE))) {
            byte[] data = new byte[(int) new File(folder, INFO_FILE).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            info = new JSONObject(new String(data, 0, read, "UTF-8"));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "createInstanceFromFile " + path + ": " + e);
            info = new JSONObject();
            try {
                String name = folder.getName();
                info.put("title", name.substring(0, Math.max(0, name.lastIndexOf('.'))));
                info.put("start", folder.lastModified());
            } catch (JSONException ignored) {
            }
        }
        try {
            info.put("path", folder.getAbsolutePath());
        } catch (JSONException ignored) {
        }
        return NativeHeap.add(info);
    }

    /**
     * An http URL is a stream file: it is read to its end, its duration taken from its size at
     * GenericDeviceSWI.STREAM_BYTES_PER_SECOND; it is named after the file.
     */
    private static JSONObject readStream(String url) {
        JSONObject info = new JSONObject();
        long size = 0;
        try {
            info.put("title", url.substring(url.lastIndexOf('/') + 1));
            info.put("path", url);
            try (InputStream in = new URL(url).openStream()) {
                byte[] buffer = new byte[65536];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    size += n;
                }
            }
            info.put("size", size);
            info.put("duration", size / (double) GenericDeviceSWI.STREAM_BYTES_PER_SECOND);
            info.put("has_video", true);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "readStream " + url + ": " + e);
        }
        return info;
    }

    JSONObject json() {
        return NativeHeap.get(swigCPtr);
    }

    public long GetRecordingId() {
        return json().optLong("id");
    }

    public String GetRecordingTitle() {
        return json().optString("title");
    }

    public String GetShortDescription() {
        return json().optString("short_description");
    }

    public String GetLongDescription() {
        return json().optString("long_description");
    }

    public String GetChannelName() {
        return json().optString("channel");
    }

    // Seconds since the epoch (the info file keeps milliseconds).
    public long GetStart() {
        return json().optLong("start") / 1000;
    }

    // Seconds.
    public double GetDurationDouble() {
        return json().optDouble("duration", 0);
    }

    public boolean HasVideo() {
        return json().optBoolean("has_video");
    }

    public boolean HasImage() {
        return new File(GetImagePath()).exists();
    }

    public String GetImagePath() {
        return json().optString("path") + File.separator + IMAGE_FILE;
    }

    public String GetThumbnailImagePath() {
        return json().optString("path") + File.separator + THUMBNAIL_FILE;
    }
}
