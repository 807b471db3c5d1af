/*
 * Tests the repository layer through RepositoryFactory over HTTPS against a StandInBackend, under
 * Robolectric. setUp registers one shared device on the backend, then connect builds the injection
 * graph, trades a session request for a response token and sets the REST credentials and base URL
 * from it. Tests then drive the virtual-key, ECU message, RTC sync, client-device and ECU command
 * repositories, and check both the backend's records and the local database. Two tests swap
 * RestApi for a dynamic proxy with scripted answers, and the last ones run the ECU command sync
 * through WorkManager and the worker. tearDown stops the backend and closes the shared repository
 * database, so each test starts empty.
 */
package com.solraria.kaas.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.utils.SynchronousExecutor;

import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.cache.EcuCommandCacheImpl;
import com.solraria.kaas.core.repository.data.sync.EcuCommandSyncWorker;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;
import com.solraria.kaas.core.repository.exception.ApiException;
import com.solraria.kaas.core.repository.mapper.EcuCommandPrivateDataMapper;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.core.repository.exception.ApiUnauthorizedException;
import com.solraria.kaas.core.repository.exception.NetworkConnectionException;
import com.solraria.kaas.core.repository.internal.injection.ComponentHolder;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.security.core.KeyCoreStorage;
import com.solraria.kaas.library.internal.session.SessionRequestTokenJson;
import com.solraria.kaas.library.internal.session.SessionResponseTokenJson;
import com.solraria.kaas.stubs.backend.StandInBackend;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;
import com.google.gson.Gson;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RepositoryLayerTest {

    /**
     * Shared device id that every key, ECU message and ECU command in these tests refers to.
     */
    private static final String CAR = "car-1";

    /**
     * Serializes the session request JSON and parses the session response JSON in connect.
     */
    private final Gson gson = new Gson();
    private Application app;
    private StandInBackend backend;
    private RestApi restApi;
    private VirtualKeyRepository keys;

    @Before
    public void setUp() throws Exception {
        // Runs before any component is built, so key storage and HTTPS to the backend are set up
        // when connect opens the session.
        AndroidKeyStoreProvider.install();
        StandInBackend.trustCertificate();
        app = RuntimeEnvironment.getApplication();
        backend = new StandInBackend();
        // Registers CAR with module type RABBIT; keys created for CAR later report
        // ModuleType.RABBIT from this record.
        backend.addSharedDevice(CAR, "KAAS_CAR_1", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP),
                "RABBIT", "0000fff0-0000-1000-8000-00805f9b34fb", "filter");
        connect(HttpLogLevel.NONE);
    }

    /**
     * Can be called again within a test (the body-logging test passes BODY), so it refreshes
     * restApi and keys from the rebuilt graph rather than keeping the old ones.
     */
    private void connect(HttpLogLevel logLevel) {
        ComponentHolder.initialize(app, logLevel, 0, new Throwable[0], 10000,
                new CertificatePinner.Builder().build());
        ComponentHolder.getComponent().inject(RepositoryFactory.INSTANCE);
        restApi = RepositoryFactory.INSTANCE.getRestApi();
        keys = RepositoryFactory.INSTANCE.getVirtualKeyRepository();
        SessionRequestTokenJson request = new SessionRequestTokenJson();
        request.version = 1;
        request.onlinePublicKey = "b25saW5l";
        request.offlinePublicKey = "b2ZmbGluZQ==";
        // The request token is "1$" followed by the Base64 of the request JSON, and the backend
        // answers it with a session response token.
        String token = backend.issueSessionResponseToken(
                "1$" + Base64.encodeToString(gson.toJson(request).getBytes(), Base64.NO_WRAP));
        // Skips the first two characters of the response token and decodes the rest from Base64
        // into SessionResponseTokenJson, whose clear-text part carries the API key, secret and
        // host.
        SessionResponseTokenJson session = gson.fromJson(
                new String(Base64.decode(token.substring(2), Base64.DEFAULT)), SessionResponseTokenJson.class);
        restApi.setAuthentication(session.clearTextMessage.apiKey, session.clearTextMessage.secretKey);
        // The session only gives a host, so the scheme is added here.
        restApi.baseUrl("https://" + session.clearTextMessage.url);
    }

    @After
    public void tearDown() {
        backend.stop();
        RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase().close();
    }

    /**
     * Subscribes on the io scheduler so the work leaves the test thread, then blocks for the
     * single value; an error is rethrown into the test.
     */
    private static <T> T io(Single<T> single) {
        return single.subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Each key created here spans 1700000000000 to 1800000000000 ms, allows 5 actions of
     * "LOCK|UNLOCK" and sets the last flag to true.
     */
    private VirtualKeyPrivate create(String id) {
        return io(keys.createVirtualKey(new CreateVirtualKeyJsonRequest.Builder(id, CAR, new DateTime(1700000000000L),
                new DateTime(1800000000000L), 5, "LOCK|UNLOCK", true).build()));
    }

    private List<VirtualKeyPrivate> local() {
        // Takes the first emission of the local key stream; firstOrError fails if the stream
        // completes without emitting.
        return io(keys.getLocalVirtualKeys().firstOrError());
    }

    @Test
    public void virtualKeysAreCreatedListedUpdatedAndRevokedThroughTheBackend() {
        VirtualKeyPrivate first = create("key-1");
        create("key-2");
        // The module type comes from the shared device registered in setUp, and the start date
        // echoes the 1700000000000 ms passed in create.
        assertEquals(ModuleType.RABBIT, first.getSharedDeviceModuleType());
        assertEquals(1700000000000L, first.getIntervalStartDate().getMillis());
        assertNull(first.getSlotId());
        assertEquals(2, io(keys.getVirtualKeys().firstOrError()).size());

        // Updates key-1 from version 1; the result carries version 2, 9 allowed actions and an end
        // date of 1900000000000 ms, which a fresh getVirtualKey read also returns.
        VirtualKeyPrivate updated = io(keys.updateVirtualKey(new UpdateVirtualKeyJsonRequest.Builder("key-1", 1L,
                new DateTime(1700000000000L), new DateTime(1900000000000L), 9, "LOCK", true).build()));
        assertEquals(2, updated.getVirtualKeyVersion());
        assertEquals(9, updated.getClientDeviceNumberOfActionsAllowed());
        assertEquals(1900000000000L, io(keys.getVirtualKey("key-1", true)).getValidityEndDate().getMillis());

        // After revoking key-2, the backend and the local database each hold just key-1.
        assertEquals(VirtualKeyRevocationResult.SUCCESSFUL,
                io(keys.revokeVirtualKey(new RevokeVirtualKeyJsonRequest.Builder("key-2").build())));
        assertEquals(1, backend.virtualKeys().size());
        assertEquals(1, local().size());
        assertEquals("key-1", local().get(0).getId());
    }

    @Test
    public void bodyLoggingTakesABodyWithAPercentSign() {
        connect(HttpLogLevel.BODY);
        // With BODY logging on, a request whose body holds a percent sign still goes through and
        // the id "50%" comes back unchanged.
        assertEquals("50%", create("50%").getId());
    }

    @Test
    public void keysRemovedOnTheBackendLeaveTheLocalListWhenRefreshed() {
        create("key-1");
        // Adds a key straight on the backend, so the local database only learns of it on refresh.
        backend.addVirtualKey(CAR, 1700000000L, 1800000000L, "LOCK", 1, false);
        io(keys.createVirtualKey(new CreateVirtualKeyJsonRequest.Builder("key-3", CAR, null, null, 1, "LOCK", false)
                .build()));
        // key-3 is revoked through the raw RestApi, which skips the repository, so the local
        // database still lists it until the refresh.
        restApi.revokeVirtualKey(new RevokeVirtualKeyJsonRequest.Builder("key-3").build()).blockingGet();
        // Refresh returns key-1 and the backend-added key; the local list then also holds 2, with
        // key-3 gone.
        assertEquals(2, io(keys.refreshVirtualKeys()).size());
        assertEquals(2, local().size());
    }

    @Test
    public void readsFallBackToTheLocalDatabaseWhileTheBackendIsUnreachable() {
        create("key-1");
        backend.setReachable(false);
        // With the backend down, the key list still emits key-1 from the local database.
        assertEquals("key-1", io(keys.getVirtualKeys().firstOrError()).get(0).getId());
        // test() with awaitDone collects the failure instead of throwing it, waiting up to 20
        // seconds for the write to fail.
        Throwable error = keys.createVirtualKey(new CreateVirtualKeyJsonRequest.Builder("key-2", CAR, null, null, 1,
                "LOCK", false).build()).subscribeOn(Schedulers.io()).test().awaitDone(20, java.util.concurrent.TimeUnit.SECONDS)
                .errors().get(0);
        assertTrue(error instanceof NetworkConnectionException);
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefusedAndTheCredentialsAreDropped() {
        // connect stored the session, so it is open before the bad secret is set.
        assertTrue(KeyCoreStorage.isSessionOpen(app));
        restApi.setAuthentication(KeyCoreStorage.getApiKey(app), "not-the-secret");
        // A request signed with the wrong secret fails as ApiUnauthorizedException, and afterwards
        // KeyCoreStorage reports the session closed.
        Throwable error = keys.getVirtualKeys().subscribeOn(Schedulers.io()).test()
                .awaitDone(20, java.util.concurrent.TimeUnit.SECONDS).errors().get(0);
        assertTrue(error instanceof ApiUnauthorizedException);
        assertFalse(KeyCoreStorage.isSessionOpen(app));
    }

    @Test
    public void ecuMessagesRtcSyncAndPushTokenComeFromTheBackend() {
        backend.addEcuMessage(CAR, new byte[]{7});
        backend.addEcuMessage(CAR, new byte[]{8});
        EcuMessageRepository messages = RepositoryFactory.INSTANCE.getEcuMessageRepository();
        // The list form fetches both messages for CAR from the backend.
        assertEquals(2, io(messages.getEcuMessages(Collections.singletonList(CAR))).size());
        // The per-device stream yields the messages kept locally; the second one has serial number
        // 2.
        List<EcuMessagePrivate> kept = io(messages.getEcuMessages(CAR).firstOrError());
        assertEquals(2, kept.get(1).getSerialNumber());
        assertEquals("AAAAAgg=", kept.get(1).getEncodedMessage()); // serial 2, then the message

        byte[] seed = {1, 2, 3, 4};
        RtcSyncPrivate rtc = io(RepositoryFactory.INSTANCE.getRtcSyncRepository().getRtcSync(
                new RtcSyncJsonRequest.Builder(Base64.encodeToString(seed, Base64.NO_WRAP), CAR).build()));
        // The answer's first four bytes are the seed read as a big-endian int, {1, 2, 3, 4} giving
        // 0x01020304, and the next eight bytes are a long compared against the current time.
        ByteBuffer answer = ByteBuffer.wrap(Base64.decode(rtc.getEcuMessagePrivate().getEncodedMessage(), Base64.DEFAULT));
        assertEquals(0x01020304, answer.getInt());
        // Accepts up to 60000 ms between that long and the test clock.
        assertTrue(Math.abs(answer.getLong() - System.currentTimeMillis()) < 60000);

        assertTrue(io(RepositoryFactory.INSTANCE.getClientDeviceRepository().updateClientDevice(
                new UpdateClientDeviceJsonRequest.Builder("push-token").build())));
        // The backend keeps push tokens in a map; with one update, its only value is the token
        // sent.
        assertEquals("push-token", backend.pushTokens().values().iterator().next());
    }

    /**
     * Builds a command with just the shared device and encoded command set; the rest stays at its
     * defaults.
     */
    private static EcuCommandPrivate command(String encoded) {
        EcuCommandPrivate command = new EcuCommandPrivate();
        command.setSharedDeviceId(CAR);
        command.setEncodedCommand(encoded);
        return command;
    }

    @Test
    public void commandsRefusedByTheBackendAreDroppedAndTheOthersSent() {
        EcuCommandRepository commands = RepositoryFactory.INSTANCE.getEcuCommandRepository();
        // One command is sent and "not base64!" is refused; the call still reports true, the
        // backend stores only "AQI=" and the local cache ends up empty.
        assertTrue(io(commands.sendEcuCommands(Arrays.asList(command("AQI="), command("not base64!")))));
        assertEquals(1, backend.ecuCommands().size());
        assertEquals("AQI=", backend.ecuCommands().get(0).get("encoded_message").getAsString());
        assertTrue(io(commands.getAll()).isEmpty());
    }

    /**
     * Every RestApi method on the proxy, whichever is called, returns the Single from answer, so a
     * test scripts each reply the send makes.
     */
    private static RestApi sendingEcuCommands(java.util.function.Supplier<Single<Boolean>> answer) {
        return (RestApi) Proxy.newProxyInstance(RestApi.class.getClassLoader(), new Class<?>[]{RestApi.class},
                (proxy, method, args) -> answer.get());
    }

    @Test
    public void commandsTheBackendDidNotTakeStayCached() {
        EcuCommandCache cache = new EcuCommandCacheImpl(RepositoryDatabaseInstance.INSTANCE.getRepositoryDatabase());
        EcuCommandPrivateDataMapper mapper = new EcuCommandPrivateDataMapper();
        // When the backend answers false, sendEcuCommands returns false and the command stays in
        // the cache.
        assertFalse(io(new com.solraria.kaas.core.repository.data.b.EcuCommandPrivate(
                sendingEcuCommands(() -> Single.just(false)), cache, mapper).sendEcuCommands(Collections.singletonList(command("AQI=")))));
        assertEquals(1, io(cache.getEcuCommands()).size());

        // the batch is refused, each command then goes alone; one cached meanwhile is kept
        AtomicInteger calls = new AtomicInteger();
        RestApi oneByOne = sendingEcuCommands(() -> {
            // The first call fails with ApiException 400; every later call first saves "BQY=" into
            // the cache and then succeeds.
            if (calls.incrementAndGet() == 1) return Single.error(new ApiException(400, "Invalid ECU command"));
            cache.saveEcuCommands(mapper.transform(command("BQY=")));
            return Single.just(true);
        });
        assertTrue(io(new com.solraria.kaas.core.repository.data.b.EcuCommandPrivate(oneByOne, cache, mapper)
                .sendEcuCommands(Collections.singletonList(command("AwQ=")))));
        // The "AQI=" kept from the first half and the new "AwQ=" are both gone; only "BQY=", saved
        // while a send was in flight, is left.
        List<EcuCommandEntity> left = io(cache.getEcuCommands());
        assertEquals(1, left.size());
        assertEquals("BQY=", left.get(0).getEncodedCommand());
    }

    @Test
    public void initSchedulesTheEcuCommandSync() throws Exception {
        // WorkManager.initialize throws if called twice in a process, so it is only called when no
        // instance exists yet; the synchronous executor runs enqueued work at once.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        }
        // Clears the flag so init runs again even if an earlier test already initialized the
        // factory.
        RepositoryFactory.INSTANCE.initialized.set(false);
        RepositoryFactory.INSTANCE.init(new RepositoryFactory.Config(app));
        // init enqueues exactly one periodic and one immediate ECU command sync job, each found
        // under its own tag.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("ECU_COMMAND_PERIODIC_SYNCHRONIZATION").get().size());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("ECU_COMMAND_SYNCHRO_IMMEDIATE").get().size());
    }

    @Test
    public void theWorkerSendsTheCommandsKeptWhileTheBackendWasUnreachable() {
        EcuCommandRepository commands = RepositoryFactory.INSTANCE.getEcuCommandRepository();
        backend.setReachable(false);
        // While the backend is down, the send fails with NetworkConnectionException and the
        // command is kept in the cache.
        commands.sendEcuCommands(Collections.singletonList(command("AQI="))).subscribeOn(Schedulers.io()).test()
                .awaitDone(20, java.util.concurrent.TimeUnit.SECONDS).assertError(NetworkConnectionException.class);
        assertEquals(1, io(commands.getAll()).size());

        backend.setReachable(true);
        // The worker is built by hand with a random id and empty input, so createWork can be
        // called directly instead of through WorkManager.
        EcuCommandSyncWorker worker = new EcuCommandSyncWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.<String>emptyList(), new WorkerParameters.RuntimeExtras(), 0, 0, null, null, null, null,
                null, null));
        // Once the backend is back, the worker reports success, the backend holds "AQI=" and the
        // cache is empty.
        assertEquals(ListenableWorker.Result.success(), io(worker.createWork()));
        assertEquals("AQI=", backend.ecuCommands().get(0).get("encoded_message").getAsString());
        assertTrue(io(commands.getAll()).isEmpty());
    }
}
