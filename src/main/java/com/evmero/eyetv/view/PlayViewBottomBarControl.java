/*
 * Runs the play screen's bottom bar of four items: time shift, record, menu and info. Each click
 * calls into the activity. The record item starts or stops recording according to the app's
 * recording state, and runs a one-second counter shown beside the button. The counter's
 * subscription is held in a CompositeDisposable that stopping clears. Focus can be set or read by
 * item index 0 to 3. updateUi is overridden as empty, so base-class refreshes do nothing for this
 * bar.
 */
package com.evmero.eyetv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.ChannelUtils;
import com.evmero.eyetv.utils.DateUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.popup.PlayViewInfoPopup;
import com.evmero.eyetv.view.popup.PlayViewMenuPopup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PlayViewBottomBarControl extends PlayViewBaseViewControl
{
    public static final String TAG = "PlayViewBottomBarControl";
    private LinearLayout mTimeShift;
    private LinearLayout mRecord;
    private LinearLayout mMenu;
    private LinearLayout mInfo;

    private LinearLayout mRecordTime;
    private TextView mTvRecordTime;
    private ImageView mRecordImg;

    /**
     * Indices used by setBottomItemFocus and getBottomItemFocus.
     */
    private static final int ITEM_TIME_SHIFT = 0;
    private static final int ITEM_RECORD = 1;
    private static final int ITEM_MENU = 2;
    private static final int ITEM_INFO = 3;

    private Disposable disposableRecordTime;
    // 录制开始显示时间
    private long count = 0;
    private CompositeDisposable compositeDisposable;

    public PlayViewBottomBarControl(PlayViewActivity activity, View decor_view)
    {
        // The bar container serves as the base content view. The items are still looked up from
        // the whole decor view.
        super(activity, decor_view.findViewById(R.id.ll_play_view_bottom_control));

        initView(decor_view);
        initListener();
        compositeDisposable = new CompositeDisposable();
    }

    private void initView(View decor_view) {
        mTimeShift = decor_view.findViewById(R.id.ll_time_shift);
        mRecord = decor_view.findViewById(R.id.ll_record);
        mMenu = decor_view.findViewById(R.id.ll_menu);
        mInfo = decor_view.findViewById(R.id.ll_info);
        mRecordTime = decor_view.findViewById(R.id.ll_record_time);
        mTvRecordTime = decor_view.findViewById(R.id.tv_play_view_record_time);
        // The icon is looked up inside the record item, so initView needs mRecord to be found
        // first.
        mRecordImg = mRecord.findViewById(R.id.img_record);
    }

    private void initListener() {
        // 时移条
        mTimeShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides these controls first, then shows the playback controls.
                mActivity.hideControls();
                mActivity.showPlayControls();
            }
        });
        // 录制
        mRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the disappear timer keeps the bar up while the user interacts with
                // it.
                mActivity.restartControlsDisappearTimer();

                EyeTVDevice current_device = mActivity.getCurrentDevice();
                if (current_device != null)
                {
                    LogUtils.d(LogUtils.TAG, TAG+"---onClick--getRecordingState= " + EyeTVApp.Recordings.getRecordingState());
                    // Only the recording and idle states are acted on. Any other state leaves the
                    // click without effect apart from the timer restart.
                    if (Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState())
                    {
                        onStopRecord();
                        stopCounterRecordTime();
                    }
                    else if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState())
                    {
                        onStartRecord();
                        startCounterRecordTime();
                    }
                }
            }
        });
        // 菜单
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new popup.
                PlayViewMenuPopup playViewMenuPopup = new PlayViewMenuPopup(mActivity);
                playViewMenuPopup.showPopupWindow();
            }
        });
        // 信息
        mInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Channel channel = mActivity.getCurrentChannel();
                // Refreshes the current and next programmes from the database first. The info
                // popup opens only when a current programme exists.
                ChannelUtils.updateCurrentNextFromDatabase(channel);
                if (channel.getEpgCurrent() != null) {
                    PlayViewInfoPopup popup = new PlayViewInfoPopup(mActivity, channel);
                    popup.showPopupWindow();
                }
            }
        });

    }

    /**
     * Hides the bar through the base class.
     */
    public void hidePopupControls()
    {
        super.hide();
    }

    protected  void onStartRecord()
    {
        mActivity.startRecording();
    }
    protected  void onStopRecord()
    {
        mActivity.stopRecording();
    }

    /**
     * 录制开始，更新录制时间
     */
    public void startCounterRecordTime() {
        mRecordTime.setVisibility(View.VISIBLE);

        mRecordImg.setImageResource(R.drawable.play_view_bottom_record_checked);

        // The first tick fires at once, so the display starts at 1 and shows elapsed whole seconds
        // plus one. Ticks are observed on the main thread, which makes setText valid.
        disposableRecordTime = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        count++;

                        mTvRecordTime.setText(DateUtils.convertSeconds2TimeStr(count));
                    }
                });

        // Held in the composite so stopCounterRecordTime can dispose it.
        compositeDisposable.add(disposableRecordTime);
    }

    /**
     * 录制结束，更新录制时间
     */
    public void stopCounterRecordTime() {
        mRecordTime.setVisibility(View.GONE);

        mRecordImg.setImageResource(R.drawable.play_view_bottom_record_unchecked);

        // 释放录制计时的订阅
        compositeDisposable.clear();
        // Resetting means the next recording counts from the start.
        count = 0;
    }

    /**
     * An index outside 0 to 3 is ignored.
     */
    public void setBottomItemFocus(int focusItem) {
        switch (focusItem) {
            case ITEM_TIME_SHIFT:
                mTimeShift.requestFocus();
                break;
            case ITEM_RECORD:
                mRecord.requestFocus();
                break;
            case ITEM_MENU:
                mMenu.requestFocus();
                break;
            case ITEM_INFO:
                mInfo.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first item, in bar order, that has focus itself or in a child. With none focused
     * it also returns ITEM_TIME_SHIFT, so that value cannot tell "time shift" from "nothing".
     */
    public int getBottomItemFocus() {
        if (mTimeShift.hasFocus()) {
            return ITEM_TIME_SHIFT;
        }
        if (mRecord.hasFocus()) {
            return ITEM_RECORD;
        }
        if (mMenu.hasFocus()) {
            return ITEM_MENU;
        }
        if (mInfo.hasFocus()) {
            return ITEM_INFO;
        }
        return ITEM_TIME_SHIFT;
    }

    /**
     * 设置底部栏焦点
     */
    public void setBottomItemFocus() {
        mTimeShift.requestFocus();
    }

    /**
     * Empty.
     */
    public void	updateChannelControls()
    {

    }

    /**
     * Empty, so show and the timer refresh change nothing in this bar.
     */
    @Override
    public void updateUi(EyeTVDevice device)
    {

    }




}
