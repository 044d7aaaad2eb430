/*
 * Settings are grouped by file: a PropertiesCategory names one JSON file and keeps the properties
 * created on it, and each Property subclass holds one typed value under one key of that file's
 * JSON object. A property adds itself to its category when it is constructed. The category's load
 * then replaces defaults with stored values, and its save rebuilds the whole object from every
 * registered property and hands it to SettingsHelper. A setter's change goes through the
 * property's save to the category, so one changed key rewrites the whole file, and load, save and
 * registration are synchronized on the category object.
 */
package com.evmero.eyetv.settings;

import android.util.Log;

import com.evmero.eyetv.portablelib.Channel;
import com.evmero.eyetv.portablelib.ChannelList;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed settings values, each stored under its key in the JSON file of its category. A value set
 * through setValue is written to the file at once (the categories' save() has few callers), so it
 * is there after a restart. A key missing from the file keeps the property's current value.
 */
public class SettingsProperties {

	private static final String TAG = "SettingsProperties";


	public static class PropertiesCategory {

		/**
		 * Name handed to SettingsHelper for both loading and storing, so load and save work on the
		 * same file.
		 */
		protected String mFileName;
		/**
		 * Every property built on this category, in construction order; load and save walk all of
		 * them.
		 */
		protected List<Property> mProperties = new ArrayList<Property>();

		public PropertiesCategory( String fileName ) {
			mFileName = fileName;
		}

		protected synchronized void addProperty( Property property ) {
			mProperties.add( property );
		}

		public synchronized void load() {
			// When SettingsHelper gives no object, the method returns and every property keeps its
			// current value.
			JSONObject json = SettingsHelper.loadJsonObject( mFileName );
			if( json == null ) return;
			for( Property property: mProperties ) {
				// Each property is read on its own: a value of the wrong type, e.g. an array where
				// getInt expects a number, is logged and skipped, and the remaining properties
				// still load.
				if( json.has( property.mKey ) ) {
					try { property.loadFromJSON( json ); }
					catch( Exception error ) { Log.e( TAG, mFileName + " " + property.mKey + ": " + error ); }
				}
			}
		}

		public synchronized void save() {
			// Starts from an empty object, not the loaded file, so a key no property owns is
			// dropped on the next save, and a property that fails to serialize is left out.
			JSONObject json = new JSONObject();
			for( Property property: mProperties ) {
				try { property.saveToJSON( json ); }
				catch( Exception error ) { Log.e( TAG, mFileName + " " + property.mKey + ": " + error ); }
			}
			SettingsHelper.storeJsonObject( json, mFileName );
		}

	}


	public static abstract class Property {

		protected PropertiesCategory mCategory;
		protected String mKey;

		protected Property( PropertiesCategory category, String key ) {
			mCategory = category;
			mKey = key;
			// Registration happens before the subclass sets its default, so the category's load
			// must run only after every property is built; a value loaded during construction
			// would be overwritten by the default.
			category.addProperty( this );
		}

		protected abstract void loadFromJSON( JSONObject json ) throws JSONException;
		protected abstract void saveToJSON( JSONObject json ) throws JSONException;

		/**
		 * Writes the whole category file.
		 */
		public void save() {
			mCategory.save();
		}

	}


	public static class PropertyString extends Property {

		protected String mValue;

		public PropertyString( PropertiesCategory category, String key, String defaultValue ) {
			super( category, key );
			mValue = defaultValue;
		}

		public String getValue() { return mValue; }

		public void setValue( String value ) {
			// Null-safe comparison: setting the same string, or null over null, returns without
			// writing the file.
			if( value == null ? mValue == null : value.equals( mValue ) ) return;
			mValue = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException { mValue = json.getString( mKey ); }
		/**
		 * putOpt stores nothing for a null value, so a null is not kept: with default "a",
		 * setValue(null) and a restart, the key is missing and the value is "a" again.
		 */
		protected void saveToJSON( JSONObject json ) throws JSONException { json.putOpt( mKey, mValue ); }

	}


	public static class PropertyInt extends Property {

		protected int mValue;

		public PropertyInt( PropertiesCategory category, String key, int defaultValue ) {
			super( category, key );
			mValue = defaultValue;
		}

		public int getValue() { return mValue; }

		public void setValue( int value ) {
			// An unchanged value returns early and skips the file write; the bool and long
			// versions work the same way.
			if( value == mValue ) return;
			mValue = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException { mValue = json.getInt( mKey ); }
		protected void saveToJSON( JSONObject json ) throws JSONException { json.put( mKey, mValue ); }

	}


	public static class PropertyBool extends Property {

		protected boolean mValue;

		public PropertyBool( PropertiesCategory category, String key, boolean defaultValue ) {
			super( category, key );
			mValue = defaultValue;
		}

		public boolean getValue() { return mValue; }

		public void setValue( boolean value ) {
			if( value == mValue ) return;
			mValue = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException { mValue = json.getBoolean( mKey ); }
		protected void saveToJSON( JSONObject json ) throws JSONException { json.put( mKey, mValue ); }

	}


	public static class PropertyLong extends Property {

		protected long mValue;

		public PropertyLong( PropertiesCategory category, String key, long defaultValue ) {
			super( category, key );
			mValue = defaultValue;
		}

		public long getValue() { return mValue; }

		public void setValue( long value ) {
			if( value == mValue ) return;
			mValue = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException { mValue = json.getLong( mKey ); }
		protected void saveToJSON( JSONObject json ) throws JSONException { json.put( mKey, mValue ); }

	}


	/**
	 * A fixed number of ints, stored as a JSON array. Entries missing from the file keep theirs.
	 */
	public static class PropertyIntArray extends Property {

		protected int[] mValues;

		public PropertyIntArray( PropertiesCategory category, String key, int defaultValue, int count ) {
			super( category, key );
			// The count is fixed here; an index outside 0 to count - 1 in getValue or setValue
			// throws ArrayIndexOutOfBoundsException.
			mValues = new int[count];
			for( int i = 0; i < count; i++ ) mValues[i] = defaultValue;
		}

		public int getValue( int index ) { return mValues[index]; }

		public void setValue( int index, int value ) {
			if( value == mValues[index] ) return;
			mValues[index] = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException {
			JSONArray array = json.getJSONArray( mKey );
			// Copies the first min(count, stored length) entries: with count 4 and a stored [1, 2,
			// 3, 4, 5, 6] the first four are taken, and the next save writes only four.
			for( int i = 0; i < mValues.length && i < array.length(); i++ ) mValues[i] = array.getInt( i );
		}

		protected void saveToJSON( JSONObject json ) throws JSONException {
			JSONArray array = new JSONArray();
			for( int value: mValues ) array.put( value );
			json.put( mKey, array );
		}

	}


	/**
	 * A fixed number of booleans, stored as a JSON array. Entries missing from the file keep theirs.
	 */
	public static class PropertyBoolArray extends Property {

		protected boolean[] mValues;

		public PropertyBoolArray( PropertiesCategory category, String key, boolean defaultValue, int count ) {
			super( category, key );
			mValues = new boolean[count];
			for( int i = 0; i < count; i++ ) mValues[i] = defaultValue;
		}

		public boolean getValue( int index ) { return mValues[index]; }

		public void setValue( int index, boolean value ) {
			if( value == mValues[index] ) return;
			mValues[index] = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException {
			JSONArray array = json.getJSONArray( mKey );
			for( int i = 0; i < mValues.length && i < array.length(); i++ ) mValues[i] = array.getBoolean( i );
		}

		protected void saveToJSON( JSONObject json ) throws JSONException {
			JSONArray array = new JSONArray();
			for( boolean value: mValues ) array.put( value );
			json.put( mKey, array );
		}

	}


	/**
	 * A device by type and name, as {"type": 5, "name": "..."}. Type 0 and an empty name mean none.
	 */
	public static class PropertyEyeTVDevice extends Property {

		protected int mDeviceType = 0;
		protected String mDeviceName = "";

		public PropertyEyeTVDevice( PropertiesCategory category, String key ) {
			super( category, key );
		}

		public int getDeviceType() { return mDeviceType; }

		public String getDeviceName() { return mDeviceName; }

		public void setValue( int deviceType, String deviceName ) {
			// deviceName is compared with equals, so it must not be null; a change in type or name
			// alone writes the file.
			if( deviceType == mDeviceType && deviceName.equals( mDeviceName ) ) return;
			mDeviceType = deviceType;
			mDeviceName = deviceName;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException {
			// A stored value that is not an object throws here, before either field changes.
			JSONObject device = json.getJSONObject( mKey );
			mDeviceType = device.getInt( "type" );
			mDeviceName = device.getString( "name" );
		}

		protected void saveToJSON( JSONObject json ) throws JSONException {
			json.put( mKey, new JSONObject().put( "type", mDeviceType ).put( "name", mDeviceName ) );
		}

	}


	/**
	 * A channel list in the format SettingsHelper.convertChannelListV1ToV2 writes:
	 * {"caption", "orbital-position", "scan-index", "channels": [{"saved_in_cpp": ...}]}.
	 * Null when there is none.
	 */
	public static class PropertyChannelList extends Property {

		protected ChannelList mValue = null;

		public PropertyChannelList( PropertiesCategory category, String key ) {
			super( category, key );
		}

		public ChannelList getValue() { return mValue; }

		public void setValue( ChannelList value ) {
			// No equality check: passing the same list again, e.g. after changing it in place,
			// still writes the file.
			mValue = value;
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException {
			JSONObject object = json.getJSONObject( mKey );
			// The list is built apart and assigned only at the end, so a failure part way through
			// keeps the previous value.
			ChannelList list = new ChannelList();
			list.setCaption( object.optString( "caption", "" ) );
			list.setOrbitalPosition( object.optInt( "orbital-position", -1 ) );
			list.setScanIndex( object.optInt( "scan-index", -1 ) );
			JSONArray channels = object.optJSONArray( "channels" );
			if( channels != null ) {
				for( int i = 0; i < channels.length(); i++ ) {
					String channelSerializedByCpp = channels.getJSONObject( i ).optString( "saved_in_cpp", "" );
					// A channel with a missing or empty "saved_in_cpp" text, or one that
					// deserializeFromJSON gives null for, is skipped, so the loaded list can hold
					// fewer channels than the file.
					if( !channelSerializedByCpp.equals( "" ) ) {
						Channel channel = Channel.deserializeFromJSON( channelSerializedByCpp );
						if( channel != null ) list.addChannel( channel );
					}
				}
			}
			mValue = list;
		}

		protected void saveToJSON( JSONObject json ) throws JSONException {
			// A null list writes no key, so after a restart the property is still null.
			if( mValue == null ) return;
			JSONObject object = new JSONObject();
			object.put( "caption", mValue.getCaption() );
			object.put( "orbital-position", mValue.getOrbitalPosition() );
			object.put( "scan-index", mValue.getScanIndex() );
			object.put( "channels", SettingsHelper.collectionToJSONArray( mValue.getChannels() ) );
			json.put( mKey, object );
		}

	}


	public static class PropertyStringVector extends Property {

		protected Vector<String> mValues = new Vector<String>();

		public PropertyStringVector( PropertiesCategory category, String key ) {
			super( category, key );
		}

		public int getCount() { return mValues.size(); }

		public String getValue( int index ) { return mValues.get( index ); }

		public void addValue( String value ) {
			mValues.add( value );
			// Each add rewrites the whole file, so adding n strings writes it n times.
			save();
		}

		public void removeAll() {
			mValues.clear();
			save();
		}

		protected void loadFromJSON( JSONObject json ) throws JSONException {
			JSONArray array = json.getJSONArray( mKey );
			// Clears first, so a second load replaces the list instead of appending to it.
			mValues.clear();
			for( int i = 0; i < array.length(); i++ ) mValues.add( array.getString( i ) );
		}

		protected void saveToJSON( JSONObject json ) throws JSONException {
			JSONArray array = new JSONArray();
			for( String value: mValues ) array.put( value );
			json.put( mKey, array );
		}

	}

}
