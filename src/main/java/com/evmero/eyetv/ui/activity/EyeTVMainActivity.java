/*
 * Runs the home screen: it loads the native libraries, shows the logo and a horizontal list of
 * folders, and opens the live TV, NAS PVR scheduling, guide, recordings or settings screen for the
 * tapped folder. When the NasPVR feature flag is on, NasPVRService runs from onCreate until
 * onDestroy, and onDestroy also clears the shared Rx disposables. Globals is initialized while the
 * view is built, before the folder list is bound.
 */
package com.evmero.eyetv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.BaseActivity;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.factory.presenter.favoritechannellist.FavoritesChannelsActivity;
import com.evmero.eyetv.factory.presenter.guide.GuideListActivity;
import com.evmero.eyetv.factory.presenter.recordings.RecordingsListActivity;
import com.evmero.eyetv.factory.presenter.schedule.ScheduleRecordingActivity;
import com.evmero.eyetv.service.NasPVRService;
import com.evmero.eyetv.utils.LogUtils;
import com.evmero.eyetv.utils.RxUtils;
import com.evmero.eyetv.view.adapter.MainRecyclerAdapter;

public class EyeTVMainActivity extends BaseActivity {
  public static final String TAG = "EyeTVMainActivity";

  /**
   * Compared with each item's MultipleFields.TAG when a folder is tapped.
   */
  public static final int FOLDER_LIVE_TV = 0;
  public static final int FOLDER_NAS_PVR = 1;
  public static final int FOLDER_GUIDE = 2;
  public static final int FOLDER_RECORDINGS = 3;
  public static final int FOLDER_SETTINGS = 4;

  static {
    // These libraries load once, when the class is first initialized, in this order. If any
    // library is missing, an UnsatisfiedLinkError is thrown and the activity cannot be created.
    System.loadLibrary("crypto_britevan");
    System.loadLibrary("ssl_britevan");
    System.loadLibrary("decryptor_britevan");
    System.loadLibrary("iconv_britevan");
    System.loadLibrary("aacarm_britevan");
    System.loadLibrary("portable_britevan");
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // Orientation requests are ignored.
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_eyetv_main;
  }


  @Override
  protected void initView() {
    super.initView();
    ImageView vLogo=findViewById(R.id.img_main_logo);
    Glide.with(this).load(R.drawable.logo_main).apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS).into(vLogo);
    Globals.initialize();

    initRecycler();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (Feature.NasPVR){
      Intent intent = new Intent(this, NasPVRService.class);
      startService(intent);
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    LogUtils.d(TAG + "onDestroy: ");
    // Disposes every subscription held in the app-wide CompositeDisposable; the container itself
    // stays usable for later additions.
    RxUtils.getCompositeDisposableInstance().clear();
    // Checks the same flag as onCreate, so the start and stop of the service stay paired.
    if (Feature.NasPVR){
      Intent intent = new Intent(this, NasPVRService.class);
      stopService(intent);
    }
  }

  public void initRecycler(){
    final RecyclerView vRecycler = (RecyclerView) findViewById(R.id.recycler_main);
    final LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
    // Items come from MainRecyclerAdapter.createItemData and are laid out left to right without
    // reversal.
    final MainRecyclerAdapter adapter = new MainRecyclerAdapter(MainRecyclerAdapter.createItemData(),this);
    vRecycler.setLayoutManager(manager);

    vRecycler.setAdapter(adapter);

    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultipleItemEntity item = (MultipleItemEntity) adapter.getItem(position);

        if (item != null) {
          // The TAG field must hold an Integer. A tag outside FOLDER_LIVE_TV to FOLDER_SETTINGS
          // matches no case, and the tap does nothing.
          int clickTag = (int) item.getField(MultipleFields.TAG);
          switch (clickTag) {
            case FOLDER_LIVE_TV:
              startActivity(new Intent(EyeTVMainActivity.this, FavoritesChannelsActivity.class));
              break;
            case FOLDER_NAS_PVR:
              // The NAS PVR folder leads to ScheduleRecordingActivity.
              startActivity(new Intent(EyeTVMainActivity.this, ScheduleRecordingActivity.class));
              break;
            case FOLDER_GUIDE:
              startActivity(new Intent(EyeTVMainActivity.this, GuideListActivity.class));
              break;
            case FOLDER_RECORDINGS:
              startActivity(new Intent(EyeTVMainActivity.this, RecordingsListActivity.class));
              break;
            case FOLDER_SETTINGS:
              startActivity(new Intent(EyeTVMainActivity.this, SettingActivity.class));
              break;
          }
        }
      }
    });

  }

}
