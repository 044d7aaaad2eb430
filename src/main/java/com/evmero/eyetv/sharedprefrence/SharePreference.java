/*
 * Base class for the preference singletons: it opens one named SharedPreferences file and offers
 * generic put and get methods. These methods pick the typed SharedPreferences call from the
 * runtime class of the value or the default.
 */
package com.evmero.eyetv.sharedprefrence;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class SharePreference {
  Context mContext;
  SharedPreferences sp;


  public SharePreference(Context context, String sharedPreferencesName, int mode) {
    this.mContext = context;
    this.sp = context.getSharedPreferences(sharedPreferencesName, mode);
  }


  /**
   * Only String, Long, Integer, Boolean and Float are written. Any other value, or null, leaves
   * the editor empty, yet commit still runs.
   */
  public <T extends Serializable> void setSharedPreferenceValue(String key, T value) {

    SharedPreferences.Editor edittor = sp.edit();
    if (value instanceof String) {
      edittor.putString(key, (String) value);
    } else if (value instanceof Long) {
      edittor.putLong(key, (Long) value);
    } else if (value instanceof Integer) {
      edittor.putInt(key, (Integer) value);
    } else if (value instanceof Boolean) {
      edittor.putBoolean(key, (Boolean) value);
    } else if (value instanceof Float) {
      edittor.putFloat(key, (Float) value);
    }

    edittor.commit();
  }

  /**
   * The default's class picks the getter, so a default of 0 reads an int. A null or other-typed
   * default returns null, and a key stored under a different type makes SharedPreferences throw
   * ClassCastException.
   */
  public <T extends Serializable> T getSharedPreferenceValue(String key, T defaultObject) {

    if (defaultObject instanceof String) {
      return (T) sp.getString(key, (String) defaultObject);
    } else if (defaultObject instanceof Long) {
      return (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
    } else if (defaultObject instanceof Integer) {
      return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
    } else if (defaultObject instanceof Boolean) {
      return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
    } else if (defaultObject instanceof Float) {
      return (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
    }


    return null;
  }

}
