/*
 * Runs a DVB-T channel autoscan screen: the activity hosts a nested fragment that lets the user
 * pick a country, starts an asynchronous scan on the current EyeTV device, shows progress and
 * found channel names, and on success stores the result as the channel list. Device callbacks go
 * through ScanCallbackHandler, which posts them as messages so the fragment's listener methods run
 * on the handler's thread, while the abort query is answered directly from the mCancelled flag.
 * The fragment keeps a small state machine in mScanStatus that decides what the single scan button
 * does. The flags mCancelled and mGoingBack tell the finish callback whether to save results and
 * whether to touch the UI. scanStart must grab the tuner before any of this begins, and a
 * stolen-device dialog can retry it.
 */
package com.evmero.eyetv.factory.presenter.scanchannel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.pglueJNI;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.evmero.eyetv.app.Countries;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.EyeTVActivity;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.popup.PopupWindowCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.DeviceUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.FadingTextView;
import com.evmero.eyetv.view.popup.GrabTunerPopup;
import com.evmero.eyetv.view.popup.SettingScanChannelCountryPopup;
import com.evmero.eyetv.view.progressbar.NumberProgressBar;

/**
 * Holds no screen logic of its own; the behaviour lives in the nested Fragment returned as the
 * root delegate.
 */
@SuppressWarnings("unused")
public class AutoScanDVBTActivity extends ProxyActivity {

    private static final String TAG = AutoScanDVBTActivity.class.getSimpleName();

    @Override
    public ProxyFragment setRootDelegate() {
        // A new fragment is created on each call, so its scan state starts at scanStatusInit.
        return new Fragment();
    }


//***********************************************************************
//*
//*  Fragment
//*
//*********************************************************************** 

    public static class Fragment extends PresenterFragment<AutoScanChannelContract.Presenter> implements
            EyeTVDevice.AutoscanListener, AutoScanChannelContract.View,
            PopupWindowCallback<Integer>, GrabTunerPopup.PinDialogListener {

        /**
         * Bridges device autoscan callbacks to the parent listener by turning each into a Message
         * and replaying it in handleMessage on the thread whose Looper this Handler bound to at
         * construction. The no-argument super constructor binds to the creating thread, so where
         * it is built decides where callbacks run; the fragment builds it in onInitData.
         */
        public static class ScanCallbackHandler extends Handler implements EyeTVDevice.AutoscanListener {
            /**
             * Message codes private to this handler; they only need to differ from each other.
             */
            private static final int MSG_AUTOSCAN_STARTED = 259;
            private static final int MSG_AUTOSCAN_FINISHED = 260;
            private static final int MSG_AUTOSCAN_PROGRESS = 261;
            private static final int MSG_AUTOSCAN_FOUND_CHANNELS = 262;
            private static final int MSG_AUTOSCAN_ERROR = 263;

            protected EyeTVDevice.AutoscanListener mParent;

            public ScanCallbackHandler(EyeTVDevice.AutoscanListener parent) {
                super();
                mParent = parent;
            }

            @Override
            public void handleMessage(Message msg) {
                // With no parent, queued messages are dropped instead of dispatched.
                if (mParent == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_AUTOSCAN_STARTED:
                        mParent.OnAutoscanStarted();
                        break;
                    case MSG_AUTOSCAN_FINISHED:
                        // msg.obj carries the array exactly as passed to the matching On* method
                        // below, so these casts must stay paired with those sendMessage calls.
                        mParent.OnAutoscanFinished((Channel[]) msg.obj);
                        break;
                    case MSG_AUTOSCAN_PROGRESS:
                        // arg1 and arg2 carry current and total, e.g. OnAutoscanProgress(3, 12)
                        // arrives here as arg1=3, arg2=12.
                        mParent.OnAutoscanProgress(msg.arg1, msg.arg2);
                        break;
                    case MSG_AUTOSCAN_FOUND_CHANNELS:
                        mParent.OnAutoscanFoundChannels((String[]) msg.obj);
                        break;
                    case MSG_AUTOSCAN_ERROR:
                        mParent.OnAutoscanError(msg.arg1);
                        break;
                }
            }

            @Override
            public void OnAutoscanStarted() {
                sendMessage(obtainMessage(MSG_AUTOSCAN_STARTED));
            }

            @Override
            public void OnAutoscanFinished(Channel[] channelList) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FINISHED, channelList));
            }

            @Override
            public void OnAutoscanProgress(int current, int total) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_PROGRESS, current, total));
            }

            @Override
            public void OnAutoscanFoundChannels(String[] channelNames) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FOUND_CHANNELS, channelNames));
            }

            @Override
            public void OnAutoscanError(int err_code) {
                // The error code rides in arg1; arg2 is set to 0 and ignored by handleMessage.
                sendMessage(obtainMessage(MSG_AUTOSCAN_ERROR, err_code, 0));
            }

            @Override
            public boolean ShouldAbortAutoscan() {
                // Not posted as a message: the caller gets its answer synchronously from the
                // parent's flag on the calling thread, and a missing parent counts as a request to
                // abort.
                if (mParent == null) {
                    return true;
                } else {
                    return mParent.ShouldAbortAutoscan();
                }
            }
        }

        /**
         * Drives the scan button: Init and NoChannels start a scan, Started stops it, ChannelFound
         * opens live TV.
         */
        private enum ScanStatus {
            scanStatusInit,
            scanStatusStarted,
            scanStatusChannelFound,
            scanStatusNoChannels
        }

        private ScanCallbackHandler mHandler;  // Use a Handler, to let all Callbacks be called in the (main) GUI Thread
        /**
         * Re-read from Globals in scanStart, so a device change between scans is picked up; the
         * country callback also writes to it.
         */
        private EyeTVDevice mDevice = null;

        private Countries mCountries = null;
        // views
        protected ImageView mScanLogo = null;
        protected ImageView mScanCountry = null;
        private Button mScanBtn = null;
        private Button mCountryBtn = null;
        private TextView mTvScanChannelHint = null;
        private NumberProgressBar mTvScanChannelPercent = null;
        private NumberProgressBar mProgress = null;
        private FadingTextView mScanFoundChannel = null;
        /**
         * Set by scanStop; answers ShouldAbortAutoscan, makes OnAutoscanFinished skip saving and
         * OnAutoscanError skip its toast, and is cleared by the finish callback or resetUI.
         */
        private boolean mCancelled = false;
        /**
         * When true, OnAutoscanFinished leaves the views untouched; scanStop sets it from onPause,
         * device removal and the move to live TV.
         */
        private boolean mGoingBack = false;
        private ScanStatus mScanStatus = ScanStatus.scanStatusInit;

        /**
         * Created lazily on the first scan and reused; it gates access to the tuner and reports
         * back through the PinDialogListener methods.
         */
        protected GrabTunerPopup mGrabTuner = null;

        /**
         * 添加搜索到的频道数目
         */
        private int channelFoundSize = 0;

        @Override
        protected AutoScanChannelContract.Presenter initPresenter() {
            return new AutoScanChannelPresenter(this);
        }

        @Override
        public Object setLayout() {
            return R.layout.activity_autoscan_dvbt;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
            mScanLogo = rootView.findViewById(R.id.img_setting_scan_channel_logo);
            mTvScanChannelHint = rootView.findViewById(R.id.tv_setting_scan_channel_hint);
            mScanFoundChannel = rootView.findViewById(R.id.tv_setting_scan_channel_found);
            mTvScanChannelPercent = rootView.findViewById(R.id.progress_bar_setting_scan_channel_percent);
            mScanCountry = rootView.findViewById(R.id.img_country_icn);
            mTvScanChannelHint.setText("Select your country");
            mProgress = rootView.findViewById(R.id.progress_bar_setting_scan_channel);

            mProgress.setProgressTextCustom(true);
            mScanBtn = rootView.findViewById(R.id.btn_setting_scan_channel);
            mCountryBtn = rootView.findViewById(R.id.btn_setting_country);
            mCountryBtn.requestFocus();

            mScanBtn.setText(R.string.setting_channel_frag_start_scan_channel);
            // One button serves start, stop and done; the action is picked from mScanStatus at
            // click time rather than by swapping listeners.
            mScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mScanStatus) {
                        case scanStatusInit:
                        case scanStatusNoChannels:
                            scanStart();
                            break;
                        case scanStatusStarted:
                            scanStop(false);
                            break;
                        case scanStatusChannelFound:
                            showPageLiveTV();
                            break;
                    }
                }
            });

            mCountryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCountryPopup();
                }
            });
            // setupCountryList writes to mCountryBtn and mScanCountry and resetUI to the progress
            // views, so both must run after the views are bound above.
            setupCountryList();
            resetUI();
        }

        @Override
        public void onInitData() {

            // The fragment is the handler's parent, so callbacks routed through mHandler reach the
            // On* methods below.
            mHandler = new ScanCallbackHandler(this);
            mDevice = Globals.getCurrentDevice();

            Glide.with(this)
                    .load(ContextCompat.getDrawable(getProxyActivity(), R.drawable.logo_main))
                    .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                    .into(mScanLogo);
            LogUtils.d(LogUtils.TAG, "onInitData--current device : " + Globals.getCurrentDevice());
            // Receives the index chosen for the country and resolves it against mCountries, stores
            // the country code, then refreshes the button from that stored code.
            CallbackManager.getInstance().addCallback(CallbackType.AUTO_SCAN_COUNTRY, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    Countries.Country country = mCountries.getCountry(args);
                    Settings.Global.LastSelectedCountry.setValue(country.getCountryCode());
                    setupCountryList();
                    if (mDevice != null) {
                        // Set country in the Tuner
                        String countryCode = Settings.Global.LastSelectedCountry.getValue();
                        // A nonzero result means the tuner reboots for this code; only then is the
                        // activate property written, while the scan itself is always passed the
                        // stored code by startAutoscanAsync.
                        int willReboot = mDevice.willRebootForCountryCode(countryCode);
                        if (willReboot != 0) {
                            Log.d(TAG, "Device will reboot for Country '" + countryCode + "'");
                            mDevice.setPropertyStringValue(pglue.kCEGenericDevicePropertyActivateCountryCode, countryCode);
                        }
                    }
                }
            });
        }

        /**
         * 状态恢复，以让之后进入页面均从未调用scan方法的状态开始
         */
        private void resetUI() {
            // Only a screen left after a stop is reset; a first bind finds mCancelled false and
            // keeps the layout defaults. Keep-screen-on is released either way.
            if (mCancelled) {
                mCancelled = false;
                mGoingBack = false;
                mScanStatus = ScanStatus.scanStatusInit;
                mProgress.setVisibility(View.INVISIBLE);
                mTvScanChannelPercent.setVisibility(View.INVISIBLE);
                mScanBtn.setText(getString(R.string.scan_button_scan_all));
                mScanBtn.setVisibility(View.VISIBLE);
                mCountryBtn.setVisibility(View.VISIBLE);
            }
            getProxyActivity().keepScreenOn(false, true);
        }

        @Override
        public void onPause() {
            // Passing true makes any later finish callback skip its UI work, and sets mCancelled
            // so the device is told to abort.
            scanStop(true);
            if (mGrabTuner != null) {
                mGrabTuner.hidePinDialog();
            }
            super.onPause();
        }

        protected void scanStart() {
            // Re-reads the current device each time; with none attached nothing changes and the
            // button keeps its state.
            mDevice = Globals.getCurrentDevice();
            if (mDevice == null) {
                return;
            }
            LogUtils.d(LogUtils.TAG, "--scanStart--");
            if (mGrabTuner == null) {
                mGrabTuner = new GrabTunerPopup(getActivity(), this, mDevice);
            }
            // If the tuner cannot be taken now, nothing starts; OnPinDialog_DeviceStolen calls
            // scanStart again once the device has been taken over.
            if (!mGrabTuner.requestDevice(mDevice)) {
                return;
            }
            // Status becomes Started and mHandler is installed before startAutoscanAsync, so the
            // first callbacks find the fragment ready and scanStop is allowed to act.
            getProxyActivity().keepScreenOn(true, true);
            mGoingBack = false;
            mScanStatus = ScanStatus.scanStatusStarted;
            mDevice.setAutoscanListener(mHandler);
            mScanFoundChannel.startAnimation();
            mProgress.setProgress(0);
            mProgress.setVisibility(View.VISIBLE);
            mScanFoundChannel.setVisibility(View.VISIBLE);
            mCountryBtn.setVisibility(View.GONE);
            mScanCountry.setVisibility(View.GONE);
            mScanBtn.setText(R.string.setting_channel_frag_stop_scan_channel);

            mTvScanChannelHint.setText(R.string.setting_channel_frag_search_channel_hint);
            mTvScanChannelHint.setVisibility(View.VISIBLE);
            mTvScanChannelPercent.setVisibility(View.VISIBLE);
            long scanFrequencies = pglueJNI.new_IntVector__SWIG_0();
            LogUtils.d(LogUtils.TAG, "AutoScanDVBTActivity--scanStart" + " " + "scanFrequencies= " + scanFrequencies);
            pglueJNI.delete_IntVector(scanFrequencies);
            // Starts the scan for the stored country code as DVB-T with two empty IntVector
            // arguments; results come back only through mHandler.
            mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBT, new IntVector(),
                    new IntVector());
        }


        public void scanStop(boolean goingBack) {
            // Has no effect unless a scan is running, so calls from onPause or device removal
            // while idle change nothing.
            if (ScanStatus.scanStatusStarted != mScanStatus) {
                return;
            }
            // If button isn't pressed to go back, disable button
            if (!goingBack) mScanBtn.setVisibility(View.INVISIBLE);
            // A manual stop keeps mGoingBack false so OnAutoscanFinished restores the button
            // hidden above and updates the progress text.
            mGoingBack = goingBack;
            mScanStatus = ScanStatus.scanStatusInit;
            mScanBtn.setText(getString(R.string.scan_button_scan_all));

            // Reset UI
            mTvScanChannelHint.setVisibility(View.INVISIBLE);
            mTvScanChannelPercent.setVisibility(View.INVISIBLE);
            // The scan is not halted here directly; ShouldAbortAutoscan now returns true and the
            // device's finish callback completes the teardown.
            mCancelled = true;
        }

        private void showPageLiveTV() {
            scanStop(true);
            // Clears the back stack so going back from live TV does not reopen this scan screen.
            ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMainActivity.class);
        }

        /**
         * 更新频道百分比
         *
         * @param channelNumber 频道数目
         */
        private void updateProgressNumberText(int channelNumber) {
            String progressText;
            // Exactly one channel picks the success_2 string and every other count, zero included,
            // picks success_3; e.g. 1 formats success_2 with 1, while 0 or 7 use success_3.
            if (1 == channelNumber) {
                progressText = String.format(getProxyActivity().getString(R.string
                        .first_run_autotune_success_2), channelNumber);
            } else {
                progressText = String.format(getProxyActivity().getString(R.string
                        .first_run_autotune_success_3), channelNumber);
            }
            mProgress.setProgressTextCustomString(progressText);
        }


//***********************************************************************
//*  Scan Country
//*********************************************************************** 

        private void setupCountryList() {
            // Built once per fragment: the DetectSPI feature offers only MX, the AppIsForATSCMH
            // build only US, and otherwise the Countries(true) constructor supplies the list.
            if (mCountries == null) {
                if (Feature.Device.DetectSPI) {
                    mCountries = new Countries(false);
                    mCountries.addCountry("MX", R.drawable.country_mx, R.drawable.display_country_mx);
                } else if (Feature.Debug.AppIsForATSCMH) {
                    mCountries = new Countries(false);
                    mCountries.addCountry("US", R.drawable.country_us, R.drawable.display_country_us);
                } else {
                    mCountries = new Countries(true);
                }
            }
            // The stored country code is looked up on every call, so after the country callback
            // saves a new code the button and flag image show it.
            Countries.Country country = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());
            boolean isATSC = false;
            String tunerTypes = DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice);
            if (tunerTypes.equals("ATSC")) {
                isATSC = true;
            }
            LogUtils.d(LogUtils.TAG, "AutoScanDVBTActivity--country = " + country.getName());
            updateCountryButton(country);
        }

        private void updateCountryButton(Countries.Country country) {
            mCountryBtn.setText(country.getName());
            Glide.with(this)
                    .load(country.getDisplayImageId())
                    .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                    .into(mScanCountry);
        }

        protected void showCountryPopup() {
            // This fragment is the popup's callback, but its onPopupDismiss is empty; saving the
            // country is done by the AUTO_SCAN_COUNTRY callback registered in onInitData.
            SettingScanChannelCountryPopup window = new SettingScanChannelCountryPopup(getActivity(), mCountries);
            window.setCallback(this);
            window.showPopupWindow();
        }

        @Override
        public void onPopupDismiss(int propertyId, Integer position) {
        }


//***********************************************************************
//*  EyeTV DeviceListener
//*********************************************************************** 

        @Override
        public void OnPinDialog_BeforeShow() {
        }

        @Override
        public void OnPinDialog_DeviceStolen() {
            // Retries after the tuner has been taken over; scanStart calls requestDevice again
            // before scanning.
            scanStart();
        }


//***********************************************************************
//*  EyeTV Device Autoscan Listener
//*********************************************************************** 

        /**
         * 清零
         */
        @Override
        public void OnAutoscanStarted() {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanStarted--");
            // Resets the running count so a rescan starts from zero found channels.
            channelFoundSize = 0;
        }

        @Override
        public void OnAutoscanFinished(Channel[] channelList) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanFinished--");
            // mCancelled is copied before clearing so the branches below still know whether
            // scanStop aborted this scan.
            boolean cancelled = mCancelled;
            mCancelled = false;
            // Detaches the handler, so no further autoscan callbacks reach this fragment until
            // scanStart installs it again.
            mDevice.setAutoscanListener(null);
            mScanFoundChannel.stopAnimation();
            // After onPause or device removal the views are left alone and keep-screen-on is not
            // released here.
            if (!mGoingBack) {
                mProgress.setProgress(mProgress.getMax());

                if (!cancelled) {
                    Log.i("AutoScanDVBTActivity", String.format("OnAutoscanFinished--- mCancelled " + mCancelled));
                    ChannelList list = new ChannelList();
                    for (Channel channel : channelList) {
                        list.addChannel(channel);
                    }
                    list.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
                    // Every stored channel list is cleared and only slot 0 receives the scan
                    // result; settings are then saved and Globals reloads from them so the app
                    // sees the new list.
                    for (int i = 0; i < Settings.Channels.ChannelList.length; i++) {
                        Settings.Channels.ChannelList[i].setValue(null);
                    }
                    Settings.Channels.ChannelList[0].setValue(list); // List 0 is what we want
                    Settings.Channels.save();
                    // Reload the saved channel list
                    Globals.loadChannelListFromSettings();
                    // The final count comes from the saved list, not channelFoundSize, e.g. 12
                    // channels formats the success_3 text with 12.
                    updateProgressNumberText(list.getCount());
                    // An empty result moves to NoChannels so the next click rescans instead of
                    // opening live TV.
                    if (list.getCount() > 0) {
                        mScanBtn.setText(getString(R.string.autoscan_done_button));
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusChannelFound;
                    } else {
                        mScanBtn.setText(getString(R.string.autotune_rescan));
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusNoChannels;
                    }
                } else {
                    // An aborted scan saves nothing and keeps the existing channel lists; the bar
                    // shows the explanation text with the app name.
                    mProgress.setProgressTextCustomString(String.format(getString(R.string.autotune_explanation_before), getString(R.string.app_name)));
                }
                // Restores the button hidden by a manual scanStop(false).
                mScanBtn.setVisibility(View.VISIBLE);
                mCancelled = false;
                //这里是结束搜索之后，此次搜索全部频道结束
                ((EyeTVActivity) getActivity()).keepScreenOn(false, true);
            }

        }

        /**
         * 更新频道占比
         */
        @Override
        public void OnAutoscanProgress(int current, int total) {

            LogUtils.d("AutoScanDVBTActivity--OnAutoscanProgress-- " + "part = " + current + "\n" + "--total = " + total);
            // Integer percent truncated toward zero, e.g. current 7 of total 20 gives 700 / 20 =
            // 35; both bars receive the same value.
            int percent = (current * 100) / total;
            mProgress.setProgress(percent);
            updateProgressNumberText(channelFoundSize);
            mTvScanChannelPercent.setProgress(percent);

        }

        @Override
        public void OnAutoscanFoundChannels(String[] channelNames) {
            // Each batch replaces the fading text items while channelFoundSize adds the batch
            // length, e.g. batches of 3 and 2 names give a count of 5.
            mScanFoundChannel.setTextItems(channelNames);
            channelFoundSize += channelNames.length;
            for (int i = 0, n = channelNames.length; i < n; i++) {
                LogUtils.d("AutoScanDVBTActivity--OnAutoscanFoundChannels--" + "channelName = " + channelNames[i]);
            }
        }

        @Override
        public void OnAutoscanError(int err_code) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanError--" + "err_code = " + err_code);

            // Errors after a user stop are only logged, not shown.
            if (!mCancelled) {
                CharSequence text = String.format("Autoscan Error: %d", err_code);
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public boolean ShouldAbortAutoscan() {
            // Reached through ScanCallbackHandler.ShouldAbortAutoscan; turns true once scanStop
            // runs during a scan.
            return mCancelled;
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean blnRemoved) {
            // Only an actual removal ends the screen; false is ignored.
            if (!blnRemoved) {
                return;
            }
            //Finish for device remove
            scanStop(true);
            // Finishes after scanStop(true) has flagged the scan to abort, so its finish callback
            // leaves the views alone.
            getProxyActivity().finish();
        }
    }
}
