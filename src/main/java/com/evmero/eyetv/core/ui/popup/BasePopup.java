package com.evmero.eyetv.core.ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: a focusable PopupWindow of the layout from setPopupLayout(), shown
 * in the middle of the activity. The content view exists once the constructor returns, so
 * subclasses look up their views right after super(context). Back dismisses it; a popup does not
 * call mCallback by itself, subclasses do.
 */
public abstract class BasePopup {

    private final Context mContext;
    private final View mContentView;
    private final PopupWindow mPopupWindow;
    protected PopupWindowCallback mCallback;

    public BasePopup(Context context) {
        this.mContext = context;
        this.mContentView = LayoutInflater.from(context).inflate(setPopupLayout(), null);
        this.mPopupWindow = new PopupWindow(mContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets the window take the back key and close.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract int setPopupLayout();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public BasePopup setCallback(PopupWindowCallback callback) {
        this.mCallback = callback;
        return this;
    }

    public void showPopupWindow() {
        final View anchor = ((Activity) mContext).getWindow().getDecorView();
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Does nothing when the popup is not shown.
     */
    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
