package com.solraria.kaas.core.security.core;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Result code of a data operation, with a readable description.
 */
public final class DataStatus {

  /**
   * No error
   */
  public static final int OK = 0;
  /**
   * Buffer error
   */
  public static final int BUFFER_ERROR = -1;
  /**
   * Error while decrypting data
   */
  public static final int DECRYPT_DATA_ERROR = -2;
  /**
   * TLS alert error
   */
  public static final int TLS_ALERT_ERROR = -4;
  /**
   * No constant is defined for -3. A DataStatus built with -3 prints as "Unknown error".
   */
  private final int code;

  private DataStatus(int code) {
    this.code = code;
  }

  /**
   * @param value the raw result code
   * @return a fresh new {@link DataStatus} for this value
   */
  public static DataStatus of(int value) {
    // Always a new object. Equality and hashing depend only on the code.
    return new DataStatus(value);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Only another DataStatus can be equal. A CoreStatus with the same code is not.
    if (obj == null || getClass() != obj.getClass()) return false;
    DataStatus that = (DataStatus) obj;
    return code == that.code;
  }

  @Override
  public int hashCode() {
    return Objects.hash(code);
  }

  @NonNull
  @Override
  public String toString() {
    switch (code) {
      case TLS_ALERT_ERROR:
        return "Tls alert error";
      case DECRYPT_DATA_ERROR:
        return "Decrypt data error";
      case BUFFER_ERROR:
        return "Buffer error";
      case OK:
        return "OK";
      default:
        return "Unknown error";
    }
  }
}
