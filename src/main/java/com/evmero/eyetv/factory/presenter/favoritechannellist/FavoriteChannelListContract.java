/*
 * MVP contract for the favorites list: a recycler-backed view, and a presenter that loads either
 * the channels or the channel lists.
 */
package com.evmero.eyetv.factory.presenter.favoritechannellist;

import com.evmero.eyetv.core.mvp.BaseContract;

public class FavoriteChannelListContract {
    public interface View extends BaseContract.RecyclerView<Presenter> {
    }

    public interface Presenter extends BaseContract.Presenter {
      public void getChannels();
      public void getChannelList();
  }
}
