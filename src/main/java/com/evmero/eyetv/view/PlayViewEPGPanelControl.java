/*
 * Fills a play-view panel with the channel number, the channel name and the current EPG event
 * text, and sets the level of the network icon from signal quality. setChannel stores the channel
 * and the auto-update flag and then refreshes through updateUi, which hands off to updateEPG.
 * updateEPG takes the stream time from the device when one is given, and the clock time otherwise.
 * It looks up that channel's events, picks the current and next ones, can pass the current event
 * to the activity, and then calls setupEpgPanel to write the text.
 */
package com.evmero.eyetv.view;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.utils.EPGUtils;
import com.evmero.eyetv.utils.LogUtils;

import java.util.Vector;

public class PlayViewEPGPanelControl extends PlayViewBaseViewControl implements
		View.OnClickListener, EyeTVDevice.EitListener {
	private final String TAG=getClass().getSimpleName();
	private Channel mChannel = null;
	/**
	 * When true, each updateEPG call pushes the chosen current event to the activity, so the
	 * activity's event info follows what this panel shows.
	 */
	private boolean mUpdateCurrentEvent = false;

    private final TextView mChannelNum;
    private final TextView mChannelName;
    private final TextView mEPGDescription;
    private final ImageView mNetworkIcon;

    public PlayViewEPGPanelControl(PlayViewActivity activity, View parentView) {
        super(activity, parentView.findViewById(R.id.ll_play_view_epg_panel));
        mChannelNum = (TextView)findViewById(R.id.tv_play_view_epg_panel_channel_number);
        mChannelName = (TextView)findViewById(R.id.tv_play_view_epg_panel_channel_name);
        mEPGDescription = (TextView)findViewById(R.id.tv_play_view_epg_panel_description);
        mNetworkIcon = (ImageView) findViewById(R.id.network_icon);
    }

	public void setChannel(Channel Channel, boolean autoUpdate) {
		mChannel = Channel;
		mUpdateCurrentEvent = autoUpdate;
		updateUi(mActivity.getCurrentDevice());
	}

	@Override
	public void updateUi(EyeTVDevice device) {
		updateEPG(device);
	}

	public void updateEPG(EyeTVDevice device){
		long currentTimeStreamSec = EPGUtils.getCurrentTimeSec();

		// The device's stream time replaces the clock time, so the event is matched against the
		// playback position when a device is present.
		if (device != null) {
			currentTimeStreamSec = device.playerGetStreamCurrentTime();
		}

		// Look up the current and next EPG events of the channel
		Vector<EPGEntry> EPGEvents = Globals.getEpgForChannel(mChannel, false,
				currentTimeStreamSec, -1L);
		EPGEntry currentEventInfo = EPGUtils.getCurrentEvent(
				currentTimeStreamSec, EPGEvents);
		EPGEntry nextEventInfo = EPGUtils.getNextEvent(EPGEvents,
				currentEventInfo);

		// Make sure the tuned channel keeps the EPG event info up-to-date
		if (mUpdateCurrentEvent) {
			mActivity.updateCurrentEvent(currentEventInfo);
		}

		setupEpgPanel(currentTimeStreamSec, currentEventInfo, nextEventInfo);
	}

	public void setSignalQuality(int quality) {
		// Scales by 5/1000 and rounds to the nearest integer: 1000 gives level 5, 500 gives 2.5,
		// which rounds to 3, and 99 gives 0.495, which rounds to 0.
		int qualityLevel = Math.round(quality * 5.0f / 1000);
		LogUtils.d(LogUtils.TAG,TAG+"--setSignalQuality level= "+qualityLevel);
        mNetworkIcon.setImageLevel(qualityLevel);
	}

	protected void setupEpgPanel(long currentTimeStreamSec,
			EPGEntry currentEventInfo, EPGEntry nextEventInfo) {
		// With no channel set, every text view keeps its previous content.
		if (mChannel == null) {
			return;
		}

		// Update channel number, name
		boolean showIndex = mActivity.showChannelIndex();
        mChannelNum.setText(mChannel.getChannelNumberString(showIndex));
		mChannelName.setText(mChannel.getName());

		// With no current event, the description keeps whatever text it had before.
		if (currentEventInfo != null) {
			String eventText = currentEventInfo.getTitle() + "   "
					+ currentEventInfo.getLongDescription();
			mEPGDescription.setText(eventText);
		}
	}

	@Override
	public void onClick(View v) {
		// Any click on the panel counts as activity and postpones the hiding of the controls.
		mActivity.restartControlsDisappearTimer();

	}

    @Override
    public void OnEitNextTimeChanged() {
    	Log.i("EPG", "PlayViewEPGPanelControl.OnEitNextTimeChanged()");
    }
}
