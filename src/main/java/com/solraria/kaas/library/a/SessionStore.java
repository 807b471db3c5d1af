/*
 * Keeps session flags and string values in an encrypted preferences file and serves them through
 * several interfaces. Each interface method converts its own enum constant to SessionStore.Key by
 * constant name, then reads or writes under that key's stored string through PreferenceStore. A
 * flag can only be set to true here, an unset flag reads as false, and string reads fall back to
 * the caller's default.
 */
package com.solraria.kaas.library.a;

import android.content.Context;

import com.securepreferences.SecurePreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SessionStore extends com.solraria.kaas.library.a.PreferenceStore
    implements com.solraria.kaas.library.preferences.KaasPreferences,
    com.solraria.kaas.library.storage.SessionStore, com.solraria.kaas.library.session.SessionFlags,
    com.solraria.kaas.library.session.SessionStore, SessionManager {
  @Inject
  public SessionStore(Context context) {
    // Backs this store with the SecurePreferences file kaas_prefs.xml; every read and write below
    // goes through it.
    super(new SecurePreferences(context,
        "<SESSION_PREFS_PASSWORD>",
        "kaas_prefs.xml"));
  }

    /*
     * set a value as true
     * @param key
     */
  public final void setFlag(SessionStore.Key key) {
    // PreferenceStore.putBoolean ignores its value argument and always writes true, so a single
    // flag is never reset here; only clearing the whole file removes it.
    super.putBoolean(key.key, true);
  }
    /*
     * get boolean value, false if not set.
     *
     * @param key
     * @return
     */
  public final boolean getFlag(SessionStore.Key key) {
    // Reads false for a flag never set, since PreferenceStore.getBoolean always uses false as the
    // default.
    return super.getBoolean(key.key, false);
  }

    /*
     * to set value in app specific store
     *
     * @param key
     *
     * @param value
     */
  public final void setValue(SessionStore.Key key, String value) {
    super.putString(key.key, value);
  }
    /*
     * to get string value.
     * @param key
     *
     * @return stored value or def if not set
     */
  public final String getValue(SessionStore.Key key, String def) {
    return super.getString(key.key, def);
  }

  @Override
  public final boolean getBoolean(com.solraria.kaas.library.preferences.KaasPreferences.Key key) {
    // Bridges by constant name: Key.valueOf throws IllegalArgumentException when the caller's enum
    // has a constant that SessionStore.Key lacks.
    return getFlag(SessionStore.Key.valueOf(key.name()));
  }

  @Override
  public final String getString(com.solraria.kaas.library.preferences.KaasPreferences.Key key, String def) {
    return getValue(SessionStore.Key.valueOf(key.name()), def);
  }

  @Override
  public final boolean isEnabled(com.solraria.kaas.library.storage.SessionStore.Key key) {
    return getFlag(SessionStore.Key.valueOf(key.name()));
  }

  @Override
  public final void enable(com.solraria.kaas.library.storage.SessionStore.Key key) {
    setFlag(SessionStore.Key.valueOf(key.name()));
  }

  @Override
  public final void putString(com.solraria.kaas.library.storage.SessionStore.Key key, String value) {
    setValue(SessionStore.Key.valueOf(key.name()), value);
  }

  @Override
  public final boolean isSet(com.solraria.kaas.library.session.SessionFlags.Flag flag) {
    return getFlag(SessionStore.Key.valueOf(flag.name()));
  }

  @Override
  public final boolean hasState(com.solraria.kaas.library.session.SessionStore.State state) {
    return getFlag(SessionStore.Key.valueOf(state.name()));
  }

  @Override
  public final boolean isInState(SessionManager.State state) {
    return getFlag(SessionStore.Key.valueOf(state.name()));
  }

  /*
  * list of keys
  * */
  public enum Key {
    /**
     * The string in parentheses is the persisted preference name, so changing it leaves earlier
     * values unreachable, while a constant's name matters only for the valueOf bridges; BASE_URL,
     * for example, is stored under the name ending in KAAS_URL.
     */
    SESSION_OPEN("com.solraria.kaas.SESSION_OPEN"),
    BASE_URL("com.solraria.kaas.KAAS_URL"),
    SELECTED_VIRTUAL_KEY_ID("com.solraria.kaas.SELECTED_VIRTUAL_KEY_ID"),
    MIDDLEWARE_PUBLIC("com.solraria.kaas.MIDDLEWARE_PUBLIC_KEY");

    final String key;

    Key(String key) {
      this.key = key;
    }
  }
}
