package com.solraria.kaas.library.a;

import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

/**
 * Base for the encrypted stores. Each subclass picks the file name and password, and all reads and
 * writes go through this one SecurePreferences instance.
 */
public abstract class PreferenceStore {
  protected final SecurePreferences securePreferences;
  
  PreferenceStore(SecurePreferences pref) {
    securePreferences = pref;
  }

  /*
   * set a preference as true
   *
   * @param key  Key identifies preference
   * @param value
   * not used, the preference is always set to true
   */
  final void putBoolean(String key, boolean value) {
    // apply() updates memory at once and writes to disk later, so an immediate read sees the
    // value.
    SharedPreferences.Editor editor = securePreferences.edit();
    editor.putBoolean(key, true);
    editor.apply();
  }

  /*
   * returns boolean preference, false if not set
   *
   * @param key  Key identifies preference
   * @param def
   * not used, the default is always false
   */
  final boolean getBoolean(String key, boolean def) {
    return securePreferences.getBoolean(key, false);
  }

  final void putString(String key, String value) {
    SharedPreferences.Editor editor = securePreferences.edit();
    editor.putString(key, value);
    editor.apply();
  }

  /**
   * Returns def only when the key is absent.
   */
  final String getString(String key, String def) {
    return securePreferences.getString(key, def);
  }

  public final void clear() {
    SharedPreferences.Editor editor = securePreferences.edit();
    editor.clear();
    editor.apply();
  }
}
