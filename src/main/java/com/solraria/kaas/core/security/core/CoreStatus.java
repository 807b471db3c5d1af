package com.solraria.kaas.core.security.core;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Result code of a security core operation, with a readable description.
 */
public final class CoreStatus {

  public static final int OK = 0;

  /**
   * Codes are not ordered by meaning: -2 is INVALID_KEY and -3 is TLS_ALERT.
   */
  public static final int ERROR = -1;

  public static final int TLS_ALERT = -3;

  public static final int INVALID_KEY = -2;

  private final int code;

  private CoreStatus(int code) {
    this.code = code;
  }

  /**
   * @param value the raw result code
   * @return a fresh new {@link CoreStatus} for this value
   */
  public static CoreStatus of(int value) {
    // Always a new object, so compare with equals, never ==.
    return new CoreStatus(value);
  }

  public int getCode() {
    return code;
  }

  public boolean isSuccess() {
    // Only code 0 counts as success. Every negative or unknown code is a failure.
    return this.code == OK;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || this.getClass() != obj.getClass()) return false;
    CoreStatus comparable = (CoreStatus) obj;
    return code == comparable.code;
  }

  @Override
  public int hashCode() {
    return Objects.hash(code);
  }

  @NonNull
  @Override
  public String toString() {
    switch (code) {
      case TLS_ALERT:
        return "Tls alert";
      case INVALID_KEY:
        return "Invalid key";
      case OK:
        return "OK";
      case ERROR:
        return "Error";
      default:
        // Any code outside the four constants ends up here, for example 5 or -7.
        return "Unknown error";
    }
  }
}
