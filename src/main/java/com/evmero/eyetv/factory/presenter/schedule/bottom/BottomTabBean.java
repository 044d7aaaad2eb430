/*
 * Immutable pair of a drawable resource id and a title for one bottom tab. Without an equals or
 * hashCode override, each instance is a distinct map key.
 */
package com.evmero.eyetv.factory.presenter.schedule.bottom;

import android.support.annotation.DrawableRes;

public final class BottomTabBean {
    private final int ICON;
    private final CharSequence TITLE;

    public BottomTabBean(@DrawableRes int icon, CharSequence title) {
        this.ICON = icon;
        this.TITLE = title;
    }

    public int getIcon() {
        return ICON;
    }

    public CharSequence getTitle() {
        return TITLE;
    }
}
