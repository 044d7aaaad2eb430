/*
 * Maps the channel source's lists into MultipleItemEntity rows for recycler adapters. Each public
 * method maps the source Observable, so the rows are built when a subscriber runs the chain and
 * arrive as one list. getChannels adds styled number-and-name text, getChannelNameList adds plain
 * names, and getChannelLists adds list captions.
 */
package com.evmero.eyetv.factory.data.channel;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.core.ui.recycler.MultipleFields;
import com.evmero.eyetv.core.ui.recycler.MultipleItemEntity;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ChannelRepository {
    private static final String TAG = "ChannelRepository";

    /**
     * The constructor fixes this to the Globals-backed local source, and nothing else sets it.
     */
    private final ChannelDataResource mChannelDataResource;

    private ChannelRepository() {
        mChannelDataResource = ChannelLocalDataResource.getInstance();
    }

    private static class HOLDER {
        private static ChannelRepository INSTANCE = new ChannelRepository();
    }

    public static ChannelRepository getInstance() {
        return HOLDER.INSTANCE;
    }

    public Observable<List<MultipleItemEntity>> getChannels() {
        return mChannelDataResource.getChannels().map(new Function<List<Channel>, List<MultipleItemEntity>>() {
            @Override
            public List<MultipleItemEntity> apply(List<Channel> channels) throws Exception {

                List<MultipleItemEntity> entities = new ArrayList<>();
                // Globals is read again here. If no current list exists, no rows are built, even
                // when channels is non-empty.
                ChannelList channelList = Globals.getChannelList();
                if (channelList != null) {
                    // Passes true to getChannelNumberString only when the current list does not
                    // use logical channel numbers.
                    boolean showIndex = !channelList.usesLogicalChannelNumbers();
                    Double d;
                    // Text sizes scale with screen height and are truncated to whole pixels. On a
                    // 1080 px screen, the large size is 1080 * 0.0444 = 47.95, so 47, and the
                    // small one is 1080 * 0.0361 = 38.99, so 38.
                    int screenHeightPixel = ScreenUtils.getScreenHeightPixel();
                    d = screenHeightPixel * 0.0444;
                    AbsoluteSizeSpan sLargeSpan = new AbsoluteSizeSpan(d.intValue());
                    d = screenHeightPixel * 0.0361;
                    AbsoluteSizeSpan sSmallSpan = new AbsoluteSizeSpan(d.intValue());
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

                    for (Channel channel : channels) {
                        String name = channel.getChannelNumberString(
                                showIndex).trim()
                                + "   " + channel.getName().trim();

                        // The split point is the last space in the whole string. For number "5"
                        // and name "News", the text "5   News" has its last space at index 3, so
                        // [0,3) is large and bold and [3,8) is small. If the name itself contains
                        // spaces, only the text from its last space onward is small.
                        SpannableString span = new SpannableString(name);
                        span.setSpan(sLargeSpan, 0, name.lastIndexOf(" "),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(boldSpan, 0, name.lastIndexOf(" "),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        span.setSpan(sSmallSpan, name.lastIndexOf(" "),
                                name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Type 1 rows carry the styled text as NAME and the Channel itself as TAG.
                        entities.add(MultipleItemEntity.builder()
                                .setItemType(1)
                                .setField(MultipleFields.NAME, span)
                                .setField(MultipleFields.TAG, channel)
                                .build());
                    }
                }
                return entities;
            }
        });


    }


    /**
     * Unstyled variant that builds one type 9 row per channel with the raw name. It does not check
     * Globals, so it reflects exactly what the source emits.
     */
    public Observable<List<MultipleItemEntity>> getChannelNameList() {
        return mChannelDataResource.getChannels().map(new Function<List<Channel>, List<MultipleItemEntity>>() {
            @Override
            public List<MultipleItemEntity> apply(List<Channel> channels) throws Exception {
                List<MultipleItemEntity> entities = new ArrayList<>();
                for (Channel channel : channels) {
                    entities.add(MultipleItemEntity.builder()
                            .setItemType(9)
                            .setField(MultipleFields.NAME, channel.getName())
                            .setField(MultipleFields.TAG, channel)
                            .build());
                }
                return entities;
            }
        });


    }

    public Observable<List<MultipleItemEntity>> getChannelLists() {
        return mChannelDataResource.getChannelLists().map(new Function<List<ChannelList>, List<MultipleItemEntity>>() {
            @Override
            public List<MultipleItemEntity> apply(List<ChannelList> channelLists) throws Exception {
                List<MultipleItemEntity> entities = new ArrayList<>();

                int count = channelLists.size();
                for (int i = 0; i < count; ++i) {
                    ChannelList list = channelLists.get(i);
                    // Rows carry only the caption and no TAG; row i corresponds to list i from the
                    // source, which follows the Globals index order.
                    entities.add(MultipleItemEntity.builder()
                            .setItemType(1)
                            .setField(MultipleFields.NAME, list.getCaption())
                            .build());
                }
                return entities;
            }
        });

    }

}
