/*
 * Runs a satellite channel scan that covers each enabled DiSEqC position in turn, then saves the
 * resulting channel lists. The activity only creates the fragment, and the fragment holds all the
 * logic. scanStart queues one CommandScan for each qualifying position and runs the first. Device
 * callbacks reach a ScanCallbackHandler, which forwards them as messages to the fragment.
 * OnAutoscanFinished stores the channels for mCurrentDiseqcPos, runs the next queued command, and
 * after the last one writes every list to Settings and reloads Globals. onInitData must run before
 * scanStart, because it creates mHandler, mDevice, mChannels and mSatFrequencies.
 */
package com.evmero.eyetv.factory.presenter.scanchannel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.eChannel_filter_id;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.evmero.eyetv.app.Countries;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.SatelliteFrequencies;
import com.evmero.eyetv.app.base.EyeTVActivity;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.BundleUtils;
import com.evmero.eyetv.utils.CommandUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.FadingTextView;
import com.evmero.eyetv.view.popup.GrabTunerPopup;
import com.evmero.eyetv.view.progressbar.NumberProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Creates the fragment below as the root delegate and hands it the launching intent's extras.
 */
public class AutoScanDVBSActivity extends ProxyActivity {
    private static final String TAG = "AutoScanDVBTActivity";

    @Override
    public ProxyFragment setRootDelegate() {
        Fragment fragment = new Fragment();
        // The extras become the fragment's arguments, which is where onBindView looks for the
        // "isDownload" and "useDiseqPos" entries.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }


    /**
     * Serves as the autoscan listener behind mHandler, the view for AutoScanChannelPresenter, and
     * the tuner popup's listener, which calls scanStart again once a tuner is obtained.
     */
    public static class Fragment extends PresenterFragment<AutoScanChannelContract.Presenter> implements EyeTVDevice.AutoscanListener, AutoScanChannelContract.View, GrabTunerPopup.PinDialogListener {

        private EyeTVDevice mDevice = null;
        private Countries mCountries = null;
        /**
         * Progress is computed on a 0 to 10000 scale and divided by 100 for bars whose max is 100,
         * so 7500 shows as 75.
         */
        private static final int CHANNEL_PROGRESS_MAX = 10000; // 0000-10000, good for 2 digit decimals

        // Control variables
        private ScanCallbackHandler mHandler;
        protected ImageView mScanLogo = null;
        protected ImageView mScanCountry = null;
        private Button mScanBtn = null;
        private Button mCountryBtn = null;
        private TextView mTvScanChannelHint = null;
        private NumberProgressBar mTvScanChannelPercent = null;
        private NumberProgressBar mProgress = null;    // Channel progress / number or channels found
        private FadingTextView mScanFoundChannel = null;

        /**
         * Set by scanStop. ShouldAbortAutoscan returns it, and OnAutoscanFinished drops the
         * channels it receives while it is set. It is cleared at the end of a scan and in resetUI.
         */
        private boolean mCancelled = false;
        /**
         * True when the last stop came from the user; resetUI clears it.
         */
        private boolean mGoingBack = false;
        private SatelliteFrequencies mSatFrequencies;
        /**
         * Holds the commands still to run. Its size at callback time tells OnAutoscanProgress how
         * many positions are already done, and an empty queue marks the current position as the
         * last.
         */
        private Queue<CommandScan> mQueueScan = new LinkedList<>();
        /**
         * One list per DiSEqC slot, indexed 0 to 3. They are filled across all positions of a scan
         * and stored in Settings.Channels.ChannelList at the end.
         */
        private final ChannelList[] mChannels = new ChannelList[4];

        /**
         * Decides what the scan button does and whether scanStop has any effect.
         */
        private enum ScanStatus
        {
            scanStatusInit,
            scanStatusStarted,
            scanStatusChannelFound,
            scanStatusNoChannels
        }
        private ScanStatus mScanStatus = ScanStatus.scanStatusInit;
        protected GrabTunerPopup mGrabTuner = null;
        /**
         * Makes onResume start a scan automatically only the first time it runs.
         */
        private boolean mScannedOnce = false;
        /**
         * When true, each position downloads a channel list by orbital position instead of running
         * a frequency scan, and no tuner is requested.
         */
        private boolean mDownload = false;

        /**
         * Slots whose stored list survives a scan. At the end, each slot marked false is set to
         * null before scanned slots are written.
         */
        private boolean[] mUseDiseqPos = new boolean[4];
        /**
         * Number of positions queued by scanStart; it is the divisor for per-position progress.
         */
        private int mNumDiseqcPos = 0;
        /**
         * Slot whose scan is running, or -1 when none is. OnAutoscanFinished treats any value
         * outside 0 to 3 as a cancel.
         */
        private int mCurrentDiseqcPos = -1;
        /**
         * Running count of channel names reported for the current position; OnAutoscanStarted
         * resets it.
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
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
            // Both values are read through BundleUtils with the saved state and this fragment.
            // mUseDiseqPos is replaced wholesale by the stored array.
            mDownload = BundleUtils.getBoolean(savedInstanceState, this, "isDownload", false);
            mUseDiseqPos = BundleUtils.getBooleanArray(savedInstanceState, this, "useDiseqPos");
            mScanLogo = (ImageView) view.findViewById(R.id.img_setting_scan_channel_logo);
            mTvScanChannelHint = (TextView) view.findViewById(R.id.tv_setting_scan_channel_hint);
            mScanFoundChannel = (FadingTextView) view.findViewById(R.id.tv_setting_scan_channel_found);
            mTvScanChannelPercent = (NumberProgressBar) view.findViewById(R.id.progress_bar_setting_scan_channel_percent);
            // Max 100 matches the progress value divided by 100 in OnAutoscanProgress.
            mTvScanChannelPercent.setMax(100);
            mScanCountry = (ImageView) view.findViewById(R.id.img_country_icn);
            // Satellite override default country!
            mScanCountry.setVisibility(View.GONE);
            mProgress = (NumberProgressBar) view.findViewById(R.id.progress_bar_setting_scan_channel);
            // Lets updateProgressNumberText supply the bar's text through
            // setProgressTextCustomString.
            mProgress.setProgressTextCustom(true);
            mProgress.setMax(100);
            mScanBtn = (Button) view.findViewById(R.id.btn_setting_scan_channel);
            // Satellite hide country button!
            mCountryBtn = (Button) view.findViewById(R.id.btn_setting_country);
            mCountryBtn.setVisibility(View.GONE);
            mScanBtn.setText(R.string.setting_channel_frag_start_scan_channel);
            mScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While scanning or after channels were found, the button leaves for live TV.
                    // In the no-channels state a click starts a new scan; in the init state it does nothing.
                    switch (mScanStatus) {
                        case scanStatusStarted:
                            showPageLiveTV();
                            break;
                        case scanStatusChannelFound:
                            showPageLiveTV();
                            break;
                        case scanStatusNoChannels:
                            scanStart();
                            break;
                        default:
                            break;
                    }
                }
            });

            // UI
            resetUI();
        }

        @Override
        public void onInitData() {
            // Loads the main logo into the header image.
            Glide.with(this).load(ContextCompat.getDrawable(getProxyActivity(), R.drawable.logo_main)).apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(mScanLogo);

            // A no-argument Handler binds to the looper of the thread that creates it, so
            // forwarded callbacks run on that thread.
            mHandler = new ScanCallbackHandler(this);
            mDevice = Globals.getCurrentDevice();
            LogUtils.d(LogUtils.TAG, "onInitData--current device : " + Globals.getCurrentDevice());
            // Four lists, one for each slot index that OnAutoscanFinished and the Settings arrays
            // use.
            for (int iChannel = 0; iChannel < 4; iChannel++) {
                mChannels[iChannel] = new ChannelList();
            }

            // Fill in data for satellite scan
            mSatFrequencies = new SatelliteFrequencies();
        }

        /**
         * Restores the idle button and hides the bars only after a cancel. It always turns off
         * keep-screen-on.
         */
        private void resetUI() {
            if (mCancelled) {
                mCancelled = false;
                mGoingBack = false;
                mScanStatus = ScanStatus.scanStatusInit;
                // UI
                mProgress.setVisibility(View.INVISIBLE);
                mTvScanChannelPercent.setVisibility(View.INVISIBLE);
                mScanBtn.setText(getString(R.string.scan_button_scan_all));
                mScanBtn.setVisibility(View.VISIBLE);
                mCountryBtn.setVisibility(View.GONE);
            }

            getProxyActivity().keepScreenOn(false, true);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Later resumes, such as after onPause has stopped the scan, do not restart it.
            if (!mScannedOnce) {
                mScannedOnce = true;
                resetUI();
                scanStart();
            }
        }

        @Override
        public void onPause() {
            // stop the scan on Pause
            scanStop(true);
            // hide the tuner popup if present
            if (mGrabTuner != null) {
                mGrabTuner.hidePinDialog();
            }
            super.onPause();
        }

        /**
         * Starts a full scan of all enabled positions. For a non-download scan it first needs the
         * tuner from GrabTunerPopup.
         */
        protected void scanStart() {
            if (mDevice == null)
                return;
            // If requestDevice fails, the method returns here. OnPinDialog_DeviceStolen calls
            // scanStart again once the tuner is taken.
            if (!mDownload) {
                if (mGrabTuner == null)
                    mGrabTuner = new GrabTunerPopup(getActivity(), this, mDevice);
                // request a Tuner
                if (!mGrabTuner.requestDevice(mDevice))
                    return;
            }
            final EyeTVActivity activity = (EyeTVActivity) getActivity();
            // The screen stays on until the scan finishes or resetUI runs.
            activity.keepScreenOn(true, true);

            // UI
            mScanStatus = ScanStatus.scanStatusStarted;
            // The button reads cancel while the status is started, but a click goes to
            // showPageLiveTV, which stops the scan and leaves.
            mScanBtn.setText(getString(android.R.string.cancel));

            // The device reports to the handler, not to the fragment directly, so callbacks from
            // any thread arrive as messages.
            mDevice.setAutoscanListener(mHandler);

            String diseqc = SatelliteFrequencies.getDiseqcSettings();
            // The DiSEqC settings are pushed to the device before any command runs.
            mDevice.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyDiseqC, diseqc);

            // Init animation
            mScanFoundChannel.startAnimation();
            mProgress.setProgress(0);
            mProgress.setVisibility(View.VISIBLE);

            // Queue one scan command per enabled satellite position
            mNumDiseqcPos = 0;
            // A slot qualifies only if its orbital value is above zero and scanning is enabled for
            // it. With two positions where only slot 0 qualifies, one command is queued and
            // mNumDiseqcPos becomes 1.
            for (int diseqcPosNr=0; diseqcPosNr<Settings.Global.DiseqcPositions.getValue(); diseqcPosNr++) {
                if (Settings.Global.SatellitePositions.getValue(diseqcPosNr)>0 && Settings.Global.ScanSatellites.getValue(diseqcPosNr)) {
                    CommandScan cmd = new CommandScan(mDevice, mSatFrequencies, diseqcPosNr, mDownload);
                    mQueueScan.add(cmd);
                    mNumDiseqcPos += 1;
                }
            }
            // Only the first command runs here; OnAutoscanFinished runs each of the others when
            // the previous one ends.
            CommandScan command = mQueueScan.poll();
            if (command!=null) {
                // Set before execute so the finish callback files the results under the right
                // slot.
                mCurrentDiseqcPos = command.diseqcPosNr();
                SatelliteFrequencies.Satellite sat = getSatelliteForDiseqcPos(mCurrentDiseqcPos);
                String strScanning = String.format(getString(R.string.autotune_progress_satellite), sat.getFullName());
                if (mDownload) {
                    strScanning = String.format(getString(R.string.sat_autoscan_progress_download), sat.getFullName());
                }
                command.execute();
            }


        }

        /**
         * Reads the orbital position stored for the slot and looks up the matching satellite.
         */
        private SatelliteFrequencies.Satellite getSatelliteForDiseqcPos(int diseqcPos) {
            int orbitalPos = Settings.Global.SatellitePositions.getValue(diseqcPos);
            return mSatFrequencies.getSatelliteForOrbitalPos(orbitalPos);
        }


        /**
         * Has an effect only while a scan is started, so a second call, such as onPause after
         * showPageLiveTV, returns at once.
         */
        public void scanStop(boolean userCancelled) {
            if (ScanStatus.scanStatusStarted != mScanStatus)
                return ;
            if (!userCancelled) {
                // if it is an automatically scan stop and not btn clicked, hide the scan button
                mScanBtn.setVisibility(View.INVISIBLE);
            }
            // Stopping only flags the scan. The device learns of it through ShouldAbortAutoscan,
            // and cleanup happens in OnAutoscanFinished.
            mGoingBack = userCancelled;

            // UI
            mScanStatus = ScanStatus.scanStatusInit;
            mScanBtn.setText(getString(R.string.scan_button_scan_all));
            mTvScanChannelHint.setVisibility(View.INVISIBLE);
            mTvScanChannelPercent.setVisibility(View.INVISIBLE);

            // Set cancelled status for the next autoscan callback
            mCancelled = true;
        }

        private void showPageLiveTV() {
            // stop the scan before show live tv
            scanStop(true);
            // Opens the main activity with the back stack cleared, so Back does not return to the
            // scan.
            ActivityUtils.startActivityAndClearBackstack(getActivity(),EyeTVMainActivity.class);
        }


        //---------- progress handling
        private void updateProgressNumberText(int numberOfChannels) {
            String strProgressText = "";
            // A count of exactly 1 uses the singular string; 0 and larger counts use the plural
            // one.
            if (1 == numberOfChannels)
                strProgressText = String.format(getProxyActivity().getString(R.string.first_run_autotune_success_2), numberOfChannels);
            else
                strProgressText = String.format(getProxyActivity().getString(R.string.first_run_autotune_success_3), numberOfChannels);
            mProgress.setProgressTextCustomString(strProgressText);
        }


        @Override
        public void OnPinDialog_BeforeShow() {
        }

        @Override
        public void OnPinDialog_DeviceStolen() {
            // tuner acquired, start the scan
            scanStart();
        }


        //------------ autoscan ---------------------------
        @Override
        public void OnAutoscanStarted() {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanStarted--");
            // Each position's scan starts counting found names from zero.
            channelFoundSize = 0;
        }

        @Override
        public void OnAutoscanFinished(Channel[] channels) {
            // An empty queue means the position that just ended was the last.
            boolean scanFinished = (mQueueScan.size()==0);
            // A slot index of -1, or one past 3, cannot index mChannels, so the whole scan is
            // treated as cancelled.
            if (mCurrentDiseqcPos<0 || mCurrentDiseqcPos+1>4) {
                mCancelled = true;
                scanFinished = true;
            }

            if (scanFinished) {
                // The listener is detached so that no further device callbacks reach the fragment.
                mDevice.setAutoscanListener(null);
                // Set progress to finished
                mScanFoundChannel.stopAnimation();
                mProgress.setProgress(mProgress.getMax());
            }

            if (!mCancelled) {
                for (int iChannel = 0; iChannel < channels.length; iChannel++) {
                    // Results go into the list for the slot that was set when its command was
                    // executed.
                    mChannels[mCurrentDiseqcPos].addChannel(channels[iChannel]);
                }
            } else {
                // After a cancel, the remaining positions are dropped and the scan ends.
                mQueueScan.clear();
                scanFinished = true;
            }

            if (!scanFinished) {
                // In download mode the finished position is shown as complete. With 3 positions
                // and 2 still queued, that gives 3333 out of 10000, or 33%.
                if (mDownload)
                    OnAutoscanProgress(100, 100);
                // Runs the next position; mCurrentDiseqcPos is updated first, as in scanStart.
                CommandScan command = mQueueScan.poll();
                if (command!=null) {
                    mCurrentDiseqcPos = command.diseqcPosNr();
                    SatelliteFrequencies.Satellite sat = getSatelliteForDiseqcPos(mCurrentDiseqcPos);
                    String strScanning = String.format(getString(R.string.autotune_progress_satellite), sat.getFullName());
                    if (mDownload) {
                        strScanning = String.format(getString(R.string.sat_autoscan_progress_download), sat.getFullName());
                    }
                    command.execute();
                }
                else {
                    scanFinished = true;
                }
            }

            // Persists results only when the scan was not cancelled; the UI reset below happens
            // either way.
            if (scanFinished) {
                if (!mCancelled) {
                    int numChannels = 0;

                    for (int iDiseqcPos=0; iDiseqcPos<4; iDiseqcPos++) {
                        // Slots not marked in mUseDiseqPos lose their stored list.
                        if (!mUseDiseqPos[iDiseqcPos])
                            Settings.Channels.ChannelList[iDiseqcPos].setValue(null);

                        // Each scanned slot gets its broadcaster icons, caption, orbital position
                        // and scan index, and its count is added to the total.
                        if (Settings.Global.ScanSatellites.getValue(iDiseqcPos)) {
                            mChannels[iDiseqcPos].updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());
                            SatelliteFrequencies.Satellite sat  = getSatelliteForDiseqcPos(iDiseqcPos);
                            if(sat != null) {
                                mChannels[iDiseqcPos].setCaption(sat.getFullName());
                                mChannels[iDiseqcPos].setOrbitalPosition(sat.getOrbitalPosition());
                                mChannels[iDiseqcPos].setScanIndex(iDiseqcPos);
                            }
                            Settings.Channels.ChannelList[iDiseqcPos].setValue(mChannels[iDiseqcPos]);
                            // The total across all slots decides between the done state and the
                            // rescan state.
                            numChannels += mChannels[iDiseqcPos].getCount();
                        }

                    }

                    // Persist the channel lists
                    Settings.Channels.save();

                    // We refresh channels inmemory as well.
                    Globals.loadChannelListFromSettings();

                    // if found any number of channel or not
                    if (numChannels > 0) {
                        // update the Scan button text to "DONE"
                        mScanBtn.setText(getString(R.string.autoscan_done_button));
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusChannelFound;

                    } else {
                        // update the Scan button text to "Rescan"
                        mScanBtn.setText(getString(R.string.autotune_rescan));
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusNoChannels;
                    }
                }

                // The hide, cancel reset and screen release run after every finished scan,
                // including a cancelled one.
                mProgress.setVisibility(View.INVISIBLE);

                // Reset for the next time the user starts autoscan
                mCancelled = false;
                // Back to no slot in flight, so a callback arriving without a new scanStart is
                // caught by the range check.
                mCurrentDiseqcPos = -1;

                // The fragment may already be detached when the message arrives, in which case
                // getActivity returns null.
                EyeTVActivity activity = (EyeTVActivity) getActivity();
                if (activity != null)
                    activity.keepScreenOn(false, true);
            }
        }

        @Override
        public void OnAutoscanProgress(int current, int overall) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanProgress-- part = " + current + "\n--" + "total = " + overall);
            // Each position owns an equal share of the 0 to 10000 scale. With 2 positions and the
            // second running (queue empty), ref is 5000 and sat is (2-1)*5000 = 5000; current 50
            // of overall 100 adds 2500, giving 7500.
            int ref_progress = CHANNEL_PROGRESS_MAX/mNumDiseqcPos
                    , sat_progress = ((mNumDiseqcPos-(mQueueScan.size()+1))*ref_progress)
                    , orig_progress = (current*ref_progress)/overall;
            int progress = sat_progress+orig_progress;
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanProgress-- progress = " + progress);
            // Both bars get the same 0 to 100 value.
            mTvScanChannelPercent.setProgress(progress / 100);
            mProgress.setProgress(progress / 100);
            // The label shows the names counted so far for the current position.
            updateProgressNumberText(channelFoundSize);
        }

        @Override
        public void OnAutoscanFoundChannels(String[] channel_name) {
            mScanFoundChannel.setTextItems(channel_name);
            // The count grows by each batch's size and is shown at the next progress callback.
            channelFoundSize += channel_name.length;
            for (String channelName : channel_name) {
                LogUtils.d("AutoScanDVBTActivity--OnAutoscanFoundChannels--channelName = " + channelName);
            }
        }

        @Override
        public void OnAutoscanError(int err_code) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanError--err_code = " + err_code);
            // No error toast is shown once the scan has been cancelled.
            if (!mCancelled)
                Toast.makeText(getActivity(), String.format("Autoscan Error: %d", err_code), Toast.LENGTH_LONG).show();
        }

        @Override
        public boolean ShouldAbortAutoscan() {
            // Returns true once scanStop has run, until the scan finishes or resetUI clears the
            // flag.
            return mCancelled;
        }

        @Override
        public void onEyeTVDeviceRemoved(boolean eyetvDeviceRemoved) {
            // Reacts only to an actual removal: it stops the scan and closes the activity.
            if (!eyetvDeviceRemoved)
                return;
            scanStop(true);
            getProxyActivity().finish();
        }




        /**
         * One queued unit of work that scans or downloads the channels for a single DiSEqC slot.
         */
        public static class CommandScan implements CommandUtils.Command {
            private EyeTVDevice mDevice;
            private SatelliteFrequencies mSatFrequencies;
            private int mDiseqcPos;
            private boolean mDownload;
            private int mOrbitalPosition;

            public CommandScan(EyeTVDevice device, SatelliteFrequencies satFrequencies,int diseqcPos,boolean download) {
                mDevice = device;
                mDiseqcPos = diseqcPos;
                mSatFrequencies = satFrequencies;
                mDownload = download;
                // The orbital position is read from Settings when the command is created, not when
                // it runs.
                mOrbitalPosition = Settings.Global.SatellitePositions.getValue(mDiseqcPos);
            }

            public int diseqcPosNr() {
                return mDiseqcPos;
            }
            public boolean isDownload() {
                return mDownload;
            }


            @Override
            public void execute() {

                // The filter stays empty unless the device passes the EyeTVDeviceSATIP check. In
                // that case it holds the H.264 HD filter id, then 1 when transcoding is off and 0
                // when it is on.
                IntVector propertyFilter = new IntVector();
                if(EyeTVDeviceSATIP.isBritevanNetstream4Sat(mDevice)){
                    propertyFilter.add(eChannel_filter_id.kChannel_filter_hd_h264.swigValue());
                    propertyFilter.add(!Feature.Tombea.EnableTranscoding?1:0);
                }
                if (mDownload) {
                    // The download runs on an io thread. Its Boolean result and any error come
                    // back on the main thread, and neither is used here.
                    Observable.just(mOrbitalPosition)
                            .map(new Function<Integer, Boolean>() {
                                @Override
                                public Boolean apply(Integer integer) throws Exception {
                                    return mDevice.downloadChannelList(integer,Settings.Global.LastSelectedCountry.getValue(),propertyFilter);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean result) throws Exception {
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    }
                            );
                }
                else {
                    // The scan list for this slot comes from SatelliteFrequencies, and the scan
                    // runs as a DVB-S autoscan with the last selected country.
                    IntVector sat = mSatFrequencies.getScanList(mDiseqcPos);
                    mDevice.startAutoscanAsync(Settings.Global.LastSelectedCountry.getValue(), tCESystemType.kCESystemType_DVBS,sat, propertyFilter);
                }
            }
        }



        /**
         * Turns device callbacks into messages and replays them on the handler's thread to the
         * parent listener.
         */
        public static class ScanCallbackHandler extends Handler implements EyeTVDevice.AutoscanListener {
            /**
             * Message codes are consecutive values starting at 259, one for each callback type.
             */
            private static final int MSG_AUTOSCAN_STARTED = 259;
            private static final int MSG_AUTOSCAN_FINISHED = MSG_AUTOSCAN_STARTED + 1;
            private static final int MSG_AUTOSCAN_PROGRESS = MSG_AUTOSCAN_FINISHED + 1;
            private static final int MSG_AUTOSCAN_FOUND_CHANNELS = MSG_AUTOSCAN_PROGRESS + 1;
            private static final int MSG_AUTOSCAN_ERROR = MSG_AUTOSCAN_FOUND_CHANNELS + 1;
            protected EyeTVDevice.AutoscanListener mParent;

            public ScanCallbackHandler(EyeTVDevice.AutoscanListener parent) {
                mParent = parent;
            }

            @Override
            public void handleMessage(Message msg) {
                // Messages that arrive with no parent are dropped.
                if (mParent == null)
                    return;
                // This code executes in UI thread!
                switch (msg.what) {
                    case MSG_AUTOSCAN_STARTED:
                        mParent.OnAutoscanStarted();
                        break;
                    case MSG_AUTOSCAN_FINISHED:
                        mParent.OnAutoscanFinished((Channel[]) msg.obj);
                        break;
                    case MSG_AUTOSCAN_PROGRESS:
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
                // Each listener method only posts a message, so the device's calling thread never
                // touches the UI.
                sendMessage(obtainMessage(MSG_AUTOSCAN_STARTED));
            }

            @Override
            public void OnAutoscanFinished(Channel[] channels) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FINISHED, channels));
            }

            @Override
            public void OnAutoscanProgress(int current, int overall) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_PROGRESS, current, overall));
            }

            @Override
            public void OnAutoscanFoundChannels(String[] channel_name) {
                sendMessage(obtainMessage(MSG_AUTOSCAN_FOUND_CHANNELS, channel_name));
            }

            @Override
            public void OnAutoscanError(int err_code) {
                // Only arg1 carries the error code; arg2 is always 0.
                sendMessage(obtainMessage(MSG_AUTOSCAN_ERROR, err_code, 0));
            }

            @Override
            public boolean ShouldAbortAutoscan() {
                // With no parent to ask, the scan is told to abort.
                if (mParent == null)
                    return true;
                return mParent.ShouldAbortAutoscan();
            }
        }

    }
}
