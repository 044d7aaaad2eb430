// Stand-in for the platform's closed-caption renderer view (com.evmero.iptv.TVSubtitleView, a TV firmware class that can't be had): a plain View that keeps its caption state and draws nothing.
package com.evmero.iptv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TVSubtitleView extends View {

	/** How many times captions were started since the last reset by the player. */
	public static int init_count = 0;

	/** DTV closed-caption settings. */
	public static class DTVCCParams {
		public int caption_mode;
		public int fg_color;
		public int fg_opacity;
		public int bg_color;
		public int bg_opacity;
		public int font_style;
		public int font_size;

		public DTVCCParams(int caption_mode, int fg_color, int fg_opacity, int bg_color, int bg_opacity, int font_style, int font_size) {
			this.caption_mode = caption_mode;
			this.fg_color = fg_color;
			this.fg_opacity = fg_opacity;
			this.bg_color = bg_color;
			this.bg_opacity = bg_opacity;
			this.font_style = font_style;
			this.font_size = font_size;
		}
	}

	private DTVCCParams mParams;
	private boolean mActive = false;
	private boolean mStarted = false;

	public TVSubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSubParams(DTVCCParams params) {
		mParams = params;
	}

	public void setActive(boolean active) {
		mActive = active;
	}

	public void startSub() {
		if (mActive && !mStarted) {
			mStarted = true;
			init_count++;
		}
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void stop() {
		mStarted = false;
	}

	public void stopClosedCaption() {
		mStarted = false;
		mActive = false;
	}
}
