/*
 * Builds the reactive streams behind the recording-schedule screens. Add, delete and pause
 * commands are turned into text commands and sent through ScheduleLocalDataResource. Two polling
 * streams re-read the schedule and recording lists every 10 seconds and turn them into
 * MultipleItemEntity rows with ScheduleHelper. The schedule stream passes the shared
 * mCacheSchedule list to ScheduleHelper.checkIsNewSchedule on each poll, and getScheduleList
 * clears that list on each call. getAddParamsList builds the rows of the add or edit form, and
 * getAddParamsArray packs the chosen form values into a list whose positions carry their meaning.
 */
package com.evmero.eyetv.factory.data.schedule;

import android.content.res.Resources;
import android.text.TextUtils;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.factory.model.ScheduleBean;
import com.evmero.eyetv.factory.model.ScheduleRecordingBean;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleRepository {
    private static final String TAG = "ScheduleRepository";
    /**
     * Read on every poll of getScheduleList, so all schedule streams share it. This code changes
     * it only by clearing it; any other update happens inside ScheduleHelper.
     */
    private final List<String> mCacheSchedule;

    private ScheduleRepository(){
        mCacheSchedule = new ArrayList<>();
    }

    /**
     * The holder class is initialized once, on the first getInstance call, so the instance is
     * created only when first needed.
     */
    private static class Holder {
        private static ScheduleRepository INSTANCE = new ScheduleRepository();
    }

    public static ScheduleRepository getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Each string becomes its own addRecord call. flatMap merges the results, so replies can
     * arrive in any order. An empty list gives a stream that completes without emitting, and a
     * null list throws at toArray.
     */
    public static Observable<String> addSchedules(ArrayList<String> recordings) {
        return Observable.fromArray(recordings.toArray(new String[recordings.size()]))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String param) throws Exception {
                        LogUtils.d(TAG, "apply: param = " + param);
                        return ScheduleLocalDataResource.getInstance().addRecord(param);
                    }
                });

    }

    public static Observable<String> deleteSchedules(String param) {
        // Deletion goes through the same addRecord path as additions. Example: param "abc" is sent
        // as "RListFlag:abc\r\n".
        String Rlist = "RListFlag:" + param + "\r\n";
        return ScheduleLocalDataResource.getInstance().addRecord(Rlist);
    }

    public static Observable<String> pauseSchedules(String session) {
        // The whole pause command is held in this variable: a Session line, then the RecordParams
        // JSON ended by '#', then a blank line.
        String duration = "\r\nSession:" + session + "\r\n" +
                "RecordParams:{\"RecordCmd\":2,\"Type\":3}#" +
                "\r\n\r\n";
        return ScheduleLocalDataResource.getInstance().pauseRecord(duration);
    }

    public Observable<List<MultipleItemEntity>> getScheduleList() {
        // A new list screen starts empty, so its first fetch must count as new.
        mCacheSchedule.clear();
        // The first tick fires at once and then every 10 seconds until the subscriber disposes.
        // Because of flatMap, a slow getRecordList reply can overlap the next poll.
        return Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<List<MultipleItemEntity>>>() {
                    @Override
                    public ObservableSource<List<MultipleItemEntity>> apply(Long aLong) throws Exception {
                        return ScheduleLocalDataResource.getInstance()
                                .getRecordList()
                                .filter(new Predicate<List<ScheduleBean>>() {
                                    @Override
                                    public boolean test(List<ScheduleBean> list) throws Exception {
                                        // Only lists this check accepts reach map. A rejected poll
                                        // emits nothing, so the UI keeps its last list.
                                        return ScheduleHelper.checkIsNewSchedule(mCacheSchedule, list);
                                    }
                                })
                                .map(new Function<List<ScheduleBean>, List<MultipleItemEntity>>() {
                                    @Override
                                    public List<MultipleItemEntity> apply(List<ScheduleBean> list) throws Exception {
                                        LogUtils.d("ScheduleRepository--getScheduleList --map ScheduleBean data = " + list.size());
                                        return ScheduleHelper.parseScheduleList(list);
                                    }
                                });
                    }
                });
    }

    public Observable<List<MultipleItemEntity>> getScheduleRecordingList() {
        // There is no change filter here, so every 10-second poll emits a freshly parsed list even
        // when nothing changed.
        return Observable.interval(0, 10, TimeUnit.SECONDS)
                .flatMap(new Function<Long, ObservableSource<List<MultipleItemEntity>>>() {
                    @Override
                    public ObservableSource<List<MultipleItemEntity>> apply(Long aLong) throws Exception {
                        return ScheduleLocalDataResource.getInstance()
                                .getRecordingList()
                                .map(new Function<List<ScheduleRecordingBean>, List<MultipleItemEntity>>() {
                                    @Override
                                    public List<MultipleItemEntity> apply(List<ScheduleRecordingBean> list) throws Exception {
                                        return ScheduleHelper.parseScheduleRecordingList(list);
                                    }
                                });
                    }
                });
    }

    public static Observable<List<MultipleItemEntity>> getAddParamsList(boolean isEdit, MultipleItemEntity itemEntity){
        // In edit mode this array must have at least five entries, because indexes 0 to 4 are
        // read.
        Resources res = EyeTV.getApplicationContext().getResources();
        String[] addItems = res.getStringArray(com.evmero.eyetv.common.R.array.add_schedule_item);
        List<MultipleItemEntity> addSchedules = new ArrayList<>(addItems.length);
        // Add mode gives one type-7 row per array entry, each showing "Select".
        if (!isEdit){
            for (String addItem : addItems) {
                addSchedules.add(MultipleItemEntity.builder()
                        .setItemType(7)
                        .setField(MultipleFields.NAME, addItem)
                        .setField(MultipleFields.TEXT, "Select")
                        .build());
            }
        } else {
            String text = (String) itemEntity.getField(MultipleFields.TEXT);
            // The cast unboxes the field, so ID must hold a Long; a missing ID throws.
            long channelUniqueId = (long) itemEntity.getField(MultipleFields.ID);
            String duration = (String) itemEntity.getField(MultipleFields.DURATION);
            String date = (String) itemEntity.getField(MultipleFields.DATE);
            String time = (String) itemEntity.getField(MultipleFields.TIME);
            // "None" in the repeat text marks a one-time schedule. Such rows show the stored date,
            // while the others show the weekday part of the text.
            boolean isOnce = text.contains("None");
            if (isOnce){
                addSchedules.add(getAddParamsEntity(addItems[0], "Once"));
            } else {
                addSchedules.add(getAddParamsEntity(addItems[0], "Specific Day"));
            }
            Channel channel = null;
            // break leaves only the inner loop, so the scan continues through later lists. If the
            // same unique id appears in two lists, the later channel wins.
            for (int i = 0, count = Globals.getChannelListsCount(); i < count; i++) {
                ChannelList channelList = Globals.getChannelList(i);
                int channelCount = channelList.getCount();
                for (int j = 0; j < channelCount; j++) {
                    Channel temp = channelList.getChannel(j);
                    if (channelUniqueId == temp.getChannelUniqueId()){
                        channel = temp;
                        break;
                    }
                }
            }
            if (channel != null){
                // At this point the list holds only the repeat row, so inserting at index 1
                // appends. The edit form ends with five rows: repeat, channel, date or day, time,
                // duration.
                addSchedules.add(1, MultipleItemEntity.builder()
                        .setItemType(7)
                        .setField(MultipleFields.NAME, addItems[1])
                        .setField(MultipleFields.TEXT, channel.getName())
                        .setField(MultipleFields.TAG, channel)
                        .build());
            } else {
                // With no matching channel, the row falls back to "Select" and has no TAG, so it
                // holds no Channel.
                addSchedules.add(1, MultipleItemEntity.builder()
                        .setItemType(7)
                        .setField(MultipleFields.NAME, addItems[1])
                        .setField(MultipleFields.TEXT, "Select")
                        .build());
            }
            if (isOnce){
                addSchedules.add(getAddParamsEntity(addItems[2], date));
            } else {
                // Takes everything after the last space, e.g. "Every Mon" gives "Mon".
                String week = TextUtils.substring(text, text.lastIndexOf(" ") + 1, text.length());
                // With no space in the text, lastIndexOf gives -1, so the substring starts at 0
                // and the whole text is used.
                addSchedules.add(getAddParamsEntity(addItems[2], week));
            }
            addSchedules.add(getAddParamsEntity(addItems[3], time));
            addSchedules.add(getAddParamsEntity(addItems[4], duration));
        }
        // The rows are built when this method is called, not at subscription; just only re-emits
        // the finished list.
        return Observable.just(addSchedules);
    }

    /**
     * Gives the same row shape as the add-mode rows, with caller-chosen text and no TAG.
     */
    private static MultipleItemEntity getAddParamsEntity(String name, String text){
        return MultipleItemEntity.builder()
                .setItemType(7)
                .setField(MultipleFields.NAME, name)
                .setField(MultipleFields.TEXT, text)
                .build();
    }

    /**
     * A value's meaning rests only on its index: 0 repeat, 1 channel, 2 startTime, 3 starDateTime,
     * 4 duration. Callers must read them in that order.
     */
    public static ArrayList<Object> getAddParamsArray(String repeat, Channel channel, String startTime, String starDateTime, String duration){
        ArrayList<Object> arrayList = new ArrayList<>();
        arrayList.add(0, repeat);
        arrayList.add(1, channel);
        arrayList.add(2, startTime);
        arrayList.add(3, starDateTime);
        arrayList.add(4, duration);
        return arrayList;
    }
}
