/*
 * Loads channel data from the shared ChannelRepository on an IO thread and delivers it on the main
 * thread. getChannels and getChannelList differ only in which repository stream they subscribe to.
 * Both pass a non-empty result to updateData, which diffs it against the adapter's current rows
 * and hands the diff to refreshData. Each subscription is added to COMPOSITE_DISPOSABLE, and
 * errors go to the consumer from RxUtils.getConsumerError.
 */
package com.evmero.eyetv.factory.presenter.favoritechannellist;

import android.support.v7.util.DiffUtil;

import com.evmero.eyetv.core.mvp.BaseRecyclerPresenter;
import com.evmero.eyetv.core.ui.recycler.DiffUiDataCallback;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.factory.data.channel.ChannelRepository;
import com.evmero.eyetv.utils.RxUtils;
import com.evmero.eyetv.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FavoriteChannelListPresenter extends BaseRecyclerPresenter<FavoriteChannelListContract.View>
        implements FavoriteChannelListContract.Presenter {

    private static final String TAG = "FavoriteChannelListPres";

    private final ChannelRepository mChannelRepository = ChannelRepository.getInstance();

    public FavoriteChannelListPresenter(FavoriteChannelListContract.View view) {
        super(view);
    }

    @Override
    public void getChannels() {
        COMPOSITE_DISPOSABLE.add(mChannelRepository.getChannels()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(List<MultipleItemEntity> multipleItemEntities) throws Exception {
                        // An empty result leaves the rows already shown untouched and only shows a
                        // toast.
                        if (multipleItemEntities.size() > 0) {
                            updateData(multipleItemEntities);
                        } else {
                            ToastUtil.show("No Channel!");
                        }
                    }
                }, RxUtils.getConsumerError()));
    }

    @Override
    public void getChannelList() {
        // Same flow as getChannels, but for the channel lists rather than the channels of the
        // selected list.
        COMPOSITE_DISPOSABLE.add(mChannelRepository.getChannelLists()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MultipleItemEntity>>() {
                    @Override
                    public void accept(List<MultipleItemEntity> multipleItemEntityList) throws Exception {
                        if (multipleItemEntityList.size() > 0) {
                            updateData(multipleItemEntityList);
                        } else {
                            ToastUtil.show("No Channel!");
                        }
                    }
                }, RxUtils.getConsumerError()));
    }


    private void updateData(List<MultipleItemEntity> entityList) {
        final FavoriteChannelListContract.View view = getView();
        // When getView returns null, the loaded list is dropped and nothing is refreshed.
        if (view == null) return;
        final List<MultipleItemEntity> oldData = view.getRecyclerAdapter().getData();
        // The diff runs on the main thread because the subscription observes there;
        // DiffUiDataCallback compares the adapter's current rows with the new list.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUiDataCallback(oldData, entityList));
        refreshData(diffResult, entityList);
    }
}
