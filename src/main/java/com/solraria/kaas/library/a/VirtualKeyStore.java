package com.solraria.kaas.library.a;

import android.content.Context;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.securepreferences.SecurePreferences;

import javax.inject.Inject;

/**
 * Records marked virtual keys, using each key's id itself as the preference key.
 */
public final class VirtualKeyStore extends PreferenceStore implements VirtualKeyRemover {
  @Inject
  public VirtualKeyStore(Context context) {
    // Same file name as SessionStore, but opened with a different password.
    super(new SecurePreferences(context, "<VIRTUAL_KEY_PREFS_PASSWORD>", "kaas_prefs.xml"));
  }

    /*
     * put the virtual key id in preferences
     *
     * @param virtualKeyPrivate
     */
  public final void markVirtualKey(VirtualKeyPrivate virtualKeyPrivate) {
    if (virtualKeyPrivate != null) {
      // A null key object is ignored; the stored value is always true, and only the key's presence
      // is checked later.
      securePreferences.edit().putBoolean(virtualKeyPrivate.getId(), true).apply();
    }
  }

    /*
     * checks if the virtual key id exists
     *
     * @param virtualKeyPrivate
     * @return true if exists false otherwise or if null
     */
  public final Boolean hasVirtualKey(VirtualKeyPrivate virtualKeyPrivate) {
    if (virtualKeyPrivate != null) {
      return securePreferences.contains(virtualKeyPrivate.getId());
    }
    return false;
  }

    /*
     * Removes key if exists
     *
     * @param virtualKeyId
     * Name of key
     */
  public final void removeKey(String virtualKeyId) {
    if (securePreferences.contains(virtualKeyId)) {
      securePreferences.edit().remove(virtualKeyId).apply();
    }
  }
}
