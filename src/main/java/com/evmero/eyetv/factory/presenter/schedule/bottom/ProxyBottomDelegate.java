/*
 * Builds a bottom tab bar whose tabs and pages come from the subclass's setItems map. In onCreate
 * that map is split in iteration order into two parallel lists, so tab i, its bar view (tagged i)
 * and page i share an index. onBindView must run after onCreate: it inflates one bar item per tab,
 * loads every page into the container with setIndexDelegate's page visible, and registers a global
 * callback for switching tabs. Taps and that callback both go through clickBottom, which recolours
 * the bar, updates the title and shows the chosen page while hiding the current one.
 */
package com.evmero.eyetv.factory.presenter.schedule.bottom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmero.eyetv.app.base.ProxyFragment;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.core.utils.callback.CallbackManager;
import com.evmero.eyetv.core.utils.callback.CallbackType;
import com.evmero.eyetv.core.utils.callback.IGlobalCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;

public abstract class ProxyBottomDelegate extends ProxyFragment implements View.OnClickListener {
    /**
     * Parallel lists filled from ITEMS, where index i of TAB_BEANS and of ITEM_DELEGATES describe
     * the same tab.
     */
    private final ArrayList<BottomTabBean> TAB_BEANS = new ArrayList<>();
    private final ArrayList<BottomItemDelegate> ITEM_DELEGATES = new ArrayList<>();
    private final LinkedHashMap<BottomTabBean, BottomItemDelegate> ITEMS = new LinkedHashMap<>();
    /**
     * Index of the page last shown through clickBottom, starting at 0.
     */
    private int mCurrentDelegate = 0;
    private int mIndexDelegate = 0;
    LinearLayoutCompat mBottomBar;
    AppCompatTextView mFragmentTitle;

    public abstract int setIndexDelegate();

    public abstract LinkedHashMap<BottomTabBean, BottomItemDelegate> setItems(ItemBuilder builder);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onBindView, because the bar loop and loadMultipleRootFragment both
        // need it.
        mIndexDelegate = setIndexDelegate();
        final ItemBuilder builder = ItemBuilder.builder();
        // 一次性将所有的Fragment 和tab 加入
        final LinkedHashMap<BottomTabBean, BottomItemDelegate> items = setItems(builder);
        ITEMS.putAll(items);
        for (Map.Entry<BottomTabBean, BottomItemDelegate> item : ITEMS.entrySet()) {
            final BottomTabBean key = item.getKey();
            final BottomItemDelegate value = item.getValue();
            TAB_BEANS.add(key);
            ITEM_DELEGATES.add(value);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_bottom;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBottomBar = (LinearLayoutCompat) rootView.findViewById(R.id.bottom_bar);
        mFragmentTitle = (AppCompatTextView) rootView.findViewById(R.id.frag_name);
        final int size = ITEMS.size();
        for (int i = 0; i < size; i++) {
            // Inflating with mBottomBar as root attaches the new item as its last child, so
            // getChildAt(i) is the item just added as long as the bar starts empty.
            LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_icon_text_layout, mBottomBar);
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            item.setTag(i);
            item.setOnClickListener(this);
            // The icon and title are taken by child position, 0 and 1, within the inflated item
            // layout.
            final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
            final AppCompatTextView itemTitle = (AppCompatTextView) item.getChildAt(1);
            final BottomTabBean bean = TAB_BEANS.get(i);
            itemIcon.setImageDrawable(ContextCompat.getDrawable(getProxyActivity(), bean.getIcon()));
            itemTitle.setText(bean.getTitle());
            if (i == mIndexDelegate) {
                mFragmentTitle.setText(bean.getTitle());
            }
        }
        //全部加载进入bottom_bar_delegate_container
        // 加载所有帧
        final ISupportFragment[] delegateArray = ITEM_DELEGATES.toArray(new ISupportFragment[size]);
        // All pages are loaded at once, and only the one at mIndexDelegate starts visible.
        getSupportDelegate().loadMultipleRootFragment(R.id.bottom_bar_delegate_container, mIndexDelegate, delegateArray);
        // Lets other code switch tabs by index; args must be a non-null index in range, because it
        // is unboxed and used to index the lists.
        CallbackManager.getInstance()
                .addCallback(CallbackType.SCHEDULE_CHANG_FRAGMENT, new IGlobalCallback<Integer>() {
                    @Override
                    public void executeCallback(@Nullable Integer args) {
                        clickBottom(args);
                    }
                });
    }

    /**
     * Gives every bar item the unselected background, so clickBottom can then highlight one.
     */
    private void resetColor() {
        final int count = mBottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            final RelativeLayout item = (RelativeLayout) mBottomBar.getChildAt(i);
            item.setBackgroundResource(R.drawable.bottom_nas_recordings);
        }
    }

    @Override
    public void onClick(View view) {
        final int tag = (int) view.getTag();
        //选中的是同一个
        if (ITEM_DELEGATES.get(tag) == ITEM_DELEGATES.get(mCurrentDelegate)) {
            if (tag == 2) {    //重复点击添加页
                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_SAME_BOTTOM).executeCallback(null);
            }
        }
        //切换Fragement
        clickBottom(tag);
        //切换背景
        view.setBackgroundResource(R.drawable.item_bottom_nas_recordings);
    }

    /**
     * Example: with page 0 current and index 2, every item is reset, item 2 is highlighted, the
     * title becomes tab 2's, page 2 is shown while page 0 is hidden, and mCurrentDelegate becomes
     * 2.
     */
    public void clickBottom(int index) {
        resetColor();
        mBottomBar.getChildAt(index).setBackgroundResource(R.drawable.item_bottom_nas_recordings);
        mFragmentTitle.setText(TAB_BEANS.get(index).getTitle());
        getSupportDelegate().showHideFragment(ITEM_DELEGATES.get(index), ITEM_DELEGATES.get(mCurrentDelegate));
        mCurrentDelegate = index;
    }
}
