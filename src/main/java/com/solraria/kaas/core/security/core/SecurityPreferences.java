/*
 * Writes the device's security flag and authorization strings into an encrypted SharedPreferences
 * file. Each setter opens the file anew, using a master key from the Android Keystore with
 * AES-256-GCM, AES-256-SIV for preference keys and AES-256-GCM for values, then writes with apply.
 * A failure to open the file is logged and swallowed, so callers get no signal that a value was
 * not stored.
 */
package com.solraria.kaas.core.security.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Static setters for the security state of the device, stored in encrypted shared preferences
 * like {@link KeyCoreStorage}.
 */
public final class SecurityPreferences {

  private SecurityPreferences() {
  }

  /**
   * Runs on every write; the builder uses the default master key alias, so each call uses the same
   * Keystore key once it exists.
   */
  private static SharedPreferences openPreferences(Context context)
      throws GeneralSecurityException, IOException {
    return EncryptedSharedPreferences.create(
        context,
        "SecurityPreferences",
        new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }

  public static void setInitialized(@NonNull Context context, boolean initialized) {
    try {
      // apply commits in the background, so the value may not yet be on disk when this method
      // returns.
      openPreferences(context).edit().putBoolean("SECURITY_INITIALIZED", initialized).apply();
    } catch (GeneralSecurityException | IOException e) {
      Plop.e(e, "SecurityPreferences failed to setInitialized to " + initialized);
    }
  }

  public static void setUserAuthorization(@NonNull Context context, String authorization) {
    putString(context, "SECURITY_USER_AUTHORIZATION", authorization);
  }

  public static void setDeviceAuthorization(@NonNull Context context, String authorization) {
    putString(context, "SECURITY_DEVICE_AUTHORIZATION", authorization);
  }

  public static void setKeyAuthorization(@NonNull Context context, String authorization) {
    putString(context, "SECURITY_KEY_AUTHORIZATION", authorization);
  }

  private static void putString(Context context, String key, String value) {
    try {
      openPreferences(context).edit().putString(key, value).apply();
    } catch (GeneralSecurityException | IOException e) {
      Plop.e(e, "SecurityPreferences failed to set " + key);
    }
  }
}
