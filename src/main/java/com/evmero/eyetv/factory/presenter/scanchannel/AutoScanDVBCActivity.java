/*
 * Runs a DVB-C cable channel auto-scan screen: the user picks a country, starts a scan on the
 * current device, watches its progress, and then either goes to live TV or scans again. The
 * Activity only supplies the nested Fragment, which holds all the logic. Starting a scan fetches
 * cable frequencies asynchronously before calling startAutoscanAsync on the device. Device
 * callbacks go to ScanCallbackHandler, which reposts them as Messages so the Fragment's listener
 * methods run on the handler's looper thread. The ScanStatus value and the mCancelled and
 * mGoingBack flags are shared by the button handler, scanStop and OnAutoscanFinished, and together
 * decide what the screen shows when a scan ends.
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
import com.britevan.eyetv.portablelib.swig.eChannel_filter_id;
import com.britevan.eyetv.portablelib.swig.pglue;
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
import com.evmero.eyetv.devices.EyeTVDeviceSATIP;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.ui.activity.EyeTVMainActivity;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.CableFrequencies;
import com.evmero.eyetv.utils.DeviceUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.view.FadingTextView;
import com.evmero.eyetv.view.popup.GrabTunerPopup;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.PopupDismissType;
import com.evmero.eyetv.view.popup.SettingScanChannelCountryPopup;
import com.evmero.eyetv.view.progressbar.NumberProgressBar;

public class AutoScanDVBCActivity extends ProxyActivity {

    private static final String TAG = "AutoScanDVBTActivity";


    @Override
    public ProxyFragment setRootDelegate() {
        // The returned Fragment is the delegate that owns the screen's views and scan state.
        return new Fragment();
    }

    /**
     * Acts as the device's autoscan listener, though only through mHandler, as well as the
     * contract view, the popup dismiss callback and the tuner PIN dialog listener.
     */
    public static class Fragment extends PresenterFragment<AutoScanChannelContract.Presenter> implements EyeTVDevice.AutoscanListener, AutoScanChannelContract.View, PopupWindowCallback<Object>, GrabTunerPopup.PinDialogListener {

        private EyeTVDevice mDevice = null;
        private Countries mCountries = null;

        protected ImageView mScanLogo = null;
        protected ImageView mScanCountry = null;
        private Button mScanBtn = null;
        private Button mCountryBtn = null;
        private TextView mTvScanChannelHint = null;
        private NumberProgressBar mTvScanChannelPercent = null;

        private NumberProgressBar mProgress = null;
        private FadingTextView mScanFoundChannel = null;

        /**
         * Set by scanStop. ShouldAbortAutoscan reports it to the device so the running scan stops,
         * and OnAutoscanFinished reads it to decide whether to save the results.
         */
        private boolean mCancelled = false;
        /**
         * When true, OnAutoscanFinished skips all UI work because the screen is being left, as
         * from onPause, showPageLiveTV or device removal.
         */
        private boolean mGoingBack = false;
        private boolean mScanStarted = false;
        /**
         * Decides what a click on the single scan button does: stop, start, or open live TV.
         */
        private ScanStatus mScanStatus = ScanStatus.scanStatusInit;
        /**
         * Created lazily in scanStart and reused for later scans; it has to grant the device
         * before a scan starts.
         */
        protected GrabTunerPopup mGrabTuner = null;

        private CableFrequencies mCableFrequencies;
        /**
         * Receives device callbacks and forwards them to this Fragment through Messages.
         */
        private ScanCallbackHandler mHandler;

        /**
         * Running total of channel names reported during the current scan. It is reset in
         * OnAutoscanStarted and shown while progress updates arrive.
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
            //title and logo
            mScanLogo = (ImageView)rootView.findViewById(R.id.img_setting_scan_channel_logo);
            mTvScanChannelHint = (TextView)rootView.findViewById(R.id.tv_setting_scan_channel_hint);
            mScanFoundChannel = (FadingTextView)rootView.findViewById(R.id.tv_setting_scan_channel_found);
            mTvScanChannelPercent = (NumberProgressBar)rootView.findViewById(R.id.progress_bar_setting_scan_channel_percent);
            mScanCountry = (ImageView)rootView.findViewById(R.id.img_country_icn);
            mTvScanChannelHint.setText("Select your country");

            //scanning progress bar
            mProgress = (NumberProgressBar)rootView.findViewById(R.id.progress_bar_setting_scan_channel);
            // Custom text mode is switched on because updateProgressNumberText and
            // OnAutoscanFinished later put their own strings on this bar.
            mProgress.setProgressTextCustom(true);

            //action buttons
            mScanBtn = (Button)rootView.findViewById(R.id.btn_setting_scan_channel);
            mCountryBtn = (Button)rootView.findViewById(R.id.btn_setting_country);
            mCountryBtn.requestFocus();

            mScanBtn.setText(R.string.setting_channel_frag_start_scan_channel);
            mScanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same button changes role with the scan status, and its label is updated
                    // to match in scanStart, scanStop and OnAutoscanFinished. A status of
                    // NoChannels lets a click start a rescan.
                    switch(mScanStatus) {
                        case scanStatusStarted:
                            scanStop(false);
                            break;
                        case scanStatusInit:
                        case scanStatusNoChannels:
                            scanStart();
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

            // setup the list of countries
            setupCountryList();

            // On first bind mCancelled is false, so this only clears the keep-screen-on request.
            resetUI();
        }

        @Override
        public void onInitData() {

            //init data
            mCableFrequencies = new CableFrequencies();
            // A Handler built with no Looper argument binds to the looper of the calling thread,
            // so forwarded device callbacks run on that thread.
            mHandler = new ScanCallbackHandler(this);
            // This may be null here; scanStart fetches the current device again before using it.
            mDevice = Globals.getCurrentDevice();

            Glide.with(this).load(ContextCompat.getDrawable(getProxyActivity(), R.drawable.logo_main))
                    .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                    .into(mScanLogo);

            LogUtils.d(LogUtils.TAG,"onInitData--current device : " + Globals.getCurrentDevice());

            // The country popup reports its selection as an index into mCountries. The index is
            // turned into a country whose code is saved, the button is refreshed, and the code is
            // passed to the device only if willRebootForCountryCode returns a nonzero value. With
            // no device the code is only saved.
            CallbackManager.getInstance().addCallback(CallbackType.AUTO_SCAN_COUNTRY, new IGlobalCallback<Integer>() {
                @Override
                public void executeCallback(@Nullable Integer args) {
                    Countries.Country country = mCountries.getCountry(args);

                    // store the country code in settings
                    Settings.Global.LastSelectedCountry.setValue(country.getCountryCode());

                    // update the UI
                    setupCountryList();

                    // set the country in the device
                    if (mDevice != null) {
                        String value = Settings.Global.LastSelectedCountry.getValue();

                        if (mDevice.willRebootForCountryCode(value) != 0) {
                            // device rebooting for country code
                            Log.d(TAG, "Device will reboot for Country '" + value + "'");

                            mDevice.setPropertyStringValue( pglue.kCEGenericDevicePropertyActivateCountryCode, value);
                        }
                    }
                }
            });
        }

        /**
         * Restores the idle layout only after a cancelled scan, clearing both flags and the
         * status. In every case it drops the keep-screen-on request.
         */
        private void resetUI() {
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
            // in case we are still scanning for channels kill it now
            scanStop(true);

            // hide the pin dialog
            if( mGrabTuner != null ) {
                mGrabTuner.hidePinDialog();
            }

            super.onPause();
        }

        /**
         * Builds the channel filters as id/value pairs and starts a DVB-C autoscan for the saved
         * country. For a Netstream 4Sat device the vector holds the HD h264 filter id followed by
         * 0 when transcoding is enabled, otherwise 1. For any other device it stays empty. Results
         * arrive through the listener that scanStart registered beforehand. This is called from
         * the frequency callback and from onPopupDismiss.
         */
        protected void scanStartInternal(IntVector frequencies) {


            IntVector channelFilters = new IntVector();

            //	Netstream 4Sat devices get an HD channel filter
            if ( true == EyeTVDeviceSATIP.isBritevanNetstream4Sat(mDevice)) {
                // HD h264 filter
                channelFilters.add(eChannel_filter_id.kChannel_filter_hd_h264.swigValue());
                // filter value depends on whether transcoding is enabled
                channelFilters.add(Feature.Tombea.EnableTranscoding ? 0 : 1);
            }

            mDevice.startAutoscanAsync(
                    Settings.Global.LastSelectedCountry.getValue(),
                    tCESystemType.kCESystemType_DVBC,
                    frequencies,
                    channelFilters
            );
        }

        /**
         * Returns without touching the UI if there is no current device or if the tuner request
         * fails. Otherwise it marks the scan as started, registers mHandler, switches the screen
         * to scanning mode, and fetches the frequency list, which leads on to scanStartInternal.
         */
        protected void scanStart() {
            mDevice = Globals.getCurrentDevice();
            if(mDevice == null) {
                return;
            }
            LogUtils.d(LogUtils.TAG, "--scanStart--");

            if( mGrabTuner == null ) {
                mGrabTuner = new GrabTunerPopup(getActivity(),this, mDevice);
            }
            if( !mGrabTuner.requestDevice(mDevice) ) {
                return;
            }

            // Kept on for the length of the scan; resetUI and OnAutoscanFinished release it.
            getProxyActivity().keepScreenOn(true, true);
            mGoingBack = false;
            mScanStatus = ScanStatus.scanStatusStarted;
            // Must be set before startAutoscanAsync runs in scanStartInternal, or early callbacks
            // would be missed.
            mDevice.setAutoscanListener(mHandler);

            mScanFoundChannel.startAnimation();

            // update the progress bar
            mProgress.setProgress(0);
            mProgress.setVisibility(View.VISIBLE);
            mScanFoundChannel.setVisibility(View.VISIBLE);
            mCountryBtn.setVisibility(View.GONE);
            mScanCountry.setVisibility(View.GONE);

            mScanBtn.setText(R.string.setting_channel_frag_stop_scan_channel);
            mTvScanChannelHint.setText(R.string.setting_channel_frag_search_channel_hint);
            mTvScanChannelHint.setVisibility(View.VISIBLE);
            mTvScanChannelPercent.setVisibility(View.VISIBLE);

            //get frequencies
            mCableFrequencies.getScanList(new CableFrequencies.FrequenciesReceivedListener() {
                @Override
                public void onFrequenciesReceived(IntVector frequencies, boolean useClient) {
                    scanStartInternal(frequencies);
                }

                @Override
                public void onReceivingFrequenciesInProgress(int type) {
                    MessagePopup messagePopup = new MessagePopup(getProxyActivity());
                    messagePopup.setTitle(getString(R.string.autoscan_in_progress));
                    messagePopup.setMessage(getString(R.string.autoscan_start_client_scan));
                    messagePopup.showCancelButton(true);
                    messagePopup.setCallback(Fragment.this);
                    messagePopup.showPopupWindow();
                }

                @Override
                public void onFrequenciesReceivedJSON(String frequencies, boolean useClient){

                }

            });

        }

        /**
         * Only asks for the scan to stop: mCancelled is what ShouldAbortAutoscan reports to the
         * device, and the real cleanup happens in OnAutoscanFinished. Because the status drops to
         * Init at once, a second call does nothing.
         */
        public void scanStop(boolean goingBack) {
            if( ScanStatus.scanStatusStarted != mScanStatus ) {
                return; //	not scanning now
            }

            // we are scanning, otw the scan button should not be visible
            if (!goingBack) {
                // The button stays hidden until OnAutoscanFinished makes it visible again, so the
                // user cannot start a new scan while the old one is winding down.
                mScanBtn.setVisibility(View.INVISIBLE);
            }

            mGoingBack = goingBack;
            mScanStatus = ScanStatus.scanStatusInit;
            mScanBtn.setText(getString(R.string.scan_button_scan_all));
            mTvScanChannelHint.setVisibility(View.INVISIBLE);
            mTvScanChannelPercent.setVisibility(View.INVISIBLE);
            mCancelled = true;
        }


        /**
         * Stopping with goingBack true keeps the finish callback from updating this screen after
         * the main activity has replaced it.
         */
        private void showPageLiveTV()
        {

            scanStop(true);  //	just to be sure
            ActivityUtils.startActivityAndClearBackstack(getActivity(), EyeTVMainActivity.class);
        }

        /**
         * The singular string is used only for exactly one channel, and any other count, 0
         * included, takes the plural form. For example, 3 formats first_run_autotune_success_3
         * with 3.
         */
        private void updateProgressNumberText(int channelsFound) {
            String str;
            if (1 == channelsFound) {
                str = String.format(getProxyActivity().getString(R.string.first_run_autotune_success_2),
                        channelsFound);
            } else {
                str = String.format(getProxyActivity().getString(R.string.first_run_autotune_success_3),
                        channelsFound);
            }

            mProgress.setProgressTextCustomString(str);
        }

        /**
         * The country list is built only once. With DetectSPI it holds only MX, with
         * AppIsForATSCMH only US, and otherwise the full list. The button then shows whichever
         * country matches the saved code.
         */
        private void setupCountryList() {
            Countries.Country country;

            if (mCountries == null) {
                if ( Feature.Device.DetectSPI ) {
                    mCountries = new Countries(false);  //	only one country
                    mCountries.addCountry("MX", R.drawable.country_mx, R.drawable.display_country_mx);
                } else if (Feature.Debug.AppIsForATSCMH ) {
                    mCountries = new Countries(false);  //	only one country
                    mCountries.addCountry("US",	R.drawable.country_us,R.drawable.display_country_us);
                } else {
                    mCountries = new Countries(true);
                }
            }

            //	Select the current country from the global settings
            country = mCountries.getCountryFromCountryCode(Settings.Global.LastSelectedCountry.getValue());

            DeviceUtils.propertyGetTunerTypesString(mEyeTVDevice).equals("ATSC");

            LogUtils.d(LogUtils.TAG,"AutoScanDVBTActivity--country = " + country.getName());

            updateCountryButton(country);
        }

        /**
         * Shows the country's name on the button and its display image in the country icon view.
         */
        private void updateCountryButton(Countries.Country country) {
            mCountryBtn.setText(country.getName());
            Glide.with(this).load(country.getDisplayImageId())
                    .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                    .into(mScanCountry);
        }

        /**
         * Popup events come back to onPopupDismiss, the same handler the frequency message popup
         * uses.
         */
        protected void showCountryPopup() {

            SettingScanChannelCountryPopup countryPopup = new SettingScanChannelCountryPopup(getActivity(),mCountries);
            countryPopup.setCallback(this);
            countryPopup.showPopupWindow();
        }

        @Override
        public void onPopupDismiss(int eventId, Object data) {
            // OK scans with the client frequency list; Cancel goes to live TV. Other events
            // are ignored.
            if (eventId == PopupDismissType.MESSAGE_OK_BUTTON) {
                // Uses the client frequency list that mCableFrequencies holds once its background
                // gathering has run.
                scanStartInternal(mCableFrequencies.getScanListClient());
            } else if (eventId == PopupDismissType.MESSAGE_CANCEL_BUTTON) {
                showPageLiveTV();
            }
        }

        @Override
        public void OnPinDialog_DeviceStolen() {
            // restart the scan
            scanStart();
        }

        @Override
        public void OnAutoscanStarted() {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanStarted--");
            // Starts the count over so a rescan does not add to the previous total.
            channelFoundSize = 0;
        }

        @Override
        public void OnAutoscanFinished(Channel[] channelArray) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanFinished--");
            // The flag is copied because it is cleared straight away, before the branches that
            // need its value.
            boolean cancelled = mCancelled;
            mCancelled = false;
            // Detaching here means no further device callbacks reach this Fragment after the scan
            // ends.
            mDevice.setAutoscanListener(null);

            mScanFoundChannel.stopAnimation();
            if (!mGoingBack) {
                mProgress.setProgress(mProgress.getMax());


                //	if scan was not cancelled
                if  (!cancelled) {
                    Log.i(TAG, String.format("OnAutoscanFinished--- mCancelled " +  mCancelled ));
                    //	build up the channel list
                    ChannelList list = new ChannelList();

                    //	add the channels the device found
                    for (Channel channel : channelArray) {
                        list.addChannel(channel);
                    }

                    //  update the broadcaster icons for the selected country
                    list.updateBroadcasterIcon(Settings.Global.LastSelectedCountry.getValue());

                    //	Removes all channels from channel list list
                    for( int i=0; i<Settings.Channels.ChannelList.length; ++i ) {
                        Settings.Channels.ChannelList[i].setValue(null);
                    }


                    Settings.Channels.ChannelList[0].setValue(list);
                    Settings.Channels.save();

                    // load the channel list from settings
                    Globals.loadChannelListFromSettings();

                    //	update number at the bottom
                    updateProgressNumberText(list.getCount());

                    // With channels found the button becomes Done and leads to live TV. With none
                    // it offers a rescan, because the NoChannels status makes the next click call
                    // scanStart.
                    if (list.getCount() > 0) {
                        mScanBtn.setText( getString( R.string.autoscan_done_button) );
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusChannelFound;
                    } else {
                        mScanBtn.setText(getString( R.string.autotune_rescan ));
                        mTvScanChannelHint.setVisibility(View.INVISIBLE);
                        mScanStatus = ScanStatus.scanStatusNoChannels;
                    }
                } else {
                    // This is the cancelled path: scanStop has already reset the status to Init
                    // and the button label to Scan all.
                    mProgress.setProgressTextCustomString( String.format( getString(R.string.autotune_explanation_before) , getString(R.string.app_name)) );
                }

                mScanBtn.setVisibility(View.VISIBLE);
                mCancelled = false;

                ((EyeTVActivity)getActivity()).keepScreenOn(false, true);
            }
        }

        @Override
        public void OnAutoscanProgress(int scanned, int total) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanProgress--" +
                    " part = " + scanned + "\n--total = " + total);
            // The division is integer division, so 3 of 8 scanned gives 300 / 8 = 37 percent.
            int percent = 100 * scanned / total;
            mProgress.setProgress(percent);
            updateProgressNumberText(channelFoundSize);
            mTvScanChannelPercent.setProgress(percent);
        }

        @Override
        public void OnAutoscanFoundChannels(String[] channelNames) {
            // The fading view shows only the latest batch of names, while the count adds up across
            // all batches.
            mScanFoundChannel.setTextItems(channelNames);
            channelFoundSize += channelNames.length;
            for(String channelName : channelNames){
                LogUtils.d("AutoScanDVBTActivity--OnAutoscanFoundChannels--" +
                        "channelName = " + channelName);
            }
        }

        @Override
        public void OnAutoscanError(int err_code) {
            LogUtils.d("AutoScanDVBTActivity--OnAutoscanError--" +
                    "err_code = " + err_code);
            // A user cancel can itself lead to errors from the device, and these are kept silent.
            if ( !mCancelled ) {
                //	Only display the alert if the scan was not cancelled
                Toast.makeText(getActivity(), String.format("Autoscan Error: %d", err_code), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public boolean ShouldAbortAutoscan() {
            return mCancelled;
        }

        @Override
        public void OnPinDialog_BeforeShow() {

        }

        @Override
        public void onEyeTVDeviceRemoved(boolean deviceRemoved) {

            // A callback with false is ignored. Only a real removal stops the scan and closes the
            // screen.
            if( !deviceRemoved ) {
                return;
            }
            scanStop(true);//	just to be sure
            getProxyActivity().finish();
        }

        /**
         * Bridges device autoscan callbacks to a parent listener. Each notification becomes a
         * Message on this handler's looper, and handleMessage unpacks it into the matching parent
         * call. Object payloads travel in obj, and integers travel in arg1 and arg2.
         */
        public static class ScanCallbackHandler extends Handler implements EyeTVDevice.AutoscanListener {

            /**
             * These values only need to be distinct from each other, because this handler alone
             * sends and reads them.
             */
            private static final int MSG_AUTOSCAN_STARTED  = 0x0103;
            private static final int MSG_AUTOSCAN_FINISHED = 0x0104;
            private static final int MSG_AUTOSCAN_PROGRESS = 0x0105;
            private static final int MSG_AUTOSCAN_FOUND_CHANNELS = 0x0106;
            private static final int MSG_AUTOSCAN_ERROR = 0x0107;

            protected EyeTVDevice.AutoscanListener	mParent;

            public ScanCallbackHandler(EyeTVDevice.AutoscanListener parent) {
                mParent = parent;
            }

            @Override
            public void handleMessage(Message msg) {
                // With no parent, queued notifications are dropped.
                if( null == mParent ) {
                    return;
                }

                switch( msg.what ) {
                    case MSG_AUTOSCAN_STARTED:
                        mParent.OnAutoscanStarted();
                        break;

                    case MSG_AUTOSCAN_FINISHED:
                        mParent.OnAutoscanFinished( (Channel [])msg.obj );
                        break;

                    case MSG_AUTOSCAN_PROGRESS:
                        mParent.OnAutoscanProgress( msg.arg1, msg.arg2 );
                        break;

                    case MSG_AUTOSCAN_FOUND_CHANNELS:
                        mParent.OnAutoscanFoundChannels( (String[])msg.obj );
                        break;

                    case MSG_AUTOSCAN_ERROR:
                        mParent.OnAutoscanError( msg.arg1 );
                        break;
                }
            }

            public void OnAutoscanStarted() {

                Message almsg = obtainMessage(MSG_AUTOSCAN_STARTED);
                sendMessage( almsg );

            }

            public void OnAutoscanFinished( Channel []new_channel_array) {

                Message almsg = obtainMessage( MSG_AUTOSCAN_FINISHED, new_channel_array );
                sendMessage( almsg );

            }

            public void OnAutoscanProgress( int scanned, int total ) {

                // The scanned count travels in arg1 and the total in arg2, matching the unpacking
                // in handleMessage.
                Message almsg = obtainMessage( MSG_AUTOSCAN_PROGRESS, scanned, total );
                sendMessage( almsg );

            }

            public void OnAutoscanFoundChannels( String []new_channel_names ) {

                Message almsg = obtainMessage( MSG_AUTOSCAN_FOUND_CHANNELS, new_channel_names );
                sendMessage( almsg );

            }

            public void OnAutoscanError( int err_code ) {

                // The error code travels in arg1, and arg2 is unused.
                Message almsg = obtainMessage( MSG_AUTOSCAN_ERROR, err_code, 0 );
                sendMessage( almsg );

            }

            /**
             * Answered synchronously instead of posted, because the device needs a return value
             * right away. With no parent it returns true, so the scan is aborted.
             */
            public boolean ShouldAbortAutoscan() {

                if( null == mParent )
                {
                    return true;
                } else {
                    return mParent.ShouldAbortAutoscan();
                }

            }
        }

        /**
         * Init means idle, Started means a scan is running, and the last two values record how a
         * finished scan ended. Together they drive the scan button's click behavior.
         */
        private enum ScanStatus {
            scanStatusInit,
            scanStatusStarted,
            scanStatusChannelFound,
            scanStatusNoChannels
        }

    }
}
