/*
 * Declares the schedule data operations as RxJava Observables: fetching scheduled and in-progress
 * recordings as bean lists, and posting string bodies to add, delete or pause a record.
 */
package com.evmero.eyetv.factory.data.schedule;

import com.evmero.eyetv.factory.model.ScheduleBean;
import com.evmero.eyetv.factory.model.ScheduleRecordingBean;

import io.reactivex.Observable;

import java.util.List;

public interface ScheduleDataResource {
    Observable<List<ScheduleBean>> getRecordList();
    Observable<List<ScheduleRecordingBean>> getRecordingList();

    Observable<String> addRecord(String body);
    Observable<String> deleteRecord(String body);
    Observable<String> pauseRecord(String body);
}
