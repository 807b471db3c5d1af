/*
 * Stand-in for the KaaS vehicle (the car's BLE module; replaces the real peripheral behind
 * StandInRxBleClient). It answers the project's own protocols on the characteristics of
 * RabbitCharacteristics, computing each answer from what it receives:
 * - transfer (sprot frames: header of SegHeader, then payload): GET time/st, GET time/seed,
 *   POST se/set (a time set when the content starts with the current seed, followed by the
 *   8-byte big-endian time in ms; else an ECU message whose first 4 bytes are its big-endian
 *   serial), GET se/msg_id (highest serial applied, uint32 big-endian), GET se/get[/N] (next
 *   queued ECU command, announced by a se/get/N notification, N = commands waiting);
 * - authentication: the secure channel is a plain pass-through, so it receives
 *   [slot prefix, command id, ...] and answers [slot prefix, command id, 0x00, 0x90], or
 *   [slot prefix, command id, 0x00, 0x00, result code] for a command it refuses;
 * - vehicle data: [operation, 4-byte big-endian length, CBOR], operations 1 discover,
 *   2 get, 3 subscribe, 4 data (a subscribed item's value changed).
 * Tests set its values and read what it received with the plain methods below.
 */
package com.solraria.kaas.stubs.vehicle;

import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.internal.connection.rabbit.RabbitCharacteristics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInVehicle {

    public static final int SYNC_SYNCHRONISED = 0;
    public static final int SYNC_ACCEPTABLE = 1;
    public static final int SYNC_NEEDED = 2;

    private static final UUID GENERIC_ATTRIBUTE_SERVICE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    // sprot codes (5 bits): requests and notifications, then responses (bit 4 set)
    private static final int GET = 0x01;
    private static final int POST = 0x02;
    private static final int NOTIFY = 0x03;
    private static final int NO_ERROR = 0x10;
    private static final int BAD_REQUEST = 0x11;
    private static final int NOT_FOUND = 0x12;
    private static final int METHOD_NOT_ALLOWED = 0x13;
    private static final int SPROT_HEADER = 9;

    private static final byte DISCOVER = 1;
    private static final byte GET_DATA = 2;
    private static final byte SUBSCRIBE = 3;
    private static final byte DATA = 4;

    private final String name;
    private final String macAddress;
    private final KaasDevice.Type type;
    private final ObjectMapper cbor = new ObjectMapper(new CBORFactory());
    private final SecureRandom random = new SecureRandom();
    private final ExecutorService thread = Executors.newSingleThreadExecutor(runnable -> {
        Thread t = new Thread(runnable, "stand-in-vehicle");
        t.setDaemon(true);
        return t;
    });

    private volatile boolean advertising = true;
    private volatile StandInRxBleConnection connection;
    private final Map<UUID, ByteArrayOutputStream> pending = new HashMap<>();

    private int syncStatus = SYNC_SYNCHRONISED;
    private byte[] seed;
    private Long clockMillis;
    private long clockOffsetMillis;
    private final List<byte[]> ecuMessages = new ArrayList<>();
    private long lastSerial;
    private final List<byte[]> ecuCommands = new ArrayList<>();
    private final Map<Integer, Integer> refusals = new HashMap<>();
    private final List<byte[]> commands = new ArrayList<>();
    private final Map<Long, Map<String, Object>> vehicleData = new LinkedHashMap<>();
    private final Set<Long> subscribedItems = new LinkedHashSet<>();

    public StandInVehicle(String name, String macAddress, KaasDevice.Type type) {
        this.name = name;
        this.macAddress = macAddress;
        this.type = type;
    }

    // ---- test methods ----

    public void setAdvertising(boolean advertising) {
        this.advertising = advertising;
    }

    public synchronized void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public synchronized int getSyncStatus() {
        return syncStatus;
    }

    /**
     * @return the time a time set gave the clock, or null when none came
     */
    public synchronized Long getClockMillis() {
        return clockMillis;
    }

    /**
     * @return the ECU messages applied, in order of arrival
     */
    public synchronized List<byte[]> getEcuMessages() {
        return new ArrayList<>(ecuMessages);
    }

    public synchronized long getLastSerial() {
        return lastSerial;
    }

    public synchronized void setLastSerial(long lastSerial) {
        this.lastSerial = lastSerial;
    }

    /**
     * Queues an ECU command for the phone to fetch; announced at once when connected.
     */
    public void queueEcuCommand(byte[] command) {
        synchronized (this) {
            ecuCommands.add(command.clone());
        }
        StandInRxBleConnection open = connection;
        if (open != null) {
            thread.execute(() -> announceEcuCommands(open));
        }
    }

    public synchronized int getQueuedEcuCommandCount() {
        return ecuCommands.size();
    }

    /**
     * The vehicle answers this command with the given CommandResult code.
     */
    public synchronized void refuseCommand(int commandId, int resultCode) {
        refusals.put(commandId, resultCode);
    }

    /**
     * @return the commands received on the secure channel, without the slot prefix
     */
    public synchronized List<byte[]> getReceivedCommands() {
        return new ArrayList<>(commands);
    }

    /**
     * Sets an item's value (and unit code, or null); subscribers get the change.
     */
    public void setVehicleData(long item, Object value, Integer unit) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("error", 0);
        entry.put("value", value);
        entry.put("timestamp", currentTimeMillis() / 1000);
        if (unit != null) {
            entry.put("unit", unit);
        }
        boolean changed;
        synchronized (this) {
            Map<String, Object> previous = vehicleData.put(item, entry);
            changed = subscribedItems.contains(item) && (previous == null || !value.equals(previous.get("value")));
        }
        StandInRxBleConnection open = connection;
        if (changed && open != null) {
            thread.execute(() -> sendVehicleData(open, DATA, valuesOf(Collections.singletonList(item))));
        }
    }

    public synchronized boolean isSubscribed(long item) {
        return subscribedItems.contains(item);
    }

    public boolean isConnected() {
        return connection != null;
    }

    // ---- device side ----

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    boolean isAdvertising() {
        return advertising;
    }

    int getRssi() {
        // Always -60 in this stub, whereas the RSSI of a real advertiser is measured by the
        // scanner and varies with distance and surroundings.
        return -60;
    }

    List<UUID> getServiceUuids() {
        if (type == KaasDevice.Type.Rabbit) {
            return Arrays.asList(GENERIC_ATTRIBUTE_SERVICE, RabbitCharacteristics.TRANSFER_SERVICE,
                    RabbitCharacteristics.VEHICLE_DATA_SERVICE, RabbitCharacteristics.AUTH_SERVICE);
        }
        return Arrays.asList(GENERIC_ATTRIBUTE_SERVICE, RabbitCharacteristics.TRANSFER_SERVICE,
                RabbitCharacteristics.AUTH_SERVICE);
    }

    void connected(StandInRxBleConnection connection) {
        this.connection = connection;
        thread.execute(() -> {
            pending.clear();
            synchronized (this) {
                subscribedItems.clear();
            }
        });
    }

    void disconnected(StandInRxBleConnection connection) {
        if (this.connection == connection) {
            this.connection = null;
        }
    }

    void notificationsEnabled(StandInRxBleConnection connection, UUID characteristic) {
        if (RabbitCharacteristics.TRANSFER_NOTIFY.equals(characteristic)) {
            thread.execute(() -> announceEcuCommands(connection));
        }
    }

    void received(StandInRxBleConnection connection, UUID characteristic, byte[] data) {
        thread.execute(() -> {
            try {
                if (RabbitCharacteristics.AUTH_WRITE.equals(characteristic)) {
                    onCommand(connection, data);
                } else if (RabbitCharacteristics.TRANSFER_WRITE.equals(characteristic)) {
                    for (byte[] frame : reassemble(characteristic, data, SPROT_HEADER)) {
                        onSprotFrame(connection, frame);
                    }
                } else if (RabbitCharacteristics.VEHICLE_DATA_WRITE.equals(characteristic)
                        && type == KaasDevice.Type.Rabbit) {
                    for (byte[] message : reassemble(characteristic, data, 5)) {
                        onVehicleDataMessage(connection, message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Joins writes into whole messages, by the length the message header gives.
     */
    private List<byte[]> reassemble(UUID characteristic, byte[] data, int headerLength) {
        ByteArrayOutputStream buffer = pending.computeIfAbsent(characteristic, uuid -> new ByteArrayOutputStream());
        buffer.write(data, 0, data.length);
        List<byte[]> messages = new ArrayList<>();
        byte[] bytes = buffer.toByteArray();
        while (bytes.length >= headerLength) {
            int length = headerLength == SPROT_HEADER
                    ? SPROT_HEADER + (bytes[8] & 0x1F) + 1 + ByteBuffer.wrap(bytes, 4, 4).getInt()
                    : headerLength + ByteBuffer.wrap(bytes, 1, 4).getInt();
            if (bytes.length < length) {
                break;
            }
            messages.add(Arrays.copyOfRange(bytes, 0, length));
            bytes = Arrays.copyOfRange(bytes, length, bytes.length);
        }
        buffer.reset();
        buffer.write(bytes, 0, bytes.length);
        return messages;
    }

    // ---- authentication service (pass-through secure channel) ----

    private void onCommand(StandInRxBleConnection connection, byte[] data) {
        byte slot = data[0];
        byte commandId = data[1];
        Integer refusal;
        synchronized (this) {
            commands.add(Arrays.copyOfRange(data, 1, data.length));
            refusal = refusals.get(commandId & 0xFF);
        }
        byte[] answer = refusal == null
                ? new byte[]{slot, commandId, 0x00, (byte) 0x90}
                : new byte[]{slot, commandId, 0x00, 0x00, refusal.byteValue()};
        connection.notify(RabbitCharacteristics.AUTH_NOTIFY, answer);
    }

    // ---- transfer service (sprot) ----

    private void onSprotFrame(StandInRxBleConnection connection, byte[] frame) {
        int code = frame[2] & 0x1F;
        int requestId = frame[3] & 0xFF;
        int resourceLength = (frame[8] & 0x1F) + 1;
        String resource = new String(frame, SPROT_HEADER, resourceLength, StandardCharsets.US_ASCII);
        byte[] content = Arrays.copyOfRange(frame, SPROT_HEADER + resourceLength, frame.length);
        int status = NO_ERROR;
        byte[] answer = new byte[0];
        boolean timeSet = false;
        synchronized (this) {
            switch (resource) {
                case "time/st":
                    answer = new byte[]{(byte) syncStatus};
                    break;
                case "time/seed":
                    seed = new byte[8];
                    random.nextBytes(seed);
                    answer = seed.clone();
                    break;
                case "se/msg_id":
                    answer = ByteBuffer.allocate(4).putInt((int) lastSerial).array();
                    break;
                case "se/set":
                    if (code != POST) {
                        status = METHOD_NOT_ALLOWED;
                    } else if (seed != null && content.length >= seed.length + 8
                            && Arrays.equals(seed, Arrays.copyOf(content, seed.length))) {
                        clockMillis = ByteBuffer.wrap(content, seed.length, 8).getLong();
                        clockOffsetMillis = clockMillis - System.currentTimeMillis();
                        syncStatus = SYNC_SYNCHRONISED;
                        seed = null;
                        timeSet = true;
                    } else if (content.length >= 4) {
                        ecuMessages.add(content);
                        lastSerial = Math.max(lastSerial, ByteBuffer.wrap(content, 0, 4).getInt() & 0xFFFFFFFFL);
                    } else {
                        status = BAD_REQUEST;
                    }
                    break;
                default:
                    if (resource.matches("se/get(/[1-9]+)?") && !ecuCommands.isEmpty()) {
                        answer = ecuCommands.remove(0);
                    } else {
                        status = NOT_FOUND;
                    }
            }
            if (code != GET && code != POST) {
                status = METHOD_NOT_ALLOWED;
            }
        }
        sendSprot(connection, status, requestId, resource, status == NO_ERROR ? answer : new byte[0]);
        if (resource.startsWith("se/get")) {
            announceEcuCommands(connection);
        }
        if (timeSet) {
            sendSprot(connection, NOTIFY, 0, "time/st", new byte[]{SYNC_SYNCHRONISED});
        }
    }

    private void announceEcuCommands(StandInRxBleConnection connection) {
        int waiting;
        synchronized (this) {
            waiting = Math.min(ecuCommands.size(), 9);
        }
        if (waiting > 0) {
            sendSprot(connection, NOTIFY, 0, "se/get/" + waiting, new byte[0]);
        }
    }

    private void sendSprot(StandInRxBleConnection connection, int code, int requestId, String resource, byte[] payload) {
        byte[] path = resource.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer frame = ByteBuffer.allocate(SPROT_HEADER + path.length + payload.length)
                .put((byte) 0).put((byte) 0)
                .put((byte) (1 << 5 | code))
                .put((byte) requestId)
                .putInt(payload.length)
                .put((byte) (path.length - 1))
                .put(path)
                .put(payload);
        notifyInChunks(connection, RabbitCharacteristics.TRANSFER_NOTIFY, frame.array());
    }

    private void notifyInChunks(StandInRxBleConnection connection, UUID characteristic, byte[] message) {
        int chunk = connection.getMtu() - 3;
        for (int offset = 0; offset < message.length; offset += chunk) {
            connection.notify(characteristic, Arrays.copyOfRange(message, offset, Math.min(message.length, offset + chunk)));
        }
    }

    // ---- vehicle data service (CBOR) ----

    private void onVehicleDataMessage(StandInRxBleConnection connection, byte[] message) throws Exception {
        byte operation = message[0];
        byte[] body = Arrays.copyOfRange(message, 5, message.length);
        switch (operation) {
            case DISCOVER: {
                List<Long> items;
                synchronized (this) {
                    items = new ArrayList<>(vehicleData.keySet());
                }
                sendVehicleData(connection, DISCOVER, items);
                break;
            }
            case GET_DATA: {
                List<Long> items = new ArrayList<>();
                for (JsonNode item : cbor.readTree(body).path("items")) {
                    items.add(item.asLong());
                }
                sendVehicleData(connection, GET_DATA, valuesOf(items));
                break;
            }
            case SUBSCRIBE: {
                List<Map<Integer, Integer>> result = new ArrayList<>();
                Iterator<Map.Entry<String, JsonNode>> fields = cbor.readTree(body).path("items").fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    long item = Long.parseLong(field.getKey());
                    boolean known;
                    synchronized (this) {
                        known = vehicleData.containsKey(item);
                        if (known) {
                            subscribedItems.add(item);
                        }
                    }
                    result.add(Collections.singletonMap((int) item, known ? 0 : 1));
                }
                sendVehicleData(connection, SUBSCRIBE, result);
                break;
            }
            default:
                break;
        }
    }

    /**
     * @return one map per item, {item: [value entry]}; an unknown item has error 1
     */
    private synchronized List<Map<Long, List<Map<String, Object>>>> valuesOf(List<Long> items) {
        List<Map<Long, List<Map<String, Object>>>> values = new ArrayList<>();
        for (Long item : items) {
            Map<String, Object> entry = vehicleData.get(item);
            if (entry == null) {
                entry = Collections.singletonMap("error", 1);
            }
            values.add(Collections.singletonMap(item, Collections.singletonList(entry)));
        }
        return values;
    }

    private void sendVehicleData(StandInRxBleConnection connection, byte operation, Object body) {
        try {
            byte[] encoded = cbor.writeValueAsBytes(body);
            byte[] message = ByteBuffer.allocate(5 + encoded.length).put(operation).putInt(encoded.length).put(encoded).array();
            notifyInChunks(connection, RabbitCharacteristics.VEHICLE_DATA_NOTIFY, message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized long currentTimeMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }
}
