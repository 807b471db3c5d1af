package com.solraria.kaas.core.security.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.solraria.kaas.logging.Plop;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Objects;

/**
 * Static accessors for key core settings, stored in encrypted shared preferences. Instances also
 * carry a status code, like the other status classes.
 */
public final class KeyCoreStorage {

  public static final int OK = 0;

  public static final int BUFFER_ERROR = -1;

  private int value;

  public KeyCoreStorage() {
  }

  private static SharedPreferences openPreferences(Context context)
      throws GeneralSecurityException, IOException {
    // Opened again on every call. Key names use AES256_SIV, which is deterministic so lookups by
    // name still match. Values use AES256_GCM.
    return EncryptedSharedPreferences.create(
        context,
        "RestApiUtils",
        new MasterKey.Builder(context, MasterKey.DEFAULT_MASTER_KEY_ALIAS)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }


  private KeyCoreStorage(int value) {
    this.value = value;
  }

  /**
   * Always a new instance. Only codes 0 and -1 have names.
   */
  public static KeyCoreStorage of(int value) {
    return new KeyCoreStorage(value);
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    KeyCoreStorage comparable = (KeyCoreStorage) obj;
    return value == comparable.value;
  }

  @Override
  public int hashCode() {
    return Objects.hash(value);
  }

  @NonNull
  @Override
  public String toString() {
    switch (value) {
      case BUFFER_ERROR:
        return "Buffer error";
      case OK:
        return "OK";
      default:
        return "Unknown error";
    }
  }

  /**
   * Reads whether the key core session is open.
   *
   * @param context the application context
   * @return the stored flag, or false when the encrypted preferences can't be opened
   */
  @Nullable
  public static Boolean isSessionOpen(@NonNull Context context){
      try {
          // Defaults to false when the flag was never written.
          return openPreferences(context).getBoolean("KEYCORE_SESSION_OPEN",false);
        } catch (GeneralSecurityException | IOException e){
          // Read failures are reported as a closed session, not as an error.
          return false;
      }
  }


  /**
   * Stores the session flag. Closing the session flushes all key core parameters.
   *
   * @param context the application context
   */
  public static void setSessionOpen(@NonNull  Context context,Boolean bool){
    try {
      // A null bool throws NullPointerException here on unboxing, and that exception is not
      // caught. Passing false clears the url and all keys, not only the flag.
      if (!bool){
        flushKeyCoreParameters(context);
      } else {
        // apply() updates memory at once and writes to disk asynchronously, so a write failure is
        // never reported here.
        openPreferences(context)
                  .edit()
                  .putBoolean("KEYCORE_SESSION_OPEN",bool)
                  .apply();
      }
    } catch (GeneralSecurityException | IOException e){
      Plop.e(e,"RestApiDao failed to setKeyCoreSessionConnected to "+bool);
    }
  }


  /**
   * @param context the application context
   * @return the stored url, or "UNAUTHORIZED" when missing or unreadable
   */
  @Nullable
  public static String getUrl(@NonNull Context context){
    try {
      // "UNAUTHORIZED" is the fallback for both a missing value and a read failure. Callers must
      // compare against that exact string.
      return openPreferences(context)
              .getString("KEYCORE_URL","UNAUTHORIZED");
    } catch (GeneralSecurityException | IOException e){
      return "UNAUTHORIZED";
    }
  }

  /**
   * Stores the key core url; errors are only logged.
   *
   * @param context the application context
   */
  public static void setUrl(@NonNull  Context context,String url){
    try {
      Plop.e("BaseUlr set to :" + url);
      openPreferences(context)
              .edit()
              .putString("KEYCORE_URL",url)
              .apply();
    } catch (GeneralSecurityException | IOException e){
      Plop.e(e,"RestApiDao failed to setUrl to "+url);
    }
  }

  /**
   * @param context the application context
   * @return the stored secret key, or "UNAUTHORIZED" when missing or unreadable
   */
  @Nullable
  public static String getSecretKey(@NonNull Context context){
    try {
      // Same "UNAUTHORIZED" fallback as getUrl.
      return openPreferences(context)
              .getString("KEYCORE_SECRETKEY","UNAUTHORIZED");
    } catch (GeneralSecurityException | IOException e){
      return "UNAUTHORIZED";
    }
  }

  /**
   * Stores the key core secret key; errors are only logged.
   *
   * @param context the application context
   */
  public static void setSecretKey(@NonNull  Context context, String secretKey){
    try {
      openPreferences(context)
              .edit()
              .putString("KEYCORE_SECRETKEY",secretKey)
              .apply();
    } catch (GeneralSecurityException | IOException e){
      Plop.e(e,"RestApiDao failed to setSecretKey");
    }
  }

  /**
   * @param context the application context
   * @return the stored api key, or "UNAUTHORIZED" when missing or unreadable
   */
  @Nullable
  public static String getApiKey(@NonNull Context context){
    try {
      // Same "UNAUTHORIZED" fallback as getUrl.
      return openPreferences(context)
              .getString("KEYCORE_APIKEY","UNAUTHORIZED");
    } catch (GeneralSecurityException | IOException e){
      return "UNAUTHORIZED";
    }
  }

  /**
   * Stores the key core api key; errors are only logged.
   *
   * @param context the application context
   */
  public static void setApiKey(@NonNull  Context context, String apiKey){
    try {
      openPreferences(context)
              .edit()
              .putString("KEYCORE_APIKEY",apiKey)
              .apply();
    } catch (GeneralSecurityException | IOException e){
      Plop.e(e,"RestApiDao failed to setApiKey");
    }
  }

  /**
   * Removes the api key, url and secret key and marks the session as closed; errors are only
   * logged.
   *
   * @param context the application context
   */
  public static void flushKeyCoreParameters(@NonNull  Context context){
    try {
      // All removals and the flag change go through one editor, so they are applied together.
      openPreferences(context)
              .edit()
              .remove("KEYCORE_APIKEY")
              .remove("KEYCORE_URL")
              .remove("KEYCORE_SECRETKEY")
              .putBoolean("KEYCORE_SESSION_OPEN",false)
              .apply();
    } catch (GeneralSecurityException | IOException e){
      Plop.e(e,"RestApiDao failed to flushKeyCoreParameters ");
    }
  }

}
