package com.evmero.eyetv.app;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.Log;

/**
 * Draws text in the ARIB font (Config.HEISEI_KAKU_ARIB_FONT from the assets), which holds the
 * ARIB symbols that the default fonts lack.
 */
public class AribTypefaceSpan extends TypefaceSpan {

	private static final String TAG = "AribTypefaceSpan";

	private static AribTypefaceSpan mInstance = null;

	private final Typeface mTypeface;

	private AribTypefaceSpan(Typeface typeface) {
		super("sans-serif");
		mTypeface = typeface;
	}

	/**
	 * Null when the font can't be loaded; the span is built once and shared.
	 */
	public static synchronized TypefaceSpan getInstance() {
		if (mInstance == null) {
			try {
				mInstance = new AribTypefaceSpan(Typeface.createFromAsset(EyeTVApp.getAppContext().getAssets(), Config.HEISEI_KAKU_ARIB_FONT));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		return mInstance;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		apply(ds);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		apply(paint);
	}

	private void apply(Paint paint) {
		paint.setTypeface(mTypeface);
	}
}
