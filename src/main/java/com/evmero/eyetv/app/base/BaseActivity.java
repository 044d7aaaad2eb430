package com.evmero.eyetv.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * An EyeTVActivity that shows the layout from getContentLayoutId() and then builds its views in
 * initView().
 */
public abstract class BaseActivity extends EyeTVActivity {

    protected abstract int getContentLayoutId();

    protected void initView() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutId());
        initView();
    }
}
