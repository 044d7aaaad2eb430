/*
 * Runs full-screen live TV and recording playback. onCreate picks the channel from the saved
 * bundle, or marks the activity for force-close. onResumeFromChild attaches the device listener
 * and then either plays the stored recording or schedules a delayed tune. onPause and onDestroy
 * tear down the player, timers and popups. Tuning goes from tuneChannelDelayed, which posts a
 * Runnable that calls initPlayer when needed and then tuneChannel; CEDeviceDidTune then starts
 * streaming and a lock-polling timer that calls startPlayback once. A repeating timer feeds
 * playStatusCheck, which turns successive player snapshots into a debounced status, and the
 * recording state in EyeTVApp.Recordings decides which device getCurrentDevice returns.
 */
package com.evmero.eyetv.ui.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerTrickPlayMode;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.StartStopService;
import com.britevan.eyetv.portablelib.swig.TSPESType;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.Timer;
import com.evmero.eyetv.app.Timer.TimerCallback;
import com.evmero.eyetv.app.base.EyeTVActivity;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.EyeTVDevicePlayRecording;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.devices.base.EyeTVDevice.PlaybackTimes;
import com.evmero.eyetv.devices.base.EyeTVDevice.PlayerControllerListener;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.portablelib.PLOpenGLRenderer;
import com.evmero.eyetv.portablelib.genericdevice.PlayerControllerCallbackHandler;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation.InUseInformation;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation.InUseInformation.InUseInformationClient;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyScalar;
import com.evmero.eyetv.recordings.Recordings;
import com.evmero.eyetv.recordings.Recordings.RecordingState;
import com.evmero.eyetv.settings.Settings;
import com.evmero.eyetv.sharedprefrence.SharePreference;
import com.evmero.eyetv.ui.fragment.PlayViewFragmentBase.PlayViewFragmentInner;
import com.evmero.eyetv.utils.ActivityUtils;
import com.evmero.eyetv.utils.BundleUtils;
import com.evmero.eyetv.utils.DeviceUtils;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.PlayerUtils;
import com.evmero.eyetv.utils.PlayerUtils.E4PGenericPlayerViewControllerPlayerStatus;
import com.evmero.eyetv.utils.ThreadUtils;
import com.evmero.eyetv.view.PlayViewBottomBarControl;
import com.evmero.eyetv.view.PlayViewGestureListener;
import com.evmero.eyetv.view.PlayViewGestureListener.PlayViewGestureListenerInterface;
import com.evmero.eyetv.view.PlayViewPager;
import com.evmero.eyetv.view.PlayViewPager.PlayViewActivityPagerAdapter;
import com.evmero.eyetv.view.PlayViewPlayerControl;
import com.evmero.eyetv.view.popup.GrabTunerPopup;
import com.evmero.eyetv.view.popup.GrabTunerPopup.PinDialogListener;
import com.evmero.eyetv.view.popup.MessagePopup;
import com.evmero.eyetv.view.popup.PacketMonitor;
import com.evmero.iptv.TVSubtitleView;

/**
 * Every Timer field is built with this activity as its callback, so OnTimer tells the timers apart
 * by comparing instances; the same object also receives gesture, player-controller and PIN-dialog
 * callbacks.
 */
public class PlayViewActivity extends EyeTVActivity implements PlayViewGestureListenerInterface, PlayerControllerListener, TimerCallback, PinDialogListener{
	private static final String TAG = "PlayViewActivity";
	/**
	 * Static flags shared by all instances: isOnCreate is set in onCreate and cleared in
	 * onResumeFromChild, and isOnResume is true between onResume and onPause.
	 */
	public static boolean isOnCreate;
	public static boolean isOnResume;
	/**
	 * Preference file for the closed-caption switch; setClosedCaption reads key CC_CONSTANT from
	 * it with a default of false.
	 */
	public static final String SP_CC = "closedCaption";
	public static final String CC_CONSTANT = "Caption";

	/**
	 * Loaded in onCreate from the "config" preferences under key "ok", defaulting to 0.
	 */
	public int isShowErrorDialog;
	/**
	 * Static so the static updateUIForChannel can reach them; each onCreate replaces them.
	 */
	public static PlayViewFragmentInner mFragmentMiddle;
	protected static PlayViewBottomBarControl mBottomBarControl; 
	protected static PlayViewPlayerControl mPlayerControl; 
	protected PlayViewGestureListener mGestureDetectorListener;
	/**
	 * Set in onCreate when watch mode has no device or no channel; onPause, onDestroy and the
	 * animation overrides return early on it, because the views and controls were never created.
	 */
	protected boolean mForceClose = false;
	/**
	 * getCurrentDevice returns this device while the state is RecordingPlay; initPlayer creates
	 * its generic device in playback mode and releasePlayer destroys it.
	 */
	private EyeTVDevice mRecordingDevice = new EyeTVDevicePlayRecording();
	private ChannelList mChannelList = null;
	/**
	 * The "current" pair is what tuneChannel last tuned; the "requested" pair is set at once by
	 * tuneChannelDelayed and becomes current only when the posted tune runs. The UI channel can
	 * differ from the tuned one, and updateUIForChannel passes whether they match.
	 */
	private Channel mCurrentChannel = null;
	private Channel mCurrentUiChannel = null;
	private Channel mRequestedChannel = null;
	private Channel mRequestedUiChannel = null;
	private EPGEntry mCurrentEvent = null;

	/**
	 * Subtitle drawing timer, started and stopped through startSubtitleTimer and
	 * stopSubtitleTimer; each tick calls playerDrawSubtitle.
	 */
	protected Timer mSubtitleTimer  = new Timer(this, 100);
	/**
	 * Drives playStatusCheck; started in onResumeFromChild and stopped in onPause and onDestroy.
	 */
	protected Timer mCheckStatusTimer = new Timer(this, 1000);
	/**
	 * Started by CEDeviceDidTune to poll for signal lock, and stopped by tuneChannel before each
	 * new tune.
	 */
	protected Timer mTuneChannelStatusTimer = new Timer(this, 300);
	/**
	 * mLastTunedTime is stamped in CEDeviceDidTune and starts the 7000 ms no-lock window in
	 * OnTimer. The two flags make startPlayback run once per lock and mark loss of lock once.
	 */
	protected long mLastTunedTime = 0;
	protected boolean mPlaybackStarted = false;
	protected boolean mPlaybackStopped = false;
	/**
	 * Position saved by releasePlayer during recording playback so playFile can scrub back to it;
	 * null when there is nothing to restore.
	 */
	protected PlaybackTimes mPlaybackTimes = null;
	/**
	 * Previous snapshot for the byte and frame deltas in playStatusCheck; the flag is cleared on
	 * each tune so the first tick after a tune only primes it.
	 */
	protected boolean mLastPlayerInformationValid = false;
	protected CTSPlayerInformation mLastPlayerInformation = new CTSPlayerInformation();
	/**
	 * Debouncing: mNextPlayerStatus is the candidate, mCurrentPlayerStatus is the committed
	 * status, and the counter counts ticks the candidate has differed from the committed status.
	 */
	protected E4PGenericPlayerViewControllerPlayerStatus mCurrentPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
	protected E4PGenericPlayerViewControllerPlayerStatus mNextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
	protected int mNextPlayerStatusStableCount = 0;
	/**
	 * 0 at start, -1 once reset, otherwise the time in ms at which NotEnoughBandwidth was first
	 * seen.
	 */
	protected long mNotEnoughBandwidthSince = 0;
	/**
	 * Non-null exactly while the grab-tuner PIN popup is open; isPinDialogVisible reports this.
	 */
	protected GrabTunerPopup mGrabTunerDialog = null;
	protected MessagePopup mNoSpaceForRecording = null;
	protected MessagePopup mEmergencyAlert = null;
	protected View mGLSurface = null;
	protected PLOpenGLRenderer mGLRenderer = null;
	/**
	 * Frame id captured by stopOpenGL; restartOpenGLCheckTimer waits for a different, non-zero id
	 * before it reveals the GL view.
	 */
	protected int mLastFrameId = 0;
	/**
	 * Polls restartOpenGLCheckTimer until a new frame arrives.
	 */
	private Timer mShowOpenGLViewTimer  = new Timer(this, 100);
	public TVSubtitleView.DTVCCParams subccp;
	public static TVSubtitleView mSubtitleView;
	protected AudioManager mAudioManager = null;


	private PlayViewPager pager;
	private PlayViewActivityPagerAdapter mAdapter;
	protected PacketMonitor mPacketMonitor = null;
	/**
	 * Auto-hide timers for the bottom bar and the playback controls; OnTimer returns false for
	 * them after hiding.
	 */
	private Timer mUiDisappearTimer = new Timer(this, 7000);
	private Timer mPlayerUiDisappearTimer = new Timer(this, 7000);
	/**
	 * Handlers for the delayed tune and the delayed recording start;
	 * removeCallbacksAndMessages(null) drops any pending Runnable.
	 */
	private Handler mTuneChannelTimer = new Handler();
	private Handler mPlayRecordingTimer = new Handler();
	/**
	 * Passed to device.setPlayerControllerListener so that device callbacks reach this activity.
	 */
	protected PlayerControllerCallbackHandler mPlayerControllerHandler = new PlayerControllerCallbackHandler(this);
	/**
	 * Last value from OnPlayerControllerParentalControlChanged; playStatusCheck uses it to force
	 * ContentRestricted.
	 */
	private ParentalControl mParentalControl = null;
	public View mRootView;
	/**
	 * Static: initPlayer sets it and releasePlayer clears it; the posted tune and playback
	 * Runnables call initPlayer only when it is false.
	 */
	public static boolean mPlayerInitialized = false;
	public static SharePreference mClosedCaption;
	/**
	 * Last event from OnPlayerControllerReportPlayEvent, starting at -1 so that the first event 2
	 * also triggers a restart.
	 */
	int playEventStatus = -1;

    	/**
    	 * Chooses the recording state from the bundle's "isRecording" before super.onCreate, and
    	 * in watch mode resolves channel "channel_index" (default 0), making all four channel
    	 * fields point to it. A missing device or channel sets mForceClose, which sends the user
    	 * to the main activity before any view is inflated.
    	 */
    	@Override
    	public void onCreate(Bundle inSavedInstanceState) {
		LogUtils.d("PlayViewActivity---onCreate---\\");
		mClosedCaption = new SharePreference(this,SP_CC,MODE_PRIVATE);
		isOnCreate = true;
	        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
		isShowErrorDialog = sp.getInt("ok", 0);
		// The state defaults to RecordingNone and becomes RecordingPlay only when the bundle says
		// so; it is written globally before getCurrentDevice is first called.
		Recordings.RecordingState state = RecordingState.RecordingNone;
		if(BundleUtils.getBoolean(inSavedInstanceState, this,
				"isRecording",false)){
			state = Recordings.RecordingState.RecordingPlay;
		}
		EyeTVApp.Recordings.setRecordState(state);
		// Only watch mode needs a live device and a channel; in playback mode the channel fields
		// stay null without forcing a close.
		if(Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()){
			if (getCurrentDevice() == null) {
				mForceClose = true;
			}
			mChannelList = Globals.getChannelList();
			if(mChannelList!=null){
				int channelIndex = BundleUtils.getInt(inSavedInstanceState,this,
						"channel_index",0);
				Log.i("PlayViewActivity", "playViewActivity---onCreate---channelIndex = "+channelIndex);
				mCurrentChannel = mChannelList.getChannel(channelIndex);
				mCurrentUiChannel = mCurrentChannel;
				mRequestedChannel = mCurrentChannel;
				mRequestedUiChannel = mRequestedChannel;
				if(mCurrentChannel!=null){
					Log.i("PlayViewActivity", "playViewActivity---onCreate---mCurrentChannelName = "
							+mCurrentChannel.getName()+"mCurrentChannelID ="+mCurrentChannel.getChannelID()
							+"mCurrentChannelProviderName = "+mCurrentChannel.getProviderName()+
							"mCurrentChannelIconId = "+mCurrentChannel.getBroadcasterIconId());
				}
			}
			if (mRequestedChannel == null) {
				mForceClose = true;
			}
		}
        	super.onCreate(inSavedInstanceState);
        	// Returning here leaves every view field null, which is why the lifecycle methods
        	// check mForceClose before touching them.
        	if(mForceClose){
        		ActivityUtils.startActivityAndClearBackstack(this, EyeTVMainActivity.class);
        		return;
		}
		setContentView(R.layout.activity_play_view);
		mSubtitleView = (TVSubtitleView) findViewById(R.id.subtitle_view);
		mRootView = findViewById(R.id.frag_playview_activity);
		mBottomBarControl = new PlayViewBottomBarControl(this,mRootView);
		mPlayerControl = new PlayViewPlayerControl(this,mRootView);
		mGestureDetectorListener = new PlayViewGestureListener(this,this);
		mGLSurface = findViewById(R.id.opengl_renderer);
		// The renderer object is carried in the surface view's tag; the cast fails if the layout
		// stores a different type there.
		mGLRenderer = (PLOpenGLRenderer)mGLSurface.getTag();
		mAdapter = new PlayViewActivityPagerAdapter(this, getSupportFragmentManager());
		// The middle fragment is adapter page 1, and the pager opens on it without animation.
		mFragmentMiddle = (PlayViewFragmentInner)mAdapter.getItem(1);
		pager = (PlayViewPager) findViewById(R.id.pager);
		pager.setup(mGestureDetectorListener,PlayViewActivity.this,mAdapter);
		pager.setCurrentItem(1, false);
		mAudioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		keepScreenOn(true,true);
		if(Feature.Device.needsNetwork()){
				// The packet monitor exists only for devices that need a network; it is started in
				// onResumeFromChild and stopped in onPause and onDestroy.
				mPacketMonitor = PacketMonitor.createPacketMonitorAlert(PlayViewActivity.this,3);
		}
		LogUtils.d("PlayViewActivity---onCreate---/");    	
    	}
	/**
	 * Only sets the flag; the player and timers start in onResumeFromChild, which the shown code
	 * calls from onEyeTVDeviceFound.
	 */
	@Override
	protected void onResume(){
		isOnResume = true;
		super.onResume();
	}

	/**
	 * Registers for device callbacks, then either replays the stored recording with its saved
	 * position restored, or releases the player and tunes the current channel after 1500 ms. Then
	 * it starts the UI update timers, the auto-hide timer that suits the mode, the status check
	 * and the packet monitor.
	 */
	public void onResumeFromChild() {
		LogUtils.d("PlayViewActivity","PlayViewActivity--onResumeFromChild--start");		
		LogUtils.d("PlayViewActivity","PlayViewActivity--onResumeFromChild--isOnCreate = "+isOnCreate);
		isOnCreate = false;
		EyeTVDevice device = getCurrentDevice();
		if (device != null) {
			device.setPlayerControllerListener(mPlayerControllerHandler);
		}
		if(Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
			playFile(EyeTVApp.Recordings.getRecordingToShow().getStoredRecording(),true);
		}else{
			if (device != null) {
				// Releasing first means the delayed Runnable finds the player in a known released
				// state before it tunes.
				device.playerRelease();
			}
			tuneChannelDelayed(mCurrentChannel, mCurrentUiChannel, 1500);
		}
		mFragmentMiddle.showProgress(true);
		mFragmentMiddle.startUpdateTimer();
		mBottomBarControl.startUiUpdateTimer();
		mPlayerControl.startUiUpdateTimer();
		// Recording playback shows the trick-play controls; live TV shows the channel bottom bar.
		if (Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()) {
			restartPlayerControlsDisappearTimer();
		} else {
			restartControlsDisappearTimer();
		}
		mCheckStatusTimer.startTimer();
		if(mPacketMonitor != null){
			mPacketMonitor.start();
		}
		LogUtils.d("PlayViewActivity---onResumeFromChild---end");
	}

	@Override
	public void onPause(){
		isOnResume = false;
		LogUtils.d("PlayViewActivity---onPause---start");
		if(mForceClose){
			super.onPause();
			LogUtils.d("PlayViewActivity---onPause---mForceClose==true");
			return;
		}
		if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()){
			stopRecording();
			Toast.makeText(this,getString(R.string.recording_was_stopped),
					Toast.LENGTH_LONG).show();
		}
		EyeTVDevice device = getCurrentDevice();
		if(device!=null && mCurrentChannel!=null){
			device.tuneChannel(mCurrentChannel,false,false);
		}
		// Dropping a pending playback Runnable before releasePlayer matters: the Runnable calls
		// initPlayer whenever mPlayerInitialized is false, so a late one would rebuild the player
		// after this release.
		mPlayRecordingTimer.removeCallbacksAndMessages(null);
		releasePlayer();
		// Runs after releasePlayer, so the middle fragment shows a still of the requested channel
		// instead of a blank area.
		makeScreenshot();
		mCheckStatusTimer.stopTimer();
		mTuneChannelTimer.removeCallbacksAndMessages(null);
		stopControlsDisappearTimer();
		mFragmentMiddle.stopUpdateTimer();
		mFragmentMiddle.hideControls();
		mTuneChannelStatusTimer.stopTimer();
		mBottomBarControl.stopUiUpdateTimer();
		mPlayerControl.stopUiUpdateTimer();
		mBottomBarControl.hidePopupControls();
		hidePinDialog();
		if(mNoSpaceForRecording!=null){
			mNoSpaceForRecording.dismiss();
		}	
		ActivityUtils.lightsOutMode(this,false,mRootView);
		if(mPacketMonitor != null){
			mPacketMonitor.stop();
		}
		LogUtils.d("PlayViewActivity--onPause--end");
		super.onPause();
	}
	@Override
	protected void onDestroy(){
		LogUtils.d("PlayViewActivity","PlayViewActivity---onDestroy--start");
		if(mForceClose){
			LogUtils.d("PlayViewActivity","PlayViewActivity--onDestroy--we don't init UI");
			super.onDestroy();
			return;
		}
		if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()){
			stopRecording();
			Toast.makeText(this,getString(R.string.recording_was_stopped),
					Toast.LENGTH_LONG).show();
		}		
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			device.setPlayerControllerListener(null);
			if(mCurrentChannel!=null){
				device.tuneChannel(mCurrentChannel,false,false);
			}
		}
		mSubtitleView.stopClosedCaption();
		// Resets a static counter on TVSubtitleView, so that a later instance starts from zero.
		TVSubtitleView.init_count = 0;
		mPlayRecordingTimer.removeCallbacksAndMessages(null);
		releasePlayer();
		makeScreenshot();
		mCheckStatusTimer.stopTimer();
		mTuneChannelTimer.removeCallbacksAndMessages(null);
		stopControlsDisappearTimer();
		mFragmentMiddle.stopUpdateTimer();
		mFragmentMiddle.hideControls();
		mTuneChannelStatusTimer.stopTimer();
		mBottomBarControl.stopUiUpdateTimer();
		mPlayerControl.stopUiUpdateTimer();
		mBottomBarControl.hidePopupControls();
		hidePinDialog();
		if(mNoSpaceForRecording!=null){
			mNoSpaceForRecording.dismiss();
		}
		ActivityUtils.lightsOutMode(this,false,mRootView);	
		if(mPacketMonitor != null){
			mPacketMonitor.stop();
		}
		super.onDestroy();
		LogUtils.d("PlayViewActivity--onDestroy--end");
	}

	@Override
	public  void onBackPressed(){
		Log.i("PlayViewActivity", "onBackPressed");
		if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()){
			showRecordingPopup();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_UP:
				if(pager.isFocused()){
					if(mBottomBarControl.isVisible()){
						mBottomBarControl.setBottomItemFocus();
					}
				}else{
					pager.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(pager.isFocused()){
					if(mBottomBarControl.isVisible()){
						mBottomBarControl.setBottomItemFocus();
					}
				}else{
					pager.requestFocus();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isControlBarVisible()) {
					if (isBottomBarVisible()) {
						int iFocused = mBottomBarControl.getBottomItemFocus();
						// Wraps left across the 4 bottom-bar items: focus 0 gives (0+4-1)%4 = 3.
						// The player controls do the same over 3 items, so 0 gives 2.
						iFocused = (iFocused + 4 - 1) % 4;
						mBottomBarControl.setBottomItemFocus(iFocused);
					} else {
						int iFocused = mPlayerControl.getBottomItemFocus();
						iFocused = (iFocused + 3 - 1) % 3;
						mPlayerControl.setBottomItemFocus(iFocused);						
					}
				} else if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
					// The player is released and its flag cleared so the delayed Runnable rebuilds
					// it for the new channel.
					if (getCurrentDevice() != null) {
						getCurrentDevice().playerRelease();
						mPlayerInitialized = false;
					}
					// getPreviousChannel works from mRequestedUiChannel, so fast repeated presses
					// step along the list. Each press cancels the previous 500 ms tune, so only
					// the last channel is actually tuned.
					Channel nextChannel = getPreviousChannel(); 
					tuneChannelDelayed(nextChannel, nextChannel, 500);						
				} else if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()){
					showRecordingPopup();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isControlBarVisible()) {
					if (isBottomBarVisible()) {
						int iFocused = mBottomBarControl.getBottomItemFocus();
						// Wraps right: bottom-bar focus 3 gives (3+4+1)%4 = 0.
						iFocused = (iFocused + 4 + 1) % 4;
						mBottomBarControl.setBottomItemFocus(iFocused);
					} else {
						int iFocused = mPlayerControl.getBottomItemFocus();
						iFocused = (iFocused + 3 + 1) % 3;
						mPlayerControl.setBottomItemFocus(iFocused);
					}
				} else if (Recordings.RecordingState.RecordingNone == EyeTVApp.Recordings.getRecordingState()) {
					if (getCurrentDevice() != null) {
						getCurrentDevice().playerRelease();
						mPlayerInitialized = false;
					}
					Channel nextChannel = getNextChannel(); 
					tuneChannelDelayed(nextChannel, nextChannel, 500);						
				} else if(Recordings.RecordingState.RecordingRecord == EyeTVApp.Recordings.getRecordingState()){
					showRecordingPopup();
				}
	    	    		return true;	    	 
			case KeyEvent.KEYCODE_DPAD_CENTER:
				LogUtils.d("PlayViewActivity---onKeyDown---KEYCODE_DPAD_CENTER");
				onSingleTap();
				return true;			
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
				// startTracking on ACTION_DOWN lets the framework deliver onKeyLongPress. Only the
				// first down event (repeat count 0) marks a short press, and onKeyLongPress clears
				// that mark. Other actions fall through to super.
				if (keyCode==KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						event.startTracking();
						if (event.getRepeatCount() == 0) {
							mFastForwardShortPress = true;
						}
						return true;
					}
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						event.startTracking();
						if (event.getRepeatCount() == 0) {
							mFastRewindShortPress = true;
						}
						return true;
					}
				}					
				break;
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
				// With timeshift enabled, NEXT skips by 30 and PREVIOUS by -30 in Skip mode, then
				// the mode is reset to None straight away.
				if (Config.isTimeshiftEnabled() == true) {
					EyeTVDevice device = getCurrentDevice();
					if(device != null) {
						int playerMode = CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue();
						device.playerSetTrickPlayMode(playerMode, KeyEvent.KEYCODE_MEDIA_NEXT == keyCode ? 30 : -30);
						device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), 0);
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				// With timeshift enabled, play/pause is consumed here and no action is taken.
				if (Config.isTimeshiftEnabled()) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				LogUtils.d("PlayViewActivity--onKeyDown--MENU");
				if(Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
					restartPlayerControlsDisappearTimer();
				}else{
					restartControlsDisappearTimer();
				}
				return true;
			default:
				break;	    
		}
		return super.onKeyDown(keyCode,event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		switch (keyCode) {
		    case KeyEvent.KEYCODE_MEDIA_REWIND:	    	
				mFastRewindShortPress = false;
				mPlayerControl.trickPlayStart(true);
				LogUtils.d("PlayViewActivity","PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_REWIND");
				return true; 
		    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:	 
				mFastForwardShortPress = false;
				mPlayerControl.trickPlayStart(false);
				LogUtils.d("PlayViewActivity","PlayViewActivity---onKeyLongPress  KEYCODE_MEDIA_FAST_FORWARD");
				return true;
				}
		return super.onKeyLongPress(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			if (mFastRewindShortPress) {
				mPlayerControl.skip(-30);
				LogUtils.d("PlayViewActivity","PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_REWIND");
			} else {
				mPlayerControl.trickPlayStop();
				LogUtils.d("PlayViewActivity","PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_REWIND");
			}
			mFastRewindShortPress = false;
			return true;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			if (mFastForwardShortPress) {
				mPlayerControl.skip(30);
				LogUtils.d("PlayViewActivity","PlayViewActivity--ShortPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
			} else {
				mPlayerControl.trickPlayStop();
				LogUtils.d("PlayViewActivity","PlayViewActivity--LongPress  onKeyUp  KEYCODE_MEDIA_FAST_FORWARD");
			}
			mFastForwardShortPress = false;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Stores the tuned channel globally and refreshes the middle fragment, passing whether the UI
	 * channel is the tuned one. With the flat UI it also restarts the bar update timers.
	 */
	public static void updateUIForChannel(Channel inChannel, Channel inUiChannel){
		Globals.setCurrentChannel(inChannel);
		mFragmentMiddle.updateUIForChannel(inChannel,false,inChannel == inUiChannel);
		mFragmentMiddle.startUpdateTimer();
		if(Config.isFlatUiEnabled()){
		mBottomBarControl.startUiUpdateTimer();
		mPlayerControl.startUiUpdateTimer();
		}
		
	}
	public void showRecordingPopup(){
		MessagePopup msgPopup = new MessagePopup(this);
		msgPopup.setMessage(getString(R.string.recording_going_back_disabled));
		msgPopup.setTitle(getString(R.string.recording_in_progress_title));
		msgPopup.showPopupWindow();	
	}
	/**
	 * Raw list indexes are shown only when the list does not use logical channel numbers.
	 */
	public boolean showChannelIndex(){
		return !mChannelList.usesLogicalChannelNumbers();
	}
	
	/**
	 * Binds the renderer to whichever device getCurrentDevice returns in the current mode, cycles
	 * the surface's visibility, and resets the renderer.
	 */
	public void initOpenGL(){
		EyeTVDevice device = getCurrentDevice();
		mGLRenderer.setDevice(device);
		mGLSurface.setVisibility(View.GONE);
		mGLSurface.setVisibility(View.VISIBLE);
		mGLRenderer.reset();	
	}
	public void releaseOpenGL(){
		stopOpenGL();
		mGLRenderer.setDevice(null);
	}
	
	/**
	 * A screenshot is taken only when no zap is pending (current UI channel equals requested) and
	 * the channel has video; otherwise the saved image would belong to a channel other than the
	 * one on screen.
	 */
	public void makeScreenshot(){
		stopOpenGL();
		if((mRequestedUiChannel!=null)
			&&(mCurrentUiChannel == mRequestedUiChannel)
			&&!mRequestedUiChannel.isRadioChannel()){
			mGLRenderer.makeScreenshot(mRequestedUiChannel);
			mFragmentMiddle.showScreenshot(mRequestedUiChannel);
		}
	}
	
	/**
	 * Starts rendering and then polls until the device reports a fresh frame, and only then swaps
	 * the screenshot for the GL view.
	 */
	public void startOpenGL(){
		mGLRenderer.startRenderThread();
		restartOpenGLCheckTimer();
	}
	/**
	 * Records the device's last valid frame id when rendering stops, so that
	 * restartOpenGLCheckTimer treats only frames drawn after a restart as new.
	 */
	public void stopOpenGL(){
		mShowOpenGLViewTimer.stopTimer();
		mGLRenderer.stopRenderThread();
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			mLastFrameId = device.getDrawingThreadsLastValidFrameID();
		}
	}
	/**
	 * Stops polling when the screenshot is already hidden (GL shown), for radio channels, or when
	 * there is no device. Example: stopOpenGL saved 41; a reported id of 0 or 41 re-arms the
	 * timer, and 42 reveals GL and hides the progress indicator.
	 */
	protected void restartOpenGLCheckTimer(){
		mShowOpenGLViewTimer.stopTimer();
		if(mFragmentMiddle.mScreenshot!=null 
			&&View.INVISIBLE == mFragmentMiddle.mScreenshot.getVisibility()){
			return;
		}
		if(mCurrentChannel!=null && mCurrentChannel.isRadioChannel()){
			return;
		}
		EyeTVDevice device = getCurrentDevice();
		if(device==null){
			return;
		}
		int _frameId = device.getDrawingThreadsLastValidFrameID();
		// keep polling until the renderer delivers a new valid frame
		if((_frameId == 0) || (_frameId==mLastFrameId)){
			mShowOpenGLViewTimer.startTimer();
			return;
		}
		mFragmentMiddle.showOpenGL(true);
		mFragmentMiddle.showProgress(false);
	}
	
	@Override
	public boolean OnTimer(Timer inTimer) {
		if(mUiDisappearTimer == inTimer){
			hideControls();
			return false;
		}
		if(mPlayerUiDisappearTimer == inTimer){
			hidePlayControls();
			return false;
		}
		if(mShowOpenGLViewTimer == inTimer){
			restartOpenGLCheckTimer();
			return false;
		}
		if(mTuneChannelStatusTimer == inTimer){
			EyeTVDevice device = getCurrentDevice();
			if(device == null){
				return false;
			}
			// The signal counts as locked only when the cached property is exactly 1.
			boolean isLocked = (device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked)==1);
			if(!isLocked){
				// Loss of lock is marked once, 7000 ms after the last tune: tuned at 10000 ms and
				// still unlocked at 17001 ms sets stopped. A later lock clears it and calls
				// startPlayback once.
				if(!mPlaybackStopped && (mLastTunedTime+7000)<System.currentTimeMillis()){
					mPlaybackStarted = false;
					mPlaybackStopped = true;
				}
			}else{
				if(!mPlaybackStarted){
					startPlayback();
					mPlaybackStarted = true;
					mPlaybackStopped = false;
				}
			}
			return true;
		}
		if(mCheckStatusTimer == inTimer){
			playStatusCheck();
			return true;
		}
		if(mSubtitleTimer == inTimer){
			EyeTVDevice device = getCurrentDevice();
			if(device!=null){
				device.playerDrawSubtitle();
			}
			return true;
		}
		return true;
	}
	public void stopSubtitleTimer(){
		mSubtitleTimer.stopTimer();
	}
	public void startSubtitleTimer(){
		mSubtitleTimer.startTimer();
	}
	
	/**
	 * The status text comes from PlayerUtils. The progress indicator is hidden when that text is
	 * empty or null, or during recording playback for StartingUp or Unknown; otherwise the status
	 * is only logged.
	 */
	protected void setPlayerStatus(E4PGenericPlayerViewControllerPlayerStatus inStatus, boolean inShowProgress){
		String pszMessage = PlayerUtils.getPlayerStatusStr(inStatus);
		boolean playingCompletelyIllegal = (inStatus != E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp 
				&& inStatus != E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown);
		if(!(pszMessage==null || pszMessage.length()==0)
				&& (Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()
				|| playingCompletelyIllegal)){
			Log.i("PlayViewActivity", "PlayViewActivity--setPlayerStatus--test");
		} else {
			mFragmentMiddle.showProgress(false);
			Log.i("PlayViewActivity", "PlayViewActivity---setPlayerStatus--showProgress==false");
		}
	}
	/**
	 * Runs on every check tick. It compares this snapshot with the previous one to pick a
	 * candidate status, refines it with the recording stream types, antenna errors, content
	 * protection, tuner ownership and parental control, and commits it only after it has held
	 * steady.
	 */
	protected void playStatusCheck(){
		E4PGenericPlayerViewControllerPlayerStatus nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
		double networkWatchProgress = 1.0;
		EyeTVDevice device = getCurrentDevice();
		if(device==null){
			return;
		}
		// A fresh snapshot is taken each tick and always becomes mLastPlayerInformation at the
		// end, even when no status is computed.
		CTSPlayerInformation baPlayerInformation = new CTSPlayerInformation(); 
		device.playerGetInformation(baPlayerInformation);
		int actualBytesDelta = 0;
		int actualProtectedBytesDelta = 0;
		int blocksRetryCountDelta = 0;
		int actualVideoBytesDelta = 0;
		int decodedVideoFrameDelta = 0;
		int actualAudioBytesDelta = 0;
		boolean checkPlayerStatus = true;
		// Status checks pause outside the flat UI, during trick play, and while paused when either
		// recording or the tuner is locked, so a deliberate pause is not read as lost content.
		if(!Config.isFlatUiEnabled() || mPlayerControl.isInTrickPlayMode()){	
			checkPlayerStatus = false;
		}else if((device.playerIsPaused() && baPlayerInformation.getIsRecording())
				|| (device.playerIsPaused() && !baPlayerInformation.getIsRecording() 
						&& device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked)==1)){	
			checkPlayerStatus = false;
		}
		// The status is evaluated only when checking is on and there is a recording or a previous
		// snapshot; the first tick after a tune just primes the snapshot.
		if(!((baPlayerInformation.getIsRecording() || mLastPlayerInformationValid) ? true : false)
				|| !checkPlayerStatus){
		}else{
			// Live mode uses per-tick deltas; they are truncated to int.
			if(mLastPlayerInformationValid && !baPlayerInformation.getIsRecording()){
				actualBytesDelta = (int) (baPlayerInformation.getReceivedBytes()
						- mLastPlayerInformation.getReceivedBytes());
				actualVideoBytesDelta = (int) (baPlayerInformation.getReceivedVideoBytes()
						- mLastPlayerInformation.getReceivedVideoBytes());
				actualAudioBytesDelta = (int) (baPlayerInformation.getReceivedAudioBytes()
						- mLastPlayerInformation.getReceivedAudioBytes());
				actualProtectedBytesDelta = (int) (baPlayerInformation.getReceivedEncryptedBytes() 
						- mLastPlayerInformation.getReceivedEncryptedBytes());
				decodedVideoFrameDelta = (int) (baPlayerInformation.getDecodedVideoFrames()
						- mLastPlayerInformation.getDecodedVideoFrames());
				blocksRetryCountDelta = (int) (baPlayerInformation.getBlocksRetryCount()
						- mLastPlayerInformation.getBlocksRetryCount());
				// No bytes at all means NoSignal, or NoContent if the tuner still reports lock.
				if (actualBytesDelta == 0) {
					if (baPlayerInformation.getTunerLocked() > 0) {
						Log.d("PlayViewActivity","E4PGenericPlayerViewControllerPlayerStatusNoContent --1>>>>>>>>>>>>>>>>>>>>>>>>>");
					}
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal;
					if (device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertySignalLocked) != 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
						Log.d("PlayViewActivity","E4PGenericPlayerViewControllerPlayerStatusNoContent --2>>>>>>>>>>>>>>>>>>>>>>>>>");
					}
				} else if ((actualVideoBytesDelta + actualAudioBytesDelta) < actualProtectedBytesDelta) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
				} else if ((actualVideoBytesDelta + actualAudioBytesDelta) == 0) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
					Log.d("PlayViewActivity","E4PGenericPlayerViewControllerPlayerStatusNoContent --3>>>>>>>>>>>>>>>>>>>>>>>>>");
				} else if (actualVideoBytesDelta == 0) {
					if (baPlayerInformation.getErtSeen()) {
						if (baPlayerInformation.getCannotPlayOnThisDevice()) {
							nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
						} else if (baPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue()) {
							nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
						} else if (baPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue()) {
							nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
						} else {
							nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
							Log.d("PlayViewActivity","E4PGenericPlayerViewControllerPlayerStatusNoContent --4>>>>>>>>>>>>>>>>>>>>>>>>>");
						}
					}
				} else if (decodedVideoFrameDelta > 0) {
					if (decodedVideoFrameDelta >= 3) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;
					}
				} else if (baPlayerInformation.getErtSeen() 
						&& baPlayerInformation.getCannotPlayOnThisDevice()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
				} else {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent;
				}
			}
			// Recording playback has no live deltas, so its status comes only from the stream
			// types once getErtSeen is true; an unsupported video codec on an encrypted stream is
			// then reported as Encrypted.
			if (baPlayerInformation.getIsRecording() && baPlayerInformation.getErtSeen()) {
				if (baPlayerInformation.getCannotPlayOnThisDevice()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
				} else if (baPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unsupported.swigValue()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
				} else if (baPlayerInformation.getVideoStreamType().swigValue() == TSPESType.tsPESType_Unknown.swigValue()) {
					if (baPlayerInformation.getAudioStreamType().swigValue() != TSPESType.tsPESType_Unknown.swigValue()) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlayingAudioOnly;
					} else {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec;
					}
				} else {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying;					
				}
				if (nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoCodec && baPlayerInformation.getIsEncrypted()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
				}
			}
			// A generic NoContent is narrowed to NotPlayable, or to Encrypted when the player
			// cannot decrypt.
			if (nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) {
				if (baPlayerInformation.getCannotPlayOnThisDevice()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotPlayable;
				} else if (baPlayerInformation.getCannotDecrypt()) {
					nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted;
				}					
			}
			if ((nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent)
					|| (nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoSignal)) {
				// Antenna error bits are tested in priority order 3, 4, 2, 1, and any other set
				// bit gives the generic status. For example, a value with bits 2 and 3 set gives
				// AntennaShortCircuit.
				if (baPlayerInformation.getTunerAntennaError() > 0) {
					if ((baPlayerInformation.getTunerAntennaError() & (1<<3)) > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaShortCircuit;
					} else if ((baPlayerInformation.getTunerAntennaError() & (1<<4)) > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaChipTemperature;
					} else if ((baPlayerInformation.getTunerAntennaError() & (1<<2)) > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaLowVoltage;
					} else if ((baPlayerInformation.getTunerAntennaError() & (1<<1)) > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaNoLNB;
					} else {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusAntennaGeneric;
					}
				}
			}
			// Content protection flags override NoContent or Encrypted. Playback-not-allowed wins;
			// otherwise a needed subscription that is not held gives ContentNotSubscribed.
			if ((nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) || (nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusEncrypted)) {
				int contentProtection = device.getCachedPropertyScalar(pglue.kCEGenericDevicePropertyContentProtection);
				if (contentProtection != pglue.kCEGEnericDeviceContentProtectionNone) {
					if ((contentProtection & pglue.kCEGEnericDeviceContentProtectionPlaybackNotAllowed) > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentProtected;
					} else if (((contentProtection & pglue.kCEGEnericDeviceContentProtectionSubscriptionNeeded) > 0) && ((contentProtection & pglue.kCEGEnericDeviceContentProtectionSubscribed) <= 0)) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentNotSubscribed;
					}					
				}
			}
			// Stolen means there are clients but none is ours and none is free. For example, two
			// clients both in use by others gives Stolen, while any free client does not.
			if (nextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent) {
				InUseInformation information = device.getInUseInformations();
				if (information != null) {
					int i;
					boolean found = false;
					for (i=0; i<information.getClientsCount(); i++) {
						InUseInformationClient client = information.getClient(i);
						if (client.getInUseByUs() || !client.getInUse()) {
							found = true;
							break;
						}
					}
					if (!found && information.getClientsCount() > 0) {
						nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStolen;
					}
				}				
			}
			// An active parental restriction overrides every other candidate.
			if (((mParentalControl != null)) && Settings.Global.ParentalControlEnabled.getValue() && mParentalControl.getContentRestricted()) {
				nextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusContentRestricted;
			}
			// A new candidate restarts the stability count.
			if (mNextPlayerStatus != nextPlayerStatus) {
				Log.d("PlayViewActivity",String.format("playStatusCheck -> next player status changed from %d to %d (%d), dB=%d dV=%d dA=%d dE=%d dR=%d net=%.3f fV=%d fA=%d", 
						mNextPlayerStatus.ordinal(), nextPlayerStatus.ordinal(), mCurrentPlayerStatus.ordinal(),
						actualBytesDelta, actualVideoBytesDelta, actualAudioBytesDelta, 
						actualProtectedBytesDelta, blocksRetryCountDelta, networkWatchProgress,
						baPlayerInformation.getVideoStreamType().swigValue(), baPlayerInformation.getAudioStreamType().swigValue()));				
				mNextPlayerStatus = nextPlayerStatus;
				mNextPlayerStatusStableCount = 0;
			}
			// NotEnoughBandwidth that lasts 3000 ms or more becomes NotEnoughBandwidth2. Any other
			// candidate except NotEnoughBandwidth2 resets the start time to -1.
			if (mNextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth) {
				if (mNotEnoughBandwidthSince <= 0) {
					mNotEnoughBandwidthSince = System.currentTimeMillis();
				} else if ((System.currentTimeMillis() - mNotEnoughBandwidthSince) >= 3000) {
					mNextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2;					
				}
			} else {
				if (mNextPlayerStatus != E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth2) {
					mNotEnoughBandwidthSince = -1;
				}
			}
			// The count rises on each tick that the candidate differs from the committed status.
			// It commits after 7 ticks, after 2 for NotEnoughBandwidth, and at once for StartingUp
			// or any status whose ordinal is Playing or later.
			if (mCurrentPlayerStatus != mNextPlayerStatus) {
				mNextPlayerStatusStableCount++;
				if ((mNextPlayerStatusStableCount == 7) || ((mNextPlayerStatusStableCount == 2) && (mNextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNotEnoughBandwidth)) || (mNextPlayerStatus == E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusStartingUp) || (mNextPlayerStatus.ordinal() >= E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal())) {
					Log.d("PlayViewActivity", String.format("playStatusCheck -> current player status changed from %d to %d", mCurrentPlayerStatus.ordinal(), mNextPlayerStatus.ordinal()));
					mCurrentPlayerStatus = mNextPlayerStatus;
					setPlayerStatus(mCurrentPlayerStatus, mCurrentPlayerStatus.ordinal() < E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusPlaying.ordinal());					
				}
			}			
		}
		// The snapshot is saved on every path, so the next tick can compute deltas.
		mLastPlayerInformation = baPlayerInformation;
		mLastPlayerInformationValid = true;
	}
	/**
	 * Clears the progress indicator, any older PIN popup and both control bars, stops streaming,
	 * and opens a grab-tuner popup that asks for the device. Its non-null field is what
	 * isPinDialogVisible checks.
	 */
	protected void showPinDialog(InUseInformation inInUseInformation){
		mFragmentMiddle.showProgress(false);
		hidePinDialog();
		hideControls();
		hidePlayControls();
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			device.stopStreaming();
			mGrabTunerDialog = new GrabTunerPopup(this, this, device);
			mGrabTunerDialog.requestDevice(device);
		}
	}
	protected void hidePinDialog(){
		if(mGrabTunerDialog!=null){
			mGrabTunerDialog.hidePinDialog();
			mGrabTunerDialog = null;
		}
	}
	protected boolean isPinDialogVisible(){
		return mGrabTunerDialog!= null;
	}
    	@Override
    	public boolean onTouchEvent (MotionEvent inEvent){
        	return mGestureDetectorListener.onTouchEvent(inEvent);
    	}

    	public void advanceToNextZoom(){
    		EyeTVDevice device = getCurrentDevice();
    		if(device!=null){
    			device.playerAdvanceToNextZoomAnimated(true);
    		}
    	}
	/**
	 * Playback mode first creates the recording device's generic device, because getCurrentDevice
	 * returns that device in RecordingPlay. The renderer waits up to 2000 for a surface before the
	 * player is initialised and OpenGL is bound to it.
	 */
	protected void initPlayer(PlayerMode inMode, RecordingSWI scheduledRecording){
		if(PlayerMode.PLAYERMODE_PLAYBACK == inMode){
			mRecordingDevice.createGenericDevice();
		}
		mGLRenderer.waitForSurface(2000);
		EyeTVDevice device = getCurrentDevice();
		if(device != null){
			device.playerInit(inMode, PlayerUtils.isCoverZoomAllowed(this.getResources()), scheduledRecording);
		}
		initOpenGL();
		mPlayerInitialized = true;
	}
	/**
	 * Stops subtitles and OpenGL first. In recording playback it saves the position, dropping it
	 * when current90 equals maximum90 so that playFile skips the restore, and destroys the
	 * playback device. In watch mode it reports the current channel as stopped. The player is then
	 * released.
	 */
	protected void releasePlayer(){
		stopSubtitleTimer();
		releaseOpenGL();
		EyeTVDevice device = getCurrentDevice();
		if(mRecordingDevice != null 
				&& Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
			if(device != null){
				mPlaybackTimes = new PlaybackTimes();
				device.playerGetPlaybackTimes(mPlaybackTimes);
				if ((mPlaybackTimes.current90 == mPlaybackTimes.maximum90)) {
					mPlaybackTimes = null;					
				}
			} else {
				mPlaybackTimes = null;
			}
			mRecordingDevice.destroyGenericDevice();
		}else{
			setStartStopService(mCurrentChannel,false);
		}
		if(device!=null){
			device.playerRelease();
		}
		mPlayerInitialized = false;
	}
	@Override
	public void finish(){
		if(mEmergencyAlert != null){
			mEmergencyAlert.dismiss();
		}
		super.finish();
	}
	@Override
	public void onSingleTap(){
		if(isControlBarVisible()){
			hideControls();
			hidePlayControls();
		}else{
			if(Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
				restartPlayerControlsDisappearTimer();
			}else{
				restartControlsDisappearTimer();
			}
		}
	}
	public void playerSetPaused(boolean inPaused) {
		EyeTVDevice device = getCurrentDevice();
		if (device != null) {
			device.playerSetPaused(inPaused);
		}
	}
	/**
	 * The saved preference decides between starting the subtitle view and showing device captions,
	 * or hiding both.
	 */
	public void setClosedCaption(){
		Boolean caption = mClosedCaption.getSharedPreferenceValue(CC_CONSTANT, false);	
		LogUtils.d(LogUtils.TAG,"PlayViewActivity--setClosedCaption  caption= "+caption);
		if(caption){
			subccp = new TVSubtitleView.DTVCCParams(0,0,0,0,0,0,0);
			mSubtitleView.setSubParams(subccp);
			mSubtitleView.setActive(true);
			mSubtitleView.startSub();
			mSubtitleView.show();
			EyeTVDevice device = getCurrentDevice();
			if (device != null) {
				device.playerSetClosedCaptionHidden(false);
			}
		}else {
			EyeTVDevice device = getCurrentDevice();
			if (device != null) {
				device.playerSetClosedCaptionHidden(true);
			}
			mSubtitleView.hide();
			mSubtitleView.stop();
		}
	}
	public void playerTogglePause() {
		EyeTVDevice device = getCurrentDevice();
		if (device != null) {
			device.playerSetPaused(!device.playerIsPaused());
		}
	}
	/**
	 * Called once per signal lock from OnTimer; it jumps to live and then starts rendering and the
	 * new-frame poll.
	 */
	public void startPlayback(){
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			device.playerJumpToLive();
		}
		startOpenGL();
	}

	/**
	 * The state changes to RecordingRecord only when a device exists; the channel controls are
	 * refreshed either way.
	 */
	public void startRecording(){
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			device.startRecording();
			EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingRecord);
		}
		mBottomBarControl.updateChannelControls();
	}

	/**
	 * Reloads the recordings list and returns to RecordingNone; the record-time counter and
	 * controls are reset even without a device.
	 */
	public void stopRecording(){
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			LogUtils.d("PlayViewActivity","PlayViewActivity--stopRecording");
			device.stopRecording();
			EyeTVApp.Recordings.updateRecordings(true);
			EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
		}
		mBottomBarControl.stopCounterRecordTime();
		mBottomBarControl.updateChannelControls();
	}
	public void cancelTuneChannel(){	
		mTuneChannelTimer.removeCallbacksAndMessages(null);
	}
	/**
	 * Ignored in recording playback. It cancels any pending tune and sets the requested channels
	 * and UI at once, then tunes after the delay. The Runnable reads the fields, not the
	 * parameters, so a setRequestedChannel call before it fires changes the target.
	 */
	public void tuneChannelDelayed(final Channel requestedChannel, final Channel requestedUiChannel, final int delay){
		if(Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
			return;
		}
		cancelTuneChannel();
		mRequestedChannel = requestedChannel;
		mRequestedUiChannel = requestedUiChannel;
		updateUIForChannel(mRequestedChannel,mRequestedUiChannel);
		setClosedCaption();
		Runnable tuneChannelThread = new Runnable() {
			@Override
			public void run(){
				if(!mPlayerInitialized){
					initPlayer(PlayerMode.PLAYERMODE_WATCH,null);
				}
				tuneChannel(mRequestedChannel,mRequestedUiChannel);					
				restartControlsDisappearTimer();
			}
		};
		mTuneChannelTimer.postDelayed(tuneChannelThread, delay);
	}
	/**
	 * Shows a screenshot of the target channel in place of the GL view while the 500 ms delayed
	 * tune runs, and then refreshes the neighbouring pages from the new requested channel.
	 */
	public void tuneWithScreenshot(final Channel requestedChannel, final Channel requestedUiChannel){
		cancelTuneChannel();
		restartControlsDisappearTimer();
		makeScreenshot();
		mFragmentMiddle.showScreenshot(requestedChannel);
		mFragmentMiddle.showOpenGL(false);
		tuneChannelDelayed(requestedChannel, requestedUiChannel, 500);
		Log.i("PlayViewActivity", "playViewActivity--tuneWithScreenshot--getName--getProviderName ="+requestedChannel.getName()+"---"+requestedChannel.getProviderName());
		mAdapter.updateUIForPrevNextChannels(getPreviousChannel(),getNextChannel());	
	}
	/**
	 * Stops streaming and rendering, then after 1500 ms builds the playback player if needed and
	 * starts rendering. To restore a position it pauses, scrubs to current90, waits 500 ms
	 * (blocking the handler's thread), leaves trick play at current90+1 and restores the earlier
	 * paused state.
	 */
	protected void playFile(final RecordingSWI recording, final boolean inRestorePosition) {
		final EyeTVDevice device = getCurrentDevice();
		if (device != null) {
			device.stopStreaming();
		}
		stopOpenGL();
		Runnable playRecodinThread = new Runnable() {
			@Override
			public void run() {
				if (!mPlayerInitialized) {
					initPlayer(PlayerMode.PLAYERMODE_PLAYBACK, recording);
				}
				startOpenGL();
				mFragmentMiddle.showProgress(false);
				if (inRestorePosition) {
					if ((device != null) && (mPlaybackTimes != null)) {
						boolean paused = device.playerIsPaused();
						device.playerSetPaused(true);
						device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), mPlaybackTimes.current90);
						ThreadUtils.sleep(500);
						device.playerSetTrickPlayMode(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue(), mPlaybackTimes.current90+1);
						device.playerSetPaused(paused);							
					}					
				}
			}	
		};
		mPlayRecordingTimer.postDelayed(playRecodinThread, 1500);
	}
	/**
	 * Order matters here. The old channel is reported stopped before the current fields change and
	 * the new one is reported started after the tune. Status debouncing is reset and the snapshot
	 * invalidated so playStatusCheck does not compare counters across channels.
	 */
	public void tuneChannel(Channel requestedChannel,Channel requestedUiChannel){
		stopOpenGL();
		mFragmentMiddle.showProgress(true);
		hidePinDialog();
		setStartStopService(mCurrentChannel,false);
		mCurrentChannel = requestedChannel;
		mCurrentUiChannel = requestedUiChannel;
		mTuneChannelStatusTimer.stopTimer();
		mCurrentPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
		mNextPlayerStatus = E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusUnknown;
		mNextPlayerStatusStableCount = 0;
		mLastPlayerInformationValid = false;
		EyeTVDevice device = getCurrentDevice();
		if(device!=null){
			device.tuneChannel(requestedChannel,false,true);
		}
		setStartStopService(mCurrentChannel,true);
	}
	
	public void updateCurrentEvent(EPGEntry inEvent){
		mCurrentEvent = inEvent;
	}
	public EPGEntry getCurrentEvent(){
		return mCurrentEvent;
	}
	/**
	 * The recording state picks the device: in RecordingPlay it is the local playback device,
	 * otherwise the global live device, which may be null.
	 */
	public EyeTVDevice getCurrentDevice() {
		if (EyeTVApp.Recordings.getRecordingState() == RecordingState.RecordingPlay) {
			return mRecordingDevice;
		}
		return Globals.getCurrentDevice();
	}
	public ChannelList getChannelList(){
		return mChannelList;
	}

	public Channel getCurrentChannel(){
		return mCurrentChannel;
	}

	public Channel getCurrentUiChannel(){
		return mCurrentUiChannel;
	}

	public Channel getRequestedChannel(){
		return mRequestedChannel;
	}

	public Channel getRequestedUiChannel(){
		return mRequestedUiChannel;
	}

	public void setRequestedChannel(Channel requestedChannel,Channel requestedUiChannel){
		mRequestedChannel = requestedChannel;
		mRequestedUiChannel = requestedUiChannel;
	}
	/**
	 * Steps from the requested UI channel with wrap-around; adding the count keeps the operand
	 * non-negative. With 10 channels, previous of index 0 is (0+10-1)%10 = 9, and next of index 9
	 * is 0. Returns null in playback mode, for an empty list, or when no channel is requested.
	 */
	public Channel getPreviousOrNextChannel(boolean inGetPrevious){
		if(Recordings.RecordingState.RecordingPlay == EyeTVApp.Recordings.getRecordingState()){
			return null;
		}
		int numberOfChannels = mChannelList.getCount();
		if(numberOfChannels <= 0){
			return null;
		}
		if(mRequestedUiChannel==null){
			return null;
		}
		int newChannelIndex = (mRequestedUiChannel.getChannelIndex()
				+ numberOfChannels+(inGetPrevious ? -1 : 1)) % numberOfChannels;
		return mChannelList.getChannel(newChannelIndex);
	}
	public Channel getPreviousChannel(){
		return getPreviousOrNextChannel(true);
	}
	public Channel getNextChannel(){
		return getPreviousOrNextChannel(false);
	}

	/**
	 * Hides the bottom bar first so that only one control bar is visible at a time.
	 */
	public void showPlayControls(){
		hideControls();
		ActivityUtils.lightsOutMode(this, false, mRootView);
		mPlayerControl.show();
		mPlayerControl.setBottomItemFocus();
	}
	public void hidePlayControls(){
		stopPlayerControlsDisappearTimer();
		ActivityUtils.lightsOutMode(this,true,mRootView);	
		mPlayerControl.hide();
	}
	/**
	 * Hides the player controls first; the flag is passed on to the middle fragment.
	 */
	public void showControls(boolean requestFullscreen){
		hidePlayControls();
	    ActivityUtils.lightsOutMode(this,false,mRootView);
	    mBottomBarControl.show();
	    mFragmentMiddle.showControls(requestFullscreen);
	}
	public void hideControls(){
		stopControlsDisappearTimer();
	    ActivityUtils.lightsOutMode(this,true,mRootView);
	    mBottomBarControl.hidePopupControls();
	    mBottomBarControl.hide();
	    mFragmentMiddle.hideControls();
	}
	public void stopControlsDisappearTimer(){
		mUiDisappearTimer.stopTimer();
	}
	public void stopPlayerControlsDisappearTimer() {
		mPlayerUiDisappearTimer.stopTimer();
	}
	/**
	 * While the PIN popup is open the controls are hidden instead, so they do not cover it.
	 */
	public void restartControlsDisappearTimer() {
		if (isPinDialogVisible()) {
			hideControls();
		} else {
			stopControlsDisappearTimer();
			showControls(true);
			mUiDisappearTimer.startTimer();
		}
	}
	public void restartPlayerControlsDisappearTimer() {
		if (isPinDialogVisible()) {
			hidePlayControls();
		} else {
			stopPlayerControlsDisappearTimer();
			showPlayControls();
			mPlayerUiDisappearTimer.startTimer();
		}
	}
	 /**
	  * Does nothing unless the audience-measurement feature is on and a channel is given. The name
	  * is "tsid:sid:name", for example tsid 5, sid 3 and name News give "5:3:News".
	  */
	 void setStartStopService (Channel inChannel, boolean started){
     	if(!Feature.Dyle.ExpwayAudienceMeasurement || inChannel == null){
     	return;
     	}
     	StartStopService baStartStopService = new StartStopService();
     	baStartStopService.setStartOrStop(started ? 1 : 0);
     	baStartStopService.setNetworkType("ATSC-MH");
     	String pszName = String.format("%d:%d:%s",
     				inChannel.getTsid(),
     				inChannel.getSid(),
     				inChannel.getName());
     	baStartStopService.setChannelName(pszName);    
     	Config.getPortableLib().amStartStopService(baStartStopService);	
     }	
	/**
	 * Tablet slide animations are used only outside the flat UI and when the activity is not
	 * force-closing.
	 */
	@Override
	protected void overrideOpenAnimation(){
		if(Config.isFlatUiEnabled()){
			return;
		}
		if(mForceClose){
			return;
		}
		if(Config.isTabletMode()){
			overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
		}
	}
	
	@Override
	protected void overrideCloseAnimation(){
		if(Config.isFlatUiEnabled()){
			return;
		}
		if(mForceClose){
			return;
		}
		if(Config.isTabletMode()){
			overridePendingTransition(R.anim.slideup_fast, R.anim.slidedown_fast);
		}
	}
	@Override
	protected boolean isFullscreenUi(){
		return true;
	}
	@Override
	public void OnPinDialog_BeforeShow() {
	}
	@Override
	public void OnPinDialog_DeviceStolen() {
	}
	@Override
	protected int getDefaultOrientation(){
		return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	}
	@Override
	public void onEyeTVDeviceFound(boolean found){
		super.onEyeTVDeviceFound(found);
		if(found && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()){
			mPlayerInitialized = false;
			onResumeFromChild();
		}
	}
	@Override
	public void onEyeTVDeviceRemoved(boolean removed){
		if(removed && Recordings.RecordingState.RecordingPlay != EyeTVApp.Recordings.getRecordingState()){
			setPlayerStatus(E4PGenericPlayerViewControllerPlayerStatus.E4PGenericPlayerViewControllerPlayerStatusNoContent,true);
		}
	}
	@Override
	public void onEyeTVEvent(int event){
		super.onEyeTVEvent(event);
	}
	@Override
	public void CEDeviceCommandFinished(EyeTVDevice device, int command,long id, int result){
		super.CEDeviceCommandFinished(device, command, id, result);
		if((tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == command) && (pglue.kCEGenericDevicePropertySteal == id)){
			if(eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() == result){
				tuneChannel(mCurrentChannel,mCurrentUiChannel);
			} else {
				showPinDialog(device.getInUseInformations());
			}
		}
		if((tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue() == command)
			&& (eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue() == result)){
			showPinDialog(device.getInUseInformations());
		}
	}
	@Override
	public void CEDeviceDidTune(EyeTVDevice inDevice, int command,long id, boolean success){
		super.CEDeviceDidTune(inDevice, command, id, success);
		mLastTunedTime = System.currentTimeMillis();
		mPlaybackStarted = false;
		mPlaybackStopped = false;
		inDevice.startStreaming();
		mLastPlayerInformationValid = false;
		mTuneChannelStatusTimer.startTimer();
	}
	@Override
	public void CEDevicePropertyChanged(EyeTVDevice device, int property, GenericDeviceProperty toValue, GenericDeviceProperty fromValue){
		super.CEDevicePropertyChanged(device, property, toValue, fromValue);		
		LogUtils.d(LogUtils.TAG,"PlayViewActivity--CEDevicePropertyChanged--");		
		if(property==pglue.kCEGenericDevicePropertyInUseInformation){
			InUseInformation info = ((GenericDevicePropertyInUseInformation)toValue).getInUseInformation();
			if(info!=null){
				DeviceUtils.printUsageInformation(info,true);
				boolean wasInUse = false;
				GenericDevicePropertyInUseInformation pre = (GenericDevicePropertyInUseInformation)fromValue;
				if(pre!=null){
					InUseInformation preInfo = pre.getInUseInformation();
					if(preInfo!=null){
						DeviceUtils.printUsageInformation(preInfo, false);
						wasInUse = preInfo.isDeviceInUseByUs();
					}
				}
				if(device.hasProperty(pglue.kCEGenericDevicePropertySteal)){
					if(info.isDeviceInUseByUs() && !wasInUse){
						tuneChannel(getCurrentChannel(),getCurrentUiChannel());
					}else if(!info.isDeviceInUseByUs() && info.getClientsCount()>0){
						showPinDialog(info);
					}
				}
			}
		}else if(property == pglue.kCEGenericDevicePropertySignalQuality){
			int signalLevel = ((GenericDevicePropertyScalar)toValue).getValue();
			LogUtils.d("PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertySignalQuality -> "+signalLevel);
			if(mAdapter!=null){
				mAdapter.epgSetSignalQuality(signalLevel);
			}
		}else if(property == pglue.kCEGenericDevicePropertyBatteryLevel){
			int batteryLevel = ((GenericDevicePropertyScalar)toValue).getValue();
			LogUtils.d("PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertyBatteryLevel -> "+batteryLevel);
		}else if(property == pglue.kCEGenericDevicePropertyChargingState){
			int chargingState = ((GenericDevicePropertyScalar)toValue).getValue();
			LogUtils.d("PlayViewActivity--CEDevicePropertyChanged->kCEGenericDevicePropertyChargingState -> "+chargingState);
		}
	}
    	private boolean isBottomBarVisible() {
        	return mBottomBarControl.isVisible();
    	}
    	/**
    	 * True when either bar is shown; D-pad left and right use it to choose between moving
    	 * focus and zapping.
    	 */
    	private boolean isControlBarVisible() {
        	return mBottomBarControl.isVisible() || mPlayerControl.isVisible();
    	}
    	/**
    	 * Short-press markers set in onKeyDown, cleared by onKeyLongPress, and read and cleared in
    	 * onKeyUp.
    	 */
    	boolean mFastForwardShortPress;
    	boolean mFastRewindShortPress;
    	@Override
    	public void onDoubleTap() {
    		advanceToNextZoom();
	}
	@Override
	public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow() {
		EyeTVApp.Recordings.setRecordState(Recordings.RecordingState.RecordingNone);
		EyeTVApp.Recordings.updateRecordings(true);
		mNoSpaceForRecording = new MessagePopup(this);
		mNoSpaceForRecording.setTitle(getString(R.string.recording_out_of_disk_space_title));
		mNoSpaceForRecording.setMessage(getString(R.string.recording_out_of_disk_space_message));
		mNoSpaceForRecording.showPopupWindow();
		
	}
	@Override
	public void OnPlayerControllerPlaybackPositionChanged() {		
	}
	@Override
	public void OnPlayerControllerReportPlayEvent(final int event) {
		Log.d(TAG, "OnPlayerControllerReportPlayEvent: event = "+ event);
		// event 2: playback failed, restart the player once per occurrence
		if (event == 2 &&
				playEventStatus != event) {
			releasePlayer();
			tuneChannelDelayed(getCurrentChannel(), getCurrentUiChannel(), 500);
		}
		playEventStatus = event;
	}
	@Override
	public void OnPlayerControllerParentalControlChanged(ParentalControl parentalControl)
	{
		this.mParentalControl = parentalControl;
		if (this.mParentalControl != null) {
			showControls(!this.mParentalControl.getContentRestricted());
		}
		Globals.setParentalControl(parentalControl);
	}
	@Override
	public void OnPlayerControllerEmergencyAlert(String inMessage) {
		if(inMessage.isEmpty()){
			return;
		}
		if(mEmergencyAlert!= null){
			mEmergencyAlert.dismiss();
		}
		mEmergencyAlert = new MessagePopup(this);
		mEmergencyAlert.setMessage(inMessage);
		mEmergencyAlert.showPopupWindow();
	}
}
