package com.solraria.kaas.core.security.core;

import java.util.Objects;

/**
 * Immutable wrapper around a raw native result code, where zero alone means success.
 */
public final class ErrorCode {

    /** Error code value. */
    private final int code;

    /**
     * Create a new ErrorCode instance.
     * @param code The error code associated with this instance.
     */
    private ErrorCode(final int code) {
        this.code = code;
    }

    /**
     * Return the result of the operation.
     * @return True if operation finished without error, otherwise false.
     */
    public boolean isOk() {
        // Any nonzero code, negative ones included, counts as a failure.
        return this.code == 0;
    }

    /**
     * Indicate whether an other {@code ErrorCode} instance is equals to this one or not.
     *
     * @param o The other {@code ErrorCode} instance.
     * @return True if both {@code ErrorCode} instance are equals or if the other instance is an int equals to {@code this.code}.
     *          Otherwise false.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }

        // An Integer is compared by value with code, so ErrorCode.of(0).equals(0) is true.
        if (o instanceof Integer) {
            return this.code == new ErrorCode((int)o).code;
        }

        if (this.getClass() != o.getClass()) {
            return false;
        }

        final ErrorCode other = (ErrorCode) o;
        return this.code == other.code;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.code);
    }

    @Override
    public String toString() {
        // Only code 0 has a name; every other value prints "Unknown error".
        switch (this.code) {
            case 0x00:
                return "OK";
            default:
                return "Unknown error";
        }
    }

    /**
     * Create an instance of {@code ErrorCode}.
     * @param code The error code associated with this instance.
     * @return ErrorCode with the specified code.
     */
    public static ErrorCode of(final int code) {
        return new ErrorCode(code);
    }
}
