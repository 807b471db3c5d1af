/*
 * Stand-in for the KaaS backend (the REST server behind core/repository/net/RestService; replaces
 * the real service, whose URL is never called). In memory, HTTPS on loopback with a self-signed
 * certificate made at start (JDK keytool), serving every RestService endpoint:
 * - each request but the connectivity probe (GET /) must carry the x-kaas-* headers computed as
 *   SignatureInterceptor does (HMAC-SHA512 with the secret of the session the API key belongs to),
 *   else 401 with a BaseResponse body;
 * - virtual keys are created, listed, updated and revoked, each signed (SHA256withECDSA) by the
 *   backend's own EC P-256 middleware key over the bytes VirtualKeySignatureVerifier rebuilds;
 * - ECU messages per shared device (encoded as Base64(4-byte big-endian serial || message)), ECU commands received from the phone, client devices (push
 *   token), the server time, RTC sync answers (Base64(seed || 8-byte big-endian time in ms));
 * - session response tokens ("1$" + Base64(SessionResponseTokenJson)) issued for the session
 *   request tokens the library makes, pointing at this server.
 * Tests add and read data and make it unreachable with the plain methods below.
 */
package com.solraria.kaas.stubs.backend;

import com.solraria.kaas.library.internal.session.SessionRequestTokenJson;
import com.solraria.kaas.library.internal.session.SessionResponseTokenJson;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInBackend {

    private static final String PASSWORD = "kaas-stand-in";
    private static File keyStoreFile;
    private static File trustStoreFile;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair middlewareKeyPair;
    private final HttpsServer server;

    private final Map<String, String> secrets = new LinkedHashMap<>();
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    private final Map<String, JsonObject> sharedDevices = new LinkedHashMap<>();
    private final Map<String, JsonObject> virtualKeys = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> ecuMessages = new LinkedHashMap<>();
    private final List<JsonObject> ecuCommands = new ArrayList<>();
    private long nextSerialNumber = 1;
    private long nextMessageId = 1;
    private volatile boolean reachable = true;

    /**
     * Starts the server on a free loopback port.
     */
    public StandInBackend() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        middlewareKeyPair = generator.generateKeyPair();
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Makes this JVM trust the stand-in's certificate (the default trust store of the HTTPS
     * clients); call it before any HTTPS client is built.
     */
    public static synchronized void trustCertificate() throws Exception {
        makeCertificate();
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * One certificate per JVM: CN and SAN localhost, made with the JDK's keytool.
     */
    private static synchronized void makeCertificate() throws Exception {
        if (keyStoreFile != null) {
            return;
        }
        File dir = java.nio.file.Files.createTempDirectory("kaas-stand-in").toFile();
        File keys = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "server", "-keyalg", "EC", "-groupname", "secp256r1",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keys.getAbsolutePath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = load(keys);
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("kaas-stand-in", keyStore.getCertificate("server"));
        File trust = new File(dir, "trust.p12");
        try (OutputStream out = new FileOutputStream(trust)) {
            trustStore.store(out, PASSWORD.toCharArray());
        }
        keyStoreFile = keys;
        trustStoreFile = trust;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private static SSLContext serverSslContext() throws Exception {
        makeCertificate();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(load(keyStoreFile), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- plain methods for tests

    /**
     * Host and port, as the session response token carries it (the library adds "https://").
     */
    public String hostAndPort() {
        return "localhost:" + server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://" + hostAndPort() + "/";
    }

    /**
     * While unreachable, every connection is closed without an answer.
     */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Base64 of the DER SubjectPublicKeyInfo of the key that signs virtual keys.
     */
    public String middlewarePublicKey() {
        return Base64.getEncoder().encodeToString(middlewareKeyPair.getPublic().getEncoded());
    }

    /**
     * Registers a vehicle the backend can issue keys for.
     */
    public synchronized void addSharedDevice(String sharedDeviceId, String bluetoothName, String publicKeyBase64,
                                             String moduleType, String serviceUuid, String deviceFilterKey) {
        JsonObject device = new JsonObject();
        device.addProperty("bluetooth_name", bluetoothName);
        device.addProperty("shared_device_public_key", publicKeyBase64);
        device.addProperty("shared_device_module_type", moduleType);
        device.addProperty("service_uuid", serviceUuid);
        device.addProperty("device_filter_key", deviceFilterKey);
        device.addProperty("ecu_message_version", 0);
        sharedDevices.put(sharedDeviceId, device);
    }

    /**
     * Creates a key as an integrator would (validity in Unix seconds) and returns its id.
     */
    public synchronized String addVirtualKey(String sharedDeviceId, long validityStart, long validityEnd,
                                             String actionsAllowed, int numberOfActionsAllowed, boolean publicKeyOnline) {
        JsonObject request = new JsonObject();
        request.addProperty("shared_device_id", sharedDeviceId);
        request.addProperty("validity_start_date", validityStart);
        request.addProperty("validity_end_date", validityEnd);
        request.addProperty("client_device_actions_allowed", actionsAllowed);
        request.addProperty("client_device_number_of_actions_allowed", numberOfActionsAllowed);
        request.addProperty("client_device_public_key_online_flag", publicKeyOnline);
        return createKey(request).get("id").getAsString();
    }

    /**
     * The keys the backend holds (JSON as served).
     */
    public synchronized List<JsonObject> virtualKeys() {
        return new ArrayList<>(virtualKeys.values());
    }

    /**
     * Queues an ECU message for a vehicle; returns its serial number.
     */
    public synchronized long addEcuMessage(String sharedDeviceId, byte[] message) {
        return newEcuMessage(sharedDeviceId, message, true).get("serial_number").getAsLong();
    }

    /**
     * The ECU commands received from the phone: {shared_device_id, encoded_message}.
     */
    public synchronized List<JsonObject> ecuCommands() {
        return new ArrayList<>(ecuCommands);
    }

    /**
     * The push token (client device id) each session's client device registered.
     */
    public synchronized Map<String, String> pushTokens() {
        return new LinkedHashMap<>(pushTokens);
    }

    /**
     * Opens a session for a session request token ("1$" + Base64(SessionRequestTokenJson)) and
     * answers the session response token with fresh credentials for this server.
     */
    public synchronized String issueSessionResponseToken(String sessionRequestToken) {
        String[] parts = sessionRequestToken.split("\\$");
        if (parts.length != 2 || !"1".equals(parts[0])) {
            throw new IllegalArgumentException("Unknown session request token version");
        }
        SessionRequestTokenJson request = gson.fromJson(
                new String(Base64.getMimeDecoder().decode(parts[1]), StandardCharsets.UTF_8), SessionRequestTokenJson.class);
        if (request == null || request.onlinePublicKey == null || request.offlinePublicKey == null) {
            throw new IllegalArgumentException("Session request token without client device keys");
        }
        SessionResponseTokenJson response = new SessionResponseTokenJson();
        response.clearTextMessage = new SessionResponseTokenJson.ClearTextMessage();
        response.clearTextMessage.url = hostAndPort();
        response.clearTextMessage.apiKey = UUID.randomUUID().toString();
        response.clearTextMessage.secretKey = randomBase64(32);
        response.backendPublicKey = middlewarePublicKey();
        secrets.put(response.clearTextMessage.apiKey, response.clearTextMessage.secretKey);
        if (request.pushProviderToken != null) {
            pushTokens.put(response.clearTextMessage.apiKey, request.pushProviderToken);
        }
        return "1$" + Base64.getEncoder().encodeToString(gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!reachable) {
                return;
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(method) && "/".equals(path)) {
                send(exchange, 200, new JsonObject());
                return;
            }
            String apiKey = exchange.getRequestHeaders().getFirst("x-kaas-apikey");
            if (!signatureValid(exchange, apiKey, method, path, body)) {
                send(exchange, 401, error("Invalid request signature", 401));
                return;
            }
            Map<String, List<String>> query = query(exchange.getRequestURI().getRawQuery());
            JsonObject request = body.length == 0 ? new JsonObject()
                    : gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            synchronized (this) {
                route(exchange, apiKey, method, path, query, request);
            }
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String apiKey, String method, String path,
                       Map<String, List<String>> query, JsonObject request) throws IOException {
        JsonObject answer = new JsonObject();
        if ("GET".equals(method) && path.equals("/mobilevkapi/1/servertime")) {
            answer.addProperty("timestamp", java.time.Instant.now().toString());
        } else if ("GET".equals(method) && path.equals("/mobilevkapi/1/virtualkeys")) {
            JsonArray keys = new JsonArray();
            virtualKeys.values().forEach(keys::add);
            answer.add("virtual_keys", keys);
        } else if ("POST".equals(method) && path.equals("/mobilevkapi/1/virtualkeys")) {
            if (!sharedDevices.containsKey(string(request, "shared_device_id"))) {
                send(exchange, 404, error("Unknown shared device", 404));
                return;
            }
            answer.add("virtual_key", createKey(request));
        } else if (path.startsWith("/mobilevkapi/1/virtualkeys/")) {
            String[] segments = path.substring("/mobilevkapi/1/virtualkeys/".length()).split("/");
            JsonObject key = virtualKeys.get(URLDecoder.decode(segments[0], "UTF-8"));
            if (key == null) {
                send(exchange, 404, error("Unknown virtual key", 404));
                return;
            } else if ("PUT".equals(method) && segments.length == 1) {
                answer.add("virtual_key", updateKey(key, request));
            } else if ("POST".equals(method) && segments.length == 2 && "revoke".equals(segments[1])) {
                virtualKeys.remove(key.get("id").getAsString());
            } else {
                send(exchange, 404, error("Not found", 404));
                return;
            }
        } else if ("GET".equals(method) && path.equals("/mobilevkapi/1/middlewarepublickey")) {
            answer.addProperty("public_key", middlewarePublicKey());
        } else if ("PUT".equals(method) && path.equals("/mobilevkapi/1/clientdevices")) {
            if (string(request, "client_device_id") == null) {
                send(exchange, 400, error("Missing client device id", 400));
                return;
            }
            pushTokens.put(apiKey, string(request, "client_device_id"));
        } else if ("POST".equals(method) && path.equals("/1/syncgateway/ecumessages/mobile")) {
            JsonArray commands = request.has("ecuCommands") ? request.getAsJsonArray("ecuCommands") : new JsonArray();
            for (JsonElement command : commands) {
                String encoded = string(command.getAsJsonObject(), "encoded_message");
                if (encoded == null || string(command.getAsJsonObject(), "shared_device_id") == null || !isBase64(encoded)) {
                    send(exchange, 400, error("Invalid ECU command", 400));
                    return;
                }
            }
            commands.forEach(command -> ecuCommands.add(command.getAsJsonObject()));
        } else if ("GET".equals(method) && path.equals("/1/syncgateway/ecumessages/mobile")) {
            answer.add("ecu_messages", messagesOf(query.getOrDefault("sharedDevices", new ArrayList<>())));
        } else if ("GET".equals(method) && path.startsWith("/syncgateway/v1/syncgateway/ecumessages/shareddevice/")) {
            String sharedDeviceId = URLDecoder.decode(
                    path.substring("/syncgateway/v1/syncgateway/ecumessages/shareddevice/".length()), "UTF-8");
            List<String> ids = new ArrayList<>();
            ids.add(sharedDeviceId);
            answer.add("ecu_messages", messagesOf(ids));
        } else if ("GET".equals(method) && path.equals("/1/syncgateway/ecumessages/rtc/sync")) {
            String sharedDeviceId = first(query, "sharedDeviceId");
            String seed = first(query, "requestId");
            if (sharedDeviceId == null || seed == null || !isBase64(seed)) {
                send(exchange, 400, error("Invalid RTC sync request", 400));
                return;
            }
            byte[] seedBytes = Base64.getDecoder().decode(seed);
            byte[] message = ByteBuffer.allocate(seedBytes.length + 8).put(seedBytes)
                    .putLong(System.currentTimeMillis()).array();
            answer.add("ecu_message", newEcuMessage(sharedDeviceId, message, false));
        } else {
            send(exchange, 404, error("Not found", 404));
            return;
        }
        send(exchange, 200, answer);
    }

    /**
     * The check SignatureInterceptor's signature makes possible: same text, same secret.
     */
    private boolean signatureValid(HttpExchange exchange, String apiKey, String method, String path, byte[] body) {
        String signature = exchange.getRequestHeaders().getFirst("x-kaas-signature");
        String secret = apiKey == null ? null : secrets.get(apiKey);
        if (secret == null || signature == null
                || !"HMAC_SHA512".equals(exchange.getRequestHeaders().getFirst("x-kaas-signature-type"))) {
            return false;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host.startsWith("[") ? host.substring(0, host.indexOf(']') + 1) : host.split(":")[0];
        String signedPath = path.replace("/mobilevkapi", "").replace("/1/syncgateway", "");
        String data = apiKey + "+" + method + "+" + host + "+" + signedPath + "+" + new String(body, StandardCharsets.UTF_8);
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            byte[] expected = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return MessageDigest.isEqual(expected, Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- keys and messages

    private JsonObject createKey(JsonObject request) {
        String sharedDeviceId = string(request, "shared_device_id");
        JsonObject device = sharedDevices.get(sharedDeviceId);
        if (device == null) {
            throw new IllegalArgumentException("Unknown shared device " + sharedDeviceId);
        }
        JsonObject key = device.deepCopy();
        String id = string(request, "id");
        key.addProperty("id", id != null ? id : UUID.randomUUID().toString());
        key.addProperty("shared_device_id", sharedDeviceId);
        key.addProperty("serial_number", nextSerialNumber++);
        key.addProperty("version", 1);
        applyRequest(key, request);
        virtualKeys.put(key.get("id").getAsString(), key);
        return key;
    }

    private JsonObject updateKey(JsonObject key, JsonObject request) {
        applyRequest(key, request);
        key.addProperty("version", key.get("version").getAsLong() + 1);
        sign(key);
        return key;
    }

    /**
     * Copies the fields a create/update request may set; the signed interval is the validity.
     */
    private void applyRequest(JsonObject key, JsonObject request) {
        for (String field : new String[]{"validity_start_date", "validity_end_date", "client_device_actions_allowed",
                "client_device_number_of_actions_allowed", "client_device_public_key_online_flag"}) {
            if (request.has(field) && !request.get(field).isJsonNull()) {
                key.add(field, request.get(field));
            }
        }
        if (!key.has("validity_start_date")) {
            key.addProperty("validity_start_date", System.currentTimeMillis() / 1000);
        }
        if (!key.has("validity_end_date")) {
            key.addProperty("validity_end_date", key.get("validity_start_date").getAsLong() + 86400);
        }
        if (!key.has("client_device_actions_allowed")) {
            key.addProperty("client_device_actions_allowed", "");
        }
        if (!key.has("client_device_number_of_actions_allowed")) {
            key.addProperty("client_device_number_of_actions_allowed", 0);
        }
        if (!key.has("client_device_public_key_online_flag")) {
            key.addProperty("client_device_public_key_online_flag", false);
        }
        key.add("interval_start_date", key.get("validity_start_date"));
        key.add("interval_end_date", key.get("validity_end_date"));
        sign(key);
    }

    /**
     * signature_middleware over the bytes VirtualKeySignatureVerifier.buildSignedData builds.
     */
    private void sign(JsonObject key) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.writeBytes(key.get("id").getAsString().getBytes(StandardCharsets.UTF_8));
        data.writeBytes(ByteBuffer.allocate(4).putInt((int) key.get("serial_number").getAsLong()).array());
        data.writeBytes(ByteBuffer.allocate(4).putInt((int) key.get("interval_start_date").getAsLong()).array());
        data.writeBytes(ByteBuffer.allocate(4).putInt((int) key.get("interval_end_date").getAsLong()).array());
        data.writeBytes(key.get("shared_device_id").getAsString().getBytes(StandardCharsets.UTF_8));
        data.writeBytes(key.get("bluetooth_name").getAsString().getBytes(StandardCharsets.UTF_8));
        data.writeBytes(Base64.getMimeDecoder().decode(key.get("shared_device_public_key").getAsString()));
        data.write((int) key.get("ecu_message_version").getAsLong());
        data.write(key.get("client_device_public_key_online_flag").getAsBoolean() ? 1 : 0);
        data.writeBytes(key.get("client_device_actions_allowed").getAsString().getBytes(StandardCharsets.UTF_8));
        data.writeBytes(ByteBuffer.allocate(4).putInt(key.get("client_device_number_of_actions_allowed").getAsInt()).array());
        try {
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(middlewareKeyPair.getPrivate());
            signature.update(data.toByteArray());
            key.addProperty("signature_middleware", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject newEcuMessage(String sharedDeviceId, byte[] message, boolean keep) {
        List<JsonObject> messages = ecuMessages.computeIfAbsent(sharedDeviceId, id -> new ArrayList<>());
        long serial = 1;
        for (JsonObject kept : messages) {
            serial = Math.max(serial, kept.get("serial_number").getAsLong() + 1);
        }
        JsonObject ecuMessage = new JsonObject();
        ecuMessage.addProperty("id", nextMessageId++);
        ecuMessage.addProperty("shared_device_id", sharedDeviceId);
        ecuMessage.addProperty("serial_number", serial);
        // a kept ECU message starts with its 4-byte big-endian serial, which the vehicle applies
        byte[] encoded = keep ? ByteBuffer.allocate(4 + message.length).putInt((int) serial).put(message).array() : message;
        ecuMessage.addProperty("encoded_message", Base64.getEncoder().encodeToString(encoded));
        if (keep) {
            messages.add(ecuMessage);
        }
        return ecuMessage;
    }

    private JsonArray messagesOf(List<String> sharedDeviceIds) {
        JsonArray array = new JsonArray();
        for (String sharedDeviceId : sharedDeviceIds) {
            ecuMessages.getOrDefault(sharedDeviceId, new ArrayList<>()).forEach(array::add);
        }
        return array;
    }

    // ---------------------------------------------------------------- helpers

    private void send(HttpExchange exchange, int code, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("code", code);
        return error;
    }

    private static Map<String, List<String>> query(String rawQuery) throws IOException {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                query.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String name) {
        List<String> values = query.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    private static boolean isBase64(String value) {
        try {
            Base64.getDecoder().decode(value);
            return !value.isEmpty();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private String randomBase64(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }
}
