/*
 * MVP contract for the program guide screen. The presenter side runs EPG collection through an
 * EpgCollector handler, loads providers and their channel lineups, fetches online guide data for a
 * channel, queries schedules by time, and authenticates an account. The view side shows popups for
 * lineups, providers, online guide progress and messages, and refreshes, clears or shows guide
 * content.
 */
package com.evmero.eyetv.factory.presenter.guide;

import android.support.annotation.NonNull;

import com.evmero.eyetv.core.mvp.BaseContract;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.service.epg.EpgCollector;

import java.util.List;

public class GuideContract {
  public interface View extends BaseContract.View<Presenter> {
      void showChannelLineupPopup(List<MultipleItemEntity> channelLineups);

      void showProviderPopup(List<MultipleItemEntity> providers);

      void showOnlineEPGPopup(String title, String message);

      /**
       * One overload replaces only the message; the other replaces both the title and the message.
       */
      void updateOnlineEPGPopup(String message);

      void updateOnlineEPGPopup(String title, String message);

      void stopLoading();

      void updateEPG();

      void updateEPGContent(MultipleItemEntity message);

      void clearEpgContent();

      void showEpgContent(long startTimestamp);

      void showMessagePopup(@NonNull String message);
  }
  public interface Presenter extends BaseContract.Presenter {
      void startEpgCollection(EpgCollector.EpgCollectorEventHandler handler);

      void stopEpgCollection();

      void getChannelLineupList();

      void updateEpgWithTime(long startTime, long endTime, long time);

      List<MultipleItemEntity> getScheduleList();

      void fetchNetEPG(Channel currentChannel, int tuneType, int channelIndex);

      void getProviderList();

      /**
       * The plural form takes a provider index; the singular form takes a channel lineup index.
       */
      void fetchChannelLineUps(int providerIndex);
      void fetchChannelLineUp(int channelLineupIndex);

      void authenticationAccount(@NonNull String userId, @NonNull String password);
  }
}
