/*
 * Derives display channel numbers across an ordered ChannelList, fills a channel's current and
 * next EPG events, and writes preview images. savePreview runs on its own thread: it copies the
 * stored screenshot into a bitmap, then scales and saves it at most 300 pixels wide, and scales
 * and saves that result again at most 100 pixels wide.
 */
package com.evmero.eyetv.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.Globals;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;

import java.io.FileOutputStream;
import java.util.Vector;

public class ChannelUtils {

	private static final String TAG = "CHANNELLIST";
	
	/**
	 * Channels with a positive major keep it and reset the running number to major+1, while the
	 * others take that running number, so majors 0,0,7,0 display as 1,2,7,8. Neighbours that share
	 * a major and have minor 0 get successive minors, so three 5.0 channels become 5.1, 5.2 and
	 * 5.3.
	 */
	public static void updateDisplayChannelNumbers(ChannelList channellist) {

		int displayNumber = 1;
		int prevDisplayMinor = 0;
		for( int i = 0; i < channellist.getCount(); ++i )
		{
			Channel channel = channellist.getChannel( i );
			channel.setDisplayChannelNumber(channel.getChannelNumberMajor());
			// The previous channel's display minor, read before the variable is overwritten with
			// this channel's minor.
			int prevMinor = prevDisplayMinor;
			prevDisplayMinor = channel.getChannelNumberMinor();
			channel.setDisplayChannelNumberMinor( prevDisplayMinor );
			
			if( channel.getChannelNumberMajor() > 0 )
			{
				displayNumber = channel.getChannelNumberMajor() + 1;
				
				if( i > 0 )
				{
					Channel prevChannel = channellist.getChannel( i - 1 );
					
					if( prevChannel.getChannelNumberMajor() == channel.getChannelNumberMajor() && channel.getChannelNumberMinor() == 0 )
					{
						if( prevMinor == 0 )
						{
							prevChannel.setDisplayChannelNumberMinor(1);
							prevDisplayMinor = 2;
						}
						else
							prevDisplayMinor = prevMinor+1;
						channel.setDisplayChannelNumberMinor(prevDisplayMinor);
					}
				}
			}
			else
			{
				channel.setDisplayChannelNumber(displayNumber);
				++displayNumber;
			}		
		}	
	}
	
	/**
	 * Null is ignored; otherwise the event covering the current time and the one after it are
	 * stored on the channel.
	 */
	public static void updateCurrentNextFromDatabase( Channel channel ) {
		if( channel == null ) {
			return;
		}
		
		long currentTime = EPGUtils.getCurrentTimeSec();
		Vector<EPGEntry> epg = Globals.getEpgForChannel( channel, false, currentTime, -1L );
		EPGEntry currentEntry = EPGUtils.getCurrentEvent( currentTime, epg );
		EPGEntry nextEntry = EPGUtils.getNextEvent( epg, currentEntry );

		channel.setEpgCurrent(currentEntry);
		channel.setEpgNext(nextEntry);
	}

	/**
	 * Keeps the aspect ratio with integer division and never upscales, so a 720x576 source at
	 * width 300 gives 300x240. The source width must be non-zero.
	 */
	public static Rect getScaledRect(Rect srcRect, int width)
	{
		if(width > srcRect.width())
			width = srcRect.width();
		int height = (srcRect.height() * width ) / srcRect.width();
		return new Rect( 0, 0, width, height);
	}

	/**
	 * Each axis scales independently. A failed write is only logged, and the scaled bitmap is
	 * still returned.
	 */
	public static Bitmap scaleAndSaveBitmap(Bitmap src, Rect dstRect, String fileName) 
	{
		float w=(float)dstRect.width()/src.getWidth();
	    float h=(float)dstRect.height()/src.getHeight();

	    Matrix matrix = new Matrix();
	    matrix.postScale(w,h);

	    Bitmap bitmap=Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
	    try{
        	FileOutputStream fos = new FileOutputStream(fileName);
        	bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
        	fos.close();
        }
        catch(Exception e) {
			Log.e(TAG,e.toString());
        }

	    return bitmap;
	}

	public static void savePreview(final StoredChannelSWI sc, final String previewFilePathDetails, final String previewFilePathThumbnail)
	{
		Thread thread = new Thread() {
			@Override
			public void run() {
				// width is stored in the upper 16 bits, height in the lower 16 bits
				int size = sc.getScreenshotSize();
				Rect srcRect = new Rect( 0, 0, size >> 16, size & 0x0000FFFF );

				// A zero dimension would make createBitmap throw and getScaledRect divide by zero.
				if( srcRect.width() == 0 || srcRect.height() == 0 )
					return;

				Bitmap.Config config = Config.Soc.getOpenGLBitmapConfig();
				Bitmap bitmap = Bitmap.createBitmap( srcRect.width(), srcRect.height(), config );
				sc.updateScreenshotBitmap(bitmap);

				Rect detailsRect = getScaledRect(srcRect, 300);
				// The thumbnail comes from the details image, not the full screenshot, so 300x240
				// becomes 100x80.
				Rect thumbRect = getScaledRect(detailsRect, 100);
				Bitmap details = scaleAndSaveBitmap(bitmap, detailsRect, previewFilePathDetails);
				scaleAndSaveBitmap(details, thumbRect, previewFilePathThumbnail);
			}
		};
		thread.start();
	}

}
