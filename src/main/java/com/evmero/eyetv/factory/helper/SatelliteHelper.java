/*
 * Checks a server for a newer satellite list and installs it. checkSatellite reads the server's
 * update XML, and convertUrl compares its version with the version in the installed satellites
 * file. It returns a download address only when the server's version is greater. The archive is
 * then downloaded and convertNewVersion replaces the satellite folder with its contents. The work
 * runs on an io thread and the result is delivered on the main thread.
 */
package com.evmero.eyetv.factory.helper;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.SatelliteFrequencies;
import com.evmero.eyetv.core.net.rxjava.RxRestClient;
import com.evmero.eyetv.core.utils.FilesUtil;
import com.evmero.eyetv.utils.FileUtil;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SatelliteHelper {
    private static final String TAG = "SatelliteHelper";

    /**
     * Nothing runs until subscribed; with no newer version the stream completes without items, and
     * with one it emits the body after installation.
     */
    public static Observable<ResponseBody> checkSatellite() {
        return RxRestClient.builder().url("https://updates.example/thc/update_satellite.xml").build()
                .get().map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        return convertUrl(s);
                    }
                }).flatMap(new Function<String, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(String s) throws Exception {
                        // An empty string from convertUrl means the local list is current, so no
                        // download starts.
                        if (s.isEmpty()) {
                            return Observable.empty();
                        }
                        return RxRestClient.builder().url(s).build().download();
                    }
                }).doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody s) throws Exception {
                        // Installation happens here on the io thread, before the item reaches the
                        // main thread.
                        convertNewVersion(s);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The attributes are read by position, the first as version and the second as a path joined to
     * the file host; if several update tags appear, the last one wins.
     */
    private static String convertUrl(String s) {
        try {
            // Read the latest satellite list version and its download path from the server response
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(s));
            int eventType = parser.getEventType();
            Long newVersion = 0L;
            String newUrl = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodename = parser.getName();
                        if ("update".equals(nodename)) {
                            // A version that is not numeric throws here and ends in the catch
                            // below.
                            newVersion = Long.valueOf(parser.getAttributeValue(0));
                            newUrl = "https://files.example" + parser.getAttributeValue(1);
                        }
                        break;
                }
                eventType = parser.next();
            }
            // When the local file is missing, the old version stays 0, so any positive server
            // version triggers a download.
            String oldDate = Config.getAppPath() + "/Satellite/satellite_satellites.xml";
            File file = new File(oldDate);
            Long oldVersion = 0L;
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(oldDate);
                try {
                    XmlPullParserFactory factory1 = XmlPullParserFactory.newInstance();
                    XmlPullParser parser1 = factory1.newPullParser();
                    parser1.setInput(new InputStreamReader(inputStream));
                    int eventType1 = parser1.getEventType();
                    while (eventType1 != XmlPullParser.END_DOCUMENT) {
                        switch (eventType1) {
                            case XmlPullParser.START_TAG:
                                String nodename = parser1.getName();
                                // The installed version is the first attribute of the plist tag.
                                if ("plist".equals(nodename)) {
                                    oldVersion = Long.valueOf(parser1.getAttributeValue(0));
                                }
                                break;
                        }
                        eventType1 = parser1.next();
                    }
                } finally {
                    // The stream is closed even when parsing throws.
                    inputStream.close();
                }
            }
            // A server version of 5 against a local 4 returns the address; equal versions return
            // "".
            return newVersion > oldVersion ? newUrl : "";
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so it reaches subscribers as onError.
            throw new RuntimeException(e);
        }
    }

    /**
     * The old satellite folder is deleted before the new archive is written, so a failed download
     * or unzip leaves no satellite files.
     */
    private static void convertNewVersion(ResponseBody s) {
        FileUtil.DeleteFolder(StoragePathUtils.getSatellitePath() + "/Satellite", true);
        String downloadDir = "Android/data/" + EyeTVApp.getAppContext().getPackageName() + "/files/" + "/Satellite/Temp";
        String satellite = "satellite.zip";
        FilesUtil.writeToDisk(s.byteStream(), downloadDir, satellite);
        // The archive is read back from the Temp folder under the satellite path, which must be
        // where writeToDisk wrote it.
        FileUtil.UnzipToSatellite(StoragePathUtils.getSatellitePath() + "/Temp/satellite.zip");
        FileUtil.DeleteFolder(Config.getAppPath() + "/Satellite/Temp", true);
        // A new SatelliteFrequencies is put in Globals only after the files are replaced and the
        // Temp folder removed.
        Globals.setSatelliteFrequencies(new SatelliteFrequencies());
    }
}
