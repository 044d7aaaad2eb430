/*
 * Shows the settings screen: a vertical list of sections whose selection swaps the page in
 * frag_container among the channel, online EPG, device, functions and about pages. The activity
 * only supplies the nested Fragment as its root. The Fragment keeps the chosen section in a static
 * field and loads that section when bound. It forwards device callbacks (found, removed, updated,
 * JSON command results and properties) to the child page currently in the container. On every
 * resume it clears the Wi-Fi set-up flag in Globals and starts IP device discovery.
 */
package com.evmero.eyetv.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.EyeTVFragment;
import com.evmero.eyetv.app.base.PresenterActivity;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.evmero.eyetv.ui.fragment.settings.SettingAboutFragment;
import com.evmero.eyetv.ui.fragment.settings.SettingChannelFragment;
import com.evmero.eyetv.ui.fragment.settings.SettingDeviceFragment;
import com.evmero.eyetv.ui.fragment.settings.SettingFunctionsFragment;
import com.evmero.eyetv.ui.fragment.settings.SettingOnlineEPGFragment;
import com.evmero.eyetv.view.adapter.SettingsRecyclerAdapter;

public class SettingActivity extends PresenterActivity {

  private static final String TAG = "SettingActivity";

  @Override
  public ProxyFragment setRootDelegate() {
    // A new nested Fragment is made each time; the section it opens comes from the static
    // SETTING_CURRENT_POSITION.
    return Fragment.getInstance();
  }

  @Override
  protected BaseContract.Presenter initPresenter() {
    return null;
  }

  public static class Fragment extends PresenterFragment {
    public static final int SETTING_CHANNEL = 0;
    /**
     * Static and mutable, so the last chosen section outlives each Fragment and is opened again
     * the next time settings are shown in the same process.
     */
    public static int SETTING_CURRENT_POSITION = SETTING_CHANNEL;
    public static final int SETTING_ONLINE_EPG = 0x00000001;
    public static final int SETTING_DEVICE = 0x00000002;
    public static final int SETTING_FUNCTIONS = 0x00000003;
    public static final int SETTING_ABOUT = 0x00000004;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private SettingsRecyclerAdapter mAdapter;

    public static Fragment getInstance() {
      return new Fragment();
    }

    @Override
    public Object setLayout() {
      return R.layout.activity_setting;
    }

    /**
     * Loads the page for key as the root of frag_container; a key outside 0 to 4 loads nothing.
     */
    private void initFrag(int key) {
      switch (key) {
        case SETTING_CHANNEL: {
          getSupportDelegate().loadRootFragment(R.id.frag_container, SettingChannelFragment.getInstance());
          break;
        }
        case SETTING_ONLINE_EPG: {
          getSupportDelegate().loadRootFragment(R.id.frag_container, SettingOnlineEPGFragment.getInstance());
          break;
        }
        case SETTING_DEVICE: {
          getSupportDelegate().loadRootFragment(R.id.frag_container, SettingDeviceFragment.getInstance());
          break;
        }
        case SETTING_FUNCTIONS: {
          getSupportDelegate().loadRootFragment(R.id.frag_container, SettingFunctionsFragment.getInstance());
          break;
        }

        case SETTING_ABOUT: {
          getSupportDelegate().loadRootFragment(R.id.frag_container, SettingAboutFragment.getInstance());
          break;
        }
      }

    }

    @Override
    public void onEyeTVDeviceRemoved(boolean refresh) {
      super.onEyeTVDeviceRemoved(refresh);

      Log.d(TAG, "onEyeTVDeviceRemoved: ");

      // Only the child in frag_container is told, and it must be an EyeTVFragment or the cast
      // throws; with no child, the event stops here.
      EyeTVFragment fragment = (EyeTVFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
      if (fragment!=null) {
        fragment.onEyeTVDeviceRemoved(refresh);
      }
    }

    @Override
    public void onEyeTVDeviceFound(boolean refresh) {
      Log.d(TAG, "onEyeTVDeviceFound: ");
      EyeTVFragment fragment = (EyeTVFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
      if (fragment!=null) {
        fragment.onEyeTVDeviceFound(refresh);
      }
    }

    @Override
    public void updateEyeTVDevice(EyeTVDevice dev) {
      super.updateEyeTVDevice(dev);
      EyeTVFragment fragment = (EyeTVFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
      if (fragment!=null) {
        fragment.updateEyeTVDevice(dev);
      }
    }

    @Override
    public void CEDeviceJSONCommandExecuted(EyeTVDevice dev, int type, long id, String result) {
      super.updateEyeTVDevice(dev);
      EyeTVFragment fragment = (EyeTVFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
      if (fragment!=null) {
        fragment.CEDeviceJSONCommandExecuted(dev,type,id,result);
      }
    }

    @Override
    public void CEDeviceGotProperty(EyeTVDevice dev, int type, long id, GenericDeviceProperty prop) {
      // Like the JSON result callback, this refreshes the device through the base
      // updateEyeTVDevice before the child page gets the property.
      super.updateEyeTVDevice(dev);
      EyeTVFragment fragment = (EyeTVFragment) getChildFragmentManager().findFragmentById(R.id.frag_container);
      if (fragment!=null) {
        fragment.CEDeviceGotProperty(dev,type,id,prop);
      }
    }

    @Override
    public void onEyeTVEvent(int event) {
      // Only logs after the base handling; unlike the device callbacks, this event is not passed
      // on to the child page.
      super.onEyeTVEvent(event);
      Log.d(TAG, "onEyeTVEvent: ");
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
      // The saved section is loaded before the list is built, so reopening settings shows the page
      // chosen last.
      initFrag(SETTING_CURRENT_POSITION);
      mRecyclerView = rootView.findViewById(R.id.rv_list);
      mLayoutManager = new LinearLayoutManager(getProxyActivity(), LinearLayoutManager.VERTICAL, false);
      // The list is filled from SettingsRecyclerAdapter.createData, and each item's TAG value is
      // passed to initFrag as a section key.
      mAdapter = new SettingsRecyclerAdapter(SettingsRecyclerAdapter.createData());

      mRecyclerView.setLayoutManager(mLayoutManager);
      mRecyclerView.setAdapter(mAdapter);

      mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          // The highlight moves on every tap, even a tap on the current section.
          mAdapter.updateBottomBG(mRecyclerView, position);
          MultipleItemEntity item = mAdapter.getItem(position);
          if (item != null) {
            int key = (int) item.getField(MultipleFields.TAG);
            // Tapping the section already shown keeps its page instead of reloading it.
            if (SETTING_CURRENT_POSITION != key) {
              SETTING_CURRENT_POSITION = key;
              initFrag(SETTING_CURRENT_POSITION);
            }
          }

        }
      });
    }

    @Override
    public void onInitData() {
      Globals.isStartWifiSetup = false;
      Globals.startIPDeviceDiscovery();
    }

    @Override
    public void onResume() {
      super.onResume();
      // Back from the Wi-Fi set-up or the firmware upgrade, which stopped IP discovery.
      onInitData();
    }

    @Override
    protected BaseContract.Presenter initPresenter() {
      return null;
    }
  }


}
