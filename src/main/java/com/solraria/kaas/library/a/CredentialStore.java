package com.solraria.kaas.library.a;

import android.content.Context;

import com.securepreferences.SecurePreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CredentialStore extends PreferenceStore
    implements com.solraria.kaas.library.preferences.SensitivePreferences,
    com.solraria.kaas.library.storage.CredentialStore, SessionListener {
  @Inject
  public CredentialStore(Context context) {
    // Credentials live in their own file, separate from the kaas_prefs.xml used by the session and
    // virtual key stores.
    super(new SecurePreferences(context,
        "<CREDENTIAL_PREFS_PASSWORD>",
        "kaas_secured_prefs.xml"));
  }

    /*
     * Use this to set an credential (API_KEY or SECRET_KEY). Values are stored encrypted
     * in an app specific shared preferences file.
     * 
     * @param key Key to set (API_KEY or SECRET_KEY)
     * @param value Value to set
     */
  public final void setCredential(CredentialStore.Credential key, String value) {
    // A null key throws NullPointerException here.
    super.putString(key.preferenceKey, value);
  }

    /*
     * Use this to get an credential (API_KEY or SECRET_KEY)
     *
     * @param key Key to get (API_KEY or SECRET_KEY)
     * @param def
     * String default value
     * @return Value of key OR def if not set
     */
  public final String getCredential(CredentialStore.Credential key, String def) {
    return super.getString(key.preferenceKey, def);
  }

  @Override
  public final String getString(com.solraria.kaas.library.preferences.SensitivePreferences.Key key, String def) {
    return getCredential(CredentialStore.Credential.valueOf(key.name()), def);
  }

  @Override
  public final void putString(com.solraria.kaas.library.storage.CredentialStore.Key key, String value) {
    setCredential(CredentialStore.Credential.valueOf(key.name()), value);
  }

  @Override
  public final void onSessionClosed() {
    clear();
  }

  /*
   * Enum class that has all keys supported in the app specific store
   */
  public enum Credential {
    /**
     * These strings are the stored preference keys; changing one leaves values saved under the old
     * string unreachable.
     */
    API_KEY("com.solraria.kaas.API_KEY"),
    SECRET_KEY("com.solraria.kaas.SECRET_KEY");

    final String preferenceKey;

    Credential(String preferenceKey) {
      this.preferenceKey = preferenceKey;
    }
  }
}
