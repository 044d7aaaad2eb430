/*
 * Serves the schedule operations over HTTP to the current device on port 58080 through RxUtils.
 * Read calls GET an endpoint and map the reply through ScheduleHelper's parsers; write calls POST
 * the caller's body unchanged. The base address lives in one static field that starts from the
 * saved route host, is overwritten by updateHost when a current device exists, and is shared by
 * all calls. A single instance is created lazily through the holder class.
 */
package com.evmero.eyetv.factory.data.schedule;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDeviceNetwork;
import com.evmero.eyetv.factory.model.ScheduleBean;
import com.evmero.eyetv.factory.model.ScheduleRecordingBean;
import com.evmero.eyetv.sharedprefrence.RouteSharedPrefrence;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class ScheduleLocalDataResource implements ScheduleDataResource{

    private final static String TAG = "ScheduleLocalData";
    public final static String RLIST = "/RList";
    public final static String RSTATUS = "/rstatus";
    public final static String TIME_RECORD = "/timerecord";
    public final static String DEL_INFO = "/DelInfo";

    /**
     * The only mutable state, shared by every call; a null current device leaves the previous
     * value in place.
     */
    private static String HOST = RouteSharedPrefrence.HOST+":58080";

    private ScheduleLocalDataResource(){}

    public static ScheduleLocalDataResource getInstance(){
        return ScheduleLocalDataResource.HOLDER.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, so JVM class initialization
     * creates the instance once without explicit locking.
     */
    private static class HOLDER{
        private static ScheduleLocalDataResource INSTANCE = new ScheduleLocalDataResource();
    }

    private static void updateHost() {
        EyeTVDevice eyeTVDevice = Globals.getCurrentDevice();
        if (eyeTVDevice != null){
            HOST = EyeTVDeviceNetwork.getAddress(eyeTVDevice) + ":58080";
        }
    }

    @Override
    public Observable<List<ScheduleBean>> getRecordList() {
        // This call and addRecord refresh the host. The other calls reuse whatever value was last set.
        updateHost();
        // The map runs on each reply string; an exception thrown while parsing is delivered as an
        // error on the returned Observable.
        return RxUtils.getRequest("http://"+ HOST + RLIST ).map(new Function<String, List<ScheduleBean>>() {
            @Override
            public List<ScheduleBean> apply(String s) throws Exception {
                LogUtils.d(TAG+"--getScheduleList --map result = " + s);
                return ScheduleHelper.parseScheduleBeanArray(s);
            }
        });
    }

    @Override
    public Observable<List<ScheduleRecordingBean>> getRecordingList() {
        return RxUtils.getRequest("http://"+ HOST + RSTATUS).map(new Function<String, List<ScheduleRecordingBean>>() {
            @Override
            public List<ScheduleRecordingBean> apply(String s) throws Exception {
                LogUtils.d(TAG+"--getScheduleRecordingList --map result = " + s);
                return ScheduleHelper.parseScheduleRecordingBeanArray(s);
            }
        });
    }

    @Override
    public Observable<String> addRecord(String body) {
        updateHost();
        return RxUtils.postBodyRequest("http://" + HOST + TIME_RECORD, body);
    }

    @Override
    public Observable<String> deleteRecord(String body) {
        return RxUtils.postBodyRequest("http://"+ HOST + DEL_INFO, body);
    }

    @Override
    public Observable<String> pauseRecord(String body) {
        // Posts to the same endpoint as addRecord, so only the body distinguishes the two actions;
        // the host is not refreshed here.
        return RxUtils.postBodyRequest("http://"+ HOST + TIME_RECORD, body);
    }

}
