/*
 * Drives the schedule screens by running each request as a repository stream that works on the io
 * scheduler and delivers on the Android main thread, with every Disposable kept in
 * COMPOSITE_DISPOSABLE. List results from getScheduleList, getScheduleRecordingList and
 * getAddParamsList all go through onScheduleListLoaded. That method diffs them against the
 * adapter's current rows and hands both to refreshData. Add, delete and pause report their outcome
 * with toasts, and getChannelList passes channels to the view's popup. Because every callback runs
 * on the main thread, the callbacks may touch the view and show toasts directly.
 */
package com.evmero.eyetv.factory.presenter.schedule;

import android.support.v7.util.DiffUtil;
import android.util.Log;
import android.widget.Toast;

import com.evmero.eyetv.core.app.EyeTV;
import com.evmero.eyetv.core.mvp.BaseRecyclerPresenter;
import com.evmero.eyetv.core.ui.recycler.DiffUiDataCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.factory.data.channel.ChannelRepository;
import com.evmero.eyetv.factory.data.schedule.ScheduleHelper;
import com.evmero.eyetv.factory.data.schedule.ScheduleRepository;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;
import com.evmero.eyetv.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SchedulePresenter extends BaseRecyclerPresenter<ScheduleContract.View> implements ScheduleContract.Presenter {
    private static final String TAG = "SchedulePresenter";

    /**
     * The view goes to BaseRecyclerPresenter, and the callbacks read it back through getView,
     * checking for null where they need it.
     */
    public SchedulePresenter(ScheduleContract.View view) {
        super(view);
    }

    @Override
    public void getScheduleList() {
        // Fetches the full schedule list. subscribeOn(io) keeps the repository work off the main
        // thread, and observeOn delivers the list where the adapter may be changed.
        final Disposable disposable = ScheduleRepository.getInstance()
                .getScheduleList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(@NonNull List<MultipleItemEntity> list) throws Exception {
                        onScheduleListLoaded(list);
                        Log.d(TAG, "accept: list = " + list.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // On failure with a view attached, the shared COMPOSITE_DISPOSABLE is
                        // cleared, not just this request, before the message is shown; with no
                        // view attached only the log line runs.
                        final ScheduleContract.View view = getView();
                        if (view != null) {
                            COMPOSITE_DISPOSABLE.clear();
                            view.showErrorParams("Netstream needs the USB disk and available data networks, Please Try Again.");
                        }
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void getScheduleRecordingList() {
        // Same flow and error handling as getScheduleList, but for recordings. Both feed
        // onScheduleListLoaded, so whichever result arrives replaces the rows on screen.
        final Disposable disposable = ScheduleRepository.getInstance()
                .getScheduleRecordingList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(@NonNull List<MultipleItemEntity> list) throws Exception {
                        onScheduleListLoaded(list);
                        Log.d(TAG, "accept: list = " + list.size());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        final ScheduleContract.View view = getView();
                        if (view != null) {
                            COMPOSITE_DISPOSABLE.clear();
                            view.showErrorParams("Netstream needs the USB disk and available data networks, Please Try Again.");
                        }
                        Log.d(TAG, "accept: throwable = " + throwable.getMessage());
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void addSchedule(ArrayList<Object> params) {
        Log.d(TAG, "addSchedule: ");
        // The view is captured once here, and the later callbacks call stopLoading on this same
        // reference.
        final ScheduleContract.View view = getView();
        if (view == null) {
            return;
        }
        // Loading is shown before validation, so every exit after this point must call
        // stopLoading, as the failed-check branch and both terminal callbacks do.
        view.showLoading("Add schedule record...");
        // checkParams receives the view as well as the params; when it returns false nothing is
        // sent to the repository.
        final boolean isCheck = ScheduleHelper.checkParams(params, view);
        if (!isCheck) {
            Log.d(TAG, "addSchedule: checkParams false");
            view.stopLoading();
            return;
        }
        // Only the converted string list reaches the repository.
        ArrayList<String> newParams = ScheduleHelper.convertParams(params);
        Disposable disposable = ScheduleRepository.addSchedules(newParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    // Each emitted result is only logged. The loading indicator and the success
                    // toast wait for completion in the Action below, so a stream that emits and
                    // then errors shows only "Add failed!".
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.d(TAG, "--addSchedules --accept: result = " + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.stopLoading();
                        Toast.makeText(EyeTV.getApplicationContext(), "Add failed!", Toast.LENGTH_SHORT).show();
                        LogUtils.d(TAG, "--addSchedules --accept: throwable = " + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        view.stopLoading();
                        Toast.makeText(EyeTV.getApplicationContext(), "Add Successful!", Toast.LENGTH_SHORT).show();
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void deleteSchedule(String url) {
        // Unlike add and pause, success is toasted per emitted value and there is no completion
        // action. A stream that completes without emitting shows no toast, and one that emits
        // twice shows it twice.
        Disposable disposable = ScheduleRepository.deleteSchedules(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.d(TAG, "--deleteSchedules --accept: result = " + s);
                        Toast.makeText(EyeTV.getApplicationContext(), "Delete Successful!", Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(EyeTV.getApplicationContext(), "Delete failed!", Toast.LENGTH_SHORT).show();
                        LogUtils.d(TAG, "--deleteSchedules --accept: throwable = " + throwable.getMessage());
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void pauseSchedule(String url) {
        // Each result is logged and success is toasted only on completion. No view is used, so the
        // outcome is reported even when none is attached.
        Disposable disposable = ScheduleRepository.pauseSchedules(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        LogUtils.d(TAG, "--pauseSchedules --accept: result = " + s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(EyeTV.getApplicationContext(), "Pause failed!", Toast.LENGTH_SHORT).show();
                        LogUtils.d(TAG, "--pauseSchedules --accept: throwable = " + throwable.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Toast.makeText(EyeTV.getApplicationContext(), "Pause Successful!", Toast.LENGTH_SHORT).show();
                    }
                });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void getChannelList() {
        // Channel names are fetched for the selection popup, and errors go to the shared consumer
        // from RxUtils.
        Disposable disposable = ChannelRepository.getInstance().getChannelNameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(@NonNull List<MultipleItemEntity> list) throws Exception {
                        final ScheduleContract.View view = getView();
                        if (view == null) {
                            return;
                        }
                        // An empty list gets a toast instead of an empty popup, and with no view
                        // attached nothing is shown at all.
                        if (list.size() == 0) {
                            ToastUtil.show("No Channels!");
                        } else {
                            view.showChannelListPopup(list);
                        }
                    }
                }, RxUtils.getConsumerError());
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    @Override
    public void getAddParamsList(boolean isEdit, MultipleItemEntity item) {
        // Errors here reach only the RxUtils consumer, with none of the showErrorParams message
        // that the two list loaders give.
        Disposable disposable = ScheduleRepository.getAddParamsList(isEdit, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(@NonNull List<MultipleItemEntity> list) throws Exception {
                        onScheduleListLoaded(list);
                    }
                }, RxUtils.getConsumerError());
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    private void onScheduleListLoaded(List<MultipleItemEntity> list) {
        // 新旧数据的更新，进行界面偶更新
        final ScheduleContract.View view = getView();
        if (view == null) {
            return;
        }

        // The adapter's current rows are diffed against the incoming list before refreshData
        // receives it, so the DiffResult describes the change from what is displayed to the new
        // list.
        final List<MultipleItemEntity> oldData = view.getRecyclerAdapter().getData();
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUiDataCallback(oldData, list));
        refreshData(diffResult, list);
    }
}
