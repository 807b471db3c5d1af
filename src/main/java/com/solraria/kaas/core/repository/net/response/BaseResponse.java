package com.solraria.kaas.core.repository.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base response from back-end.
 */
public class BaseResponse {

    @SerializedName(value = "message")
    String message;

    @SerializedName(value = "error")
    String error;

    @SerializedName(value = "errorId")
    Integer errorId;

    @SerializedName(value = "code")
    Integer code;

    /**
     * Returns the message, falling back to the "error" field when no message is set.
     *
     * @return message
     */
    public String getMessage() {
        // Precedence is message, then error, then a fixed text, so callers never get null.
        if (message == null && error == null) {
            return "Unknown error";
        } else if (message == null) {
            return error;
        }
        return message;
    }

    public Integer getCode() {
        // Codes use the same precedence: code, then errorId, then -1 when neither was sent.
        if (code == null && errorId == null) {
            return -1;
        } else if (code == null) {
            return errorId;
        }
        return code;
    }

}
