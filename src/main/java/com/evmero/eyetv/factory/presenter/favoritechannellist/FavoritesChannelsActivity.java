/*
 * Hosts one fragment that shows the favorites channel list for the current device. On init, the
 * fragment installs a ChannelListRecyclerAdapter and checks how many channel lists Globals holds.
 * It then asks the presenter either for the lists or directly for the channels. The static
 * CLICK_MODE records which of the two is showing, so a tap either drills into a channel list or
 * opens playback of a channel. The presenter reads and refreshes the rows through
 * getRecyclerAdapter.
 */
package com.evmero.eyetv.factory.presenter.favoritechannellist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.app.base.PresenterFragment;
import com.evmero.eyetv.app.base.ProxyActivity;
import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.core.ui.recycler.MultipleRecyclerAdapter;
import com.evmero.eyetv.devices.base.EyeTVDevice;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.ui.activity.PlayViewActivity;
import com.evmero.eyetv.view.adapter.ChannelListRecyclerAdapter;

/**
 * 收藏页的频道列表
 */
public class FavoritesChannelsActivity extends ProxyActivity {
    public static final String TAG = "FavoritesChannelsActivity";

    @Override
    public ProxyFragment setRootDelegate() {
        return Fragment.getInstance();
    }

    public static class Fragment extends PresenterFragment<FavoriteChannelListContract.Presenter> implements
            FavoriteChannelListContract.View {
        public static final String CHANNEL_INDEX = "channel_index";
        public static final String CHANNEL_LIST_INDEX = "channel_list_index";
        private MultipleRecyclerAdapter mAdapter;
        private RecyclerView mRecyclerView;
        private TextView mTvDeviceName;

        public static final int CLICK_CHANNEL_LIST = 0;
        public static final int CLICK_CHANNEL = 1;
        /**
         * Static, so it is shared by all fragment instances and keeps its last value. -1 means no
         * mode is chosen yet; onInitData always sets it to one of the two constants before
         * loading.
         */
        public static int CLICK_MODE = -1;

        public static Fragment getInstance() {
            return new Fragment();
        }

        @Override
        protected FavoriteChannelListContract.Presenter initPresenter() {
            return new FavoriteChannelListPresenter(this);
        }

        @Override
        public Object setLayout() {
            return R.layout.activity_favorites_channels;
        }

        @Override
        public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {

            // Loads the background drawable into temp_bg using the adapter's shared
            // RECYCLER_OPTIONS.
            final ImageView channelsBg = rootView.findViewById(R.id.temp_bg);
            Glide.with(this)
                    .load(R.drawable.timg)
                    .apply(MultipleRecyclerAdapter.RECYCLER_OPTIONS)
                    .into(channelsBg);

            mTvDeviceName = rootView.findViewById(R.id.tv_device_name);
            mRecyclerView = rootView.findViewById(R.id.rv_channel_list);
            // This call must follow both findViewById calls, because updateUI writes to
            // mTvDeviceName and mRecyclerView.
            updateUI();
        }


        @Override
        public void onInitData() {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getProxyActivity());
            // The adapter starts with no data; its rows come from the presenter's updateData once
            // loading finishes.
            mAdapter = new ChannelListRecyclerAdapter(null);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (CLICK_MODE == CLICK_CHANNEL) {
                        // The row's TAG field carries its Channel; a row without one ignores the
                        // tap.
                        Channel tag = mAdapter.getItem(position).getField(MultipleFields.TAG);
                        if (tag != null) {
                            Intent intent = new Intent(getProxyActivity(), PlayViewActivity.class);
                            Bundle bundle = new Bundle();
                            // PlayViewActivity receives only the channel index, under
                            // CHANNEL_INDEX.
                            bundle.putInt(CHANNEL_INDEX, tag.getChannelIndex());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (CLICK_MODE == CLICK_CHANNEL_LIST) {
                        // The mode switches before the load, so later taps on the new rows open
                        // playback. The tapped position is used directly as the index into
                        // Globals' channel lists. That list becomes the selected one before
                        // getChannels loads its channels.
                        CLICK_MODE = CLICK_CHANNEL;
                        ChannelList item = Globals.getChannelList(position);
                        Globals.setChannelList(item);
                        mPresenter.getChannels();
                    }
                }
            });

            // With more than one list, the user picks a list first. With zero or one, the channels
            // load at once. For example, a count of 3 gives CLICK_CHANNEL_LIST, and a count of 1
            // or 0 gives CLICK_CHANNEL.
            if (Globals.getChannelListsCount() > 1) {
                CLICK_MODE = CLICK_CHANNEL_LIST;
                mPresenter.getChannelList();
            } else if (Globals.getChannelListsCount() <= 1) {
                CLICK_MODE = CLICK_CHANNEL;
                mPresenter.getChannels();
            }
        }

        @Override
        public MultipleRecyclerAdapter getRecyclerAdapter() {
            return mAdapter;
        }

        @Override
        public void onAdapterDataChanged() {

        }

        /**
         * With no current device, this shows a placeholder name and hides the list with INVISIBLE,
         * which keeps its layout space.
         */
        private void updateUI() {
            EyeTVDevice currentDevice = Globals.getCurrentDevice();
            if (currentDevice == null) {
                mTvDeviceName.setText("No Device!");
                mRecyclerView.setVisibility(View.INVISIBLE);
            } else {
                mTvDeviceName.setText(currentDevice.getDeviceName());
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
