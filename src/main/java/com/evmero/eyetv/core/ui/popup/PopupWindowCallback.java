package com.evmero.eyetv.core.ui.popup;

/**
 * Told by a popup what the user chose: code names the action (the constants of
 * view.popup.PopupDismissType, or a row index in forms), data carries the choice.
 */
public interface PopupWindowCallback<T> {

    void onPopupDismiss(int code, T data);
}
