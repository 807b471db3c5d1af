package com.solraria.kaas.library.internal.session;

/**
 * The JSON content of a session response token ("1$" + Base64 of this JSON) issued by the backend.
 * Gson reads the fields under their own names.
 */
public final class SessionResponseTokenJson {
    public ClearTextMessage clearTextMessage;
    public String backendPublicKey;

    /**
     * Where and how the library reaches the backend: url is the host (and port) without scheme.
     */
    public static final class ClearTextMessage {
        public String url;
        public String apiKey;
        public String secretKey;
    }
}
