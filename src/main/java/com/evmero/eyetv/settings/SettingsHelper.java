/*
 * Reads and writes the settings JSON files, either in app-private storage or, when
 * Feature.Debug.SettingsOnExternalStorage is set, under Config.getAppPath(). The private stream
 * helpers choose the location; the load and store methods wrap them with JSON parsing and swallow
 * or log failures. convertChannelListV1ToV2 uses them to move saved channels from the old file
 * into the v2 layout.
 */
package com.evmero.eyetv.settings;

import android.content.Context;
import android.util.Log;

import com.evmero.eyetv.app.Config;
import com.evmero.eyetv.app.EyeTVApp;
import com.evmero.eyetv.app.Feature;
import com.evmero.eyetv.app.SerializableToJSON;
import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;
import com.evmero.eyetv.utils.FileUtils;
import com.evmero.eyetv.utils.storage.StoragePathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsHelper {

	private static final String TAG = "SettingsHelper";

	/**
	 * Returns "" when the file cannot be opened, and any read failure also leaves the result
	 * empty.
	 */
	public static String loadJsonString( String filename ) {
		String result = "";
		FileInputStream fis = getFileInputStream( filename );
		if( fis != null ) {
			try { result = FileUtils.readFileAsString( fis ); } catch( Exception ignored ) { ; }
			try { fis.close(); } catch( Exception ignored ) { ; }
		}
		return result;
	}


	public static JSONObject loadJsonObject( String filename ) {
		JSONObject result = null;
		// An empty string makes the JSONObject constructor throw, so a missing or unreadable file
		// yields null rather than an empty object.
		try { result = new JSONObject( loadJsonString( filename ) ); } catch( Exception ignored ) {}
		return result;
	}


	/**
	 * A null object is ignored. Otherwise the whole file is replaced with object.toString() in the
	 * platform default charset, and errors are logged.
	 */
	public static void storeJsonObject( JSONObject object, String filename ) {
		if( object == null ) return;
		FileOutputStream fos = getFileOutputStream( filename );
		if( fos != null ) {
			try {
				fos.write( object.toString().getBytes() );
				fos.close();
			} catch( Exception error ) { Log.e( TAG, error.toString() ); try { fos.close(); } catch( Exception ignored ) { ; } }
		}
	}


	private static FileInputStream getFileInputStream( String filename ) {
		try {
			// Any open failure, such as a missing file, becomes null, which loadJsonString turns
			// into "".
			return true == Feature.Debug.SettingsOnExternalStorage ? new FileInputStream( new File( getFilePath( filename ) ) ) : EyeTVApp.getAppContext().openFileInput( filename );
		}
		catch( Exception error ) { return null; }
	}


	private static FileOutputStream getFileOutputStream( String filename ) {
		try {
			return true == Feature.Debug.SettingsOnExternalStorage ? new FileOutputStream( new File( getFilePath( filename ) ) ) : EyeTVApp.getAppContext().openFileOutput( filename, Context.MODE_PRIVATE );
		}
		catch( Exception error ) { Log.e( TAG, error.toString() ); return null; }
	}


	/**
	 * With an empty app path this returns the bare filename; with "base" it gives "base" plus the
	 * separator plus the filename.
	 */
	private static String getFilePath( String filename ) {
		String path = Config.getAppPath();
		if( path.length() > 0 ) path += File.separator;
		return path + filename;
	}


	/**
	 * Elements are appended in iteration order; the first exception ends the loop, and the partly
	 * filled array is still returned.
	 */
	public static JSONArray collectionToJSONArray( Collection<? extends SerializableToJSON> collection ) {
		JSONArray array = new JSONArray();
		try { for( SerializableToJSON object: collection ) array.put( object.saveToJSON() ); }
		catch( Exception error ) { Log.e( TAG, error.toString() ); }
		return array;
	}


	public static boolean deleteSettingsFile( String filename ) {
		if( true == Feature.Debug.SettingsOnExternalStorage ) {
			File file = new File( getFilePath( filename ) );
			return file.delete();
		}
		else return EyeTVApp.getAppContext().deleteFile( filename );
	}


	public static String getSettingsPath() {
		return (true == Feature.Debug.SettingsOnExternalStorage) ? Config.getAppPath() : StoragePathUtils.getInternalSettingsPath();
	}


	/**
	 * Each entry's "saved_in_cpp" string becomes a Channel, skipping empty strings and failed
	 * deserialisations. All channels are written as one list under saved-channels-1, replacing the
	 * whole v2 file, and the old file is then deleted so later calls find nothing.
	 */
	public static void convertChannelListV1ToV2() {
		JSONObject oldSettings = loadJsonObject( "settings_channels.json" );

		if( oldSettings != null ) {
			ChannelList temporaryChannelList = new ChannelList();

			// Clears all four in-memory lists, since the written file holds only the first.
			for( int channelListIndex = 0; channelListIndex < Settings.Channels.ChannelList.length; channelListIndex++ ) {
				Settings.Channels.ChannelList[channelListIndex].setValue( null );
			}

			JSONArray arrayChannels = oldSettings.optJSONArray( "saved-channels" );
			if( arrayChannels != null ) {
				for( int jsonIndex = 0; jsonIndex < arrayChannels.length(); jsonIndex++ ) {
					JSONObject currentChannel = arrayChannels.optJSONObject( jsonIndex );
					if( currentChannel != null ) {
						String channelSerializedByCpp = currentChannel.optString( "saved_in_cpp", "" );

						if( !channelSerializedByCpp.equals( "" ) ) {
							Channel newChannel = Channel.deserializeFromJSON( channelSerializedByCpp );
							if( newChannel != null ) temporaryChannelList.addChannel( newChannel );
						}
					}
				}
			}

			try {
				JSONObject json1 = new JSONObject();
				json1.put( "caption", "Channels V1->V2" );
				json1.put( "orbital-position", 0 );
				json1.put( "scan-index", 0 );
				json1.put( "channels", SettingsHelper.collectionToJSONArray( temporaryChannelList.getChannels() ) );

				JSONObject json0 = new JSONObject();
				json0.putOpt( "saved-channels-1", json1 );

				SettingsHelper.storeJsonObject( json0, "settings_channels_v2.json" );
			} catch( Exception error ) { Log.e( TAG, error.toString() ); }

			SettingsHelper.deleteSettingsFile( "settings_channels.json" );
		}
	}

}
