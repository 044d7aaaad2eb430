/*
 * Copies bundled assets and raw resources into folders under the app storage path, creating
 * folders as needed and logging failures instead of throwing them. The asset copier writes the
 * entries listed directly under one asset folder into a matching local folder. The raw-resource
 * copier finds resources by field-name prefix through reflection on the generated raw class. It
 * writes each match as its name plus a given extension, keeping existing files unless overwrite is
 * set. The wrapper methods choose a subfolder and prefixes, and some run only when matching device
 * feature flags are set.
 */
package com.evmero.eyetv.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.common.R;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class ResourceUtils
{
	private static final String TAG = "ResourceUtils";

	/**
	 * Used from finally blocks; a null stream is ignored and close failures are only logged, so
	 * cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Returns the local folder path even if listing or copying failed. Only entries listed
	 * directly under the asset folder are handled, and a failure on one entry is logged while the
	 * loop moves on. Existing local files are truncated and rewritten.
	 */
	public static String copyAssetsToLocalStorage(String path)
	{
		String localPath = StoragePathUtils.getAppStoragePath() + File.separator + path;
		File assetsDir = new File(localPath);
		if (!assetsDir.exists())
			assetsDir.mkdirs();
		
		AssetManager assetManager = EyeTVApp.getAppResources().getAssets();
		
		String[] files = null;
		try {
		    files = assetManager.list(path);
		} catch (Exception e) {
		    Log.e(TAG, "error reading from assets in " + path);
		    Log.e(TAG, e.toString());
		}
		
		if (files != null)
		for(String filename : files) {
		    InputStream in = null;
		    OutputStream out = null;
		    try {
		      in = assetManager.open(path + File.separator + filename);
		      out = new FileOutputStream(localPath + File.separator + filename);
		      byte[] buffer = new byte[1024];
		      int read;
		      while((read = in.read(buffer)) != -1){
		        out.write(buffer, 0, read);
		      }
		      // Streams are closed and nulled on success so the finally block finds nothing left
		      // to close; after a failure, finally closes whatever is still open.
		      in.close();
		      in = null;
		      out.flush();
		      out.close();
		      out = null;
		    } catch(Exception e) {
		        Log.e(TAG, "error copying file " + filename);
		    } finally {
		        closeQuietly(in);
		        closeQuietly(out);
		    }     
		}
		return localPath;
	}
	
	
	/**
	 * A missing Resources object or a non-positive id returns silently. An existing destination
	 * file is kept unless overwrite is true.
	 */
	public static void copyRawResourceToFile(int rawResourceId, String filepath, String filename, boolean overwrite) {
	    Resources resources = EyeTVApp.getAppResources();
	    if (resources == null)
	    	return;
	    if (rawResourceId <= 0)
	    	return;

		File f = new File(filepath);
		if (!f.exists())
			f.mkdirs();
		
		String destPath = filepath + File.separator + filename;
		if (!FileUtils.fileExists(destPath) || overwrite)
		{
			BufferedOutputStream bout = null;
			BufferedInputStream bin = null;
			try {
				bout = new BufferedOutputStream(new FileOutputStream(destPath));
				bin = new BufferedInputStream(resources.openRawResource(rawResourceId));
				byte[] buffer = new byte[1024];
				int len;

				while ((len = bin.read(buffer)) > 0)
					bout.write(buffer, 0, len);
				bout.flush();
				bout.close();
				bout = null;
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			} finally {
				closeQuietly(bin);
				closeQuietly(bout);
			}
		}
	}
	
	/**
	 * Each public field of the generated raw class holds one resource id. Fields whose name starts
	 * with the prefix are copied as name plus ext; for example, prefix "channelsort" with ext
	 * ".xml" turns a resource named channelsort_de into channelsort_de.xml. A failure on one id is
	 * logged and the remaining fields are still processed.
	 */
	public static void copyRawResourcesToFile(String filepath, String prefix, String ext, boolean overwrite)
	{
		// get all raw resources
		Field[] fields = R.raw.class.getFields();

		// find all that start with the prefix
		for (Field f:fields)
		{
			String name = TextUtils.NoNullString(f.getName());
			if (name.startsWith(prefix))
			{
				try {
					copyRawResourceToFile(f.getInt(null), filepath, name+ext, overwrite);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}
	
	// Copy the Siano firmware files to "<TheStoragePathforthisApp>/sms"
	public static void copySianoUsbFirmware(boolean overwrite) {
		// Runs when either of its two detection flags is set.
		if (!Feature.Device.DetectUsbSiano && !Feature.Device.DetectSPI)
			return;
		String appStoragePath = StoragePathUtils.getAppStoragePath() + File.separator + "sms";		
		copyRawResourcesToFile(appStoragePath, "sms", ".inp", overwrite);
	}
	
	public static void copySianoMeronFirmware(boolean overwrite) {
		if (!Feature.Device.DetectMeron)
			return;
		// Copy to "<TheStoragePathforthisApp>/firmware"
		String filepath = StoragePathUtils.getAppStoragePath() + File.separator + "firmware";
		
		copyRawResourcesToFile(filepath, "genair_flashimage", ".flash", overwrite);
		copyRawResourcesToFile(filepath, "meron", ".flash", overwrite);
		copyRawResourcesToFile(filepath, "makalu", ".flash", overwrite);		
		copyRawResourcesToFile(filepath, "version", ".txt", overwrite);
	}
	
	public static void copyTombeaFirmware(boolean overwrite) {
		// Runs when either of its two detection flags is set, and writes into the same firmware
		// folder as the wrapper above.
		if (!Feature.Device.DetectNetstream && !Feature.Device.DetectSATIP)
			return;
		// Copy to "<TheStoragePathforthisApp>/firmware"
		String filepath = StoragePathUtils.getAppStoragePath() + File.separator + "firmware";

		copyRawResourcesToFile(filepath, "v1", ".update", overwrite);
		copyRawResourcesToFile(filepath, "version_tombea", ".txt", overwrite);
	}

	public static void copyChannelSortingResources(boolean overwrite) {
		// Unlike the firmware wrappers, this and the next method check no feature flag, so they
		// copy their files on every call.
		String filepath = StoragePathUtils.getAppStoragePath() + File.separator + "channelsort";
		copyRawResourcesToFile(filepath, "channelsort", ".xml", overwrite);
	}
	
	
	public static void copyPortableLibResources(boolean overwrite) {
		// Copy to "<TheStoragePathforthisApp>/resources"
		String filepath = StoragePathUtils.getAppStoragePath() + File.separator + "resources";

		copyRawResourcesToFile(filepath, "heiseikakuarib", ".ttf", overwrite);
		copyRawResourcesToFile(filepath, "roboto_light", ".ttf", overwrite);
	}
}
