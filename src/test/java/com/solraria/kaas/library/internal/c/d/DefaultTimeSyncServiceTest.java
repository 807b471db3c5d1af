/*
 * Tests DefaultTimeSyncService.syncTime against a fake vehicle transfer service and a proxied
 * backend repository. The fake vehicle records each request and answers by URI: "time/st" gives
 * the status byte the test chose, "time/seed" gives SEED, any other URI gives nothing, and
 * "se/set" carries setAnswer as its error. sync makes Robolectric report an internet-capable
 * network and points the session base URL at a local port. The tests show that this port decides
 * the outcome: with no listener the service reports no internet, while a local HttpServer
 * answering 200 lets the sync go on to the backend and back to the vehicle.
 */
package com.solraria.kaas.library.internal.c.d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Base64;

import com.solraria.kaas.ble.internal.connection.rabbit.TransferService;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Notification;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Request;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.Response;
import com.solraria.kaas.ble.internal.connection.rabbit.transfer.sprot.SegProtocolError;
import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;
import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.settings.SettingsStore;
import com.sun.net.httpserver.HttpServer;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DefaultTimeSyncServiceTest {

    /**
     * The vehicle's seed; the backend request must carry it Base64-encoded as its rtcRequestId.
     */
    private static final byte[] SEED = {1, 2, 3, 4};
    /**
     * The backend's answer. It is returned Base64-encoded and must reach the vehicle decoded, as
     * the content of "se/set".
     */
    private static final byte[] TIME_MESSAGE = {9, 8, 7};

    /**
     * Shared across calls to sync within one test, so a second call appends to the first call's
     * requests.
     */
    private final List<Request> requests = new ArrayList<>();
    /**
     * Holds the argument of the last backend call.
     */
    private RtcSyncJsonRequest backendRequest;
    private HttpServer server;
    /**
     * Returned for "time/st": 0 gives NOT_NEEDED, while 2 makes the service sync.
     */
    private byte status;
    /**
     * The error the vehicle returns for "se/set"; any value other than NO_ERROR must keep the
     * result from being DONE.
     */
    private SegProtocolError setAnswer = SegProtocolError.NO_ERROR;

    private final TransferService vehicle = new TransferService() {
        @Override
        public Single<Response> send(Request request) {
            requests.add(request);
            String resource = request.getUri().toString();
            // Example: a request for "time/seed" gets SEED with NO_ERROR, and "se/set" gets empty
            // content with setAnswer.
            byte[] content = resource.equals("time/st") ? new byte[]{status} : resource.equals("time/seed") ? SEED : new byte[0];
            return Single.just(new Response(resource.equals("se/set") ? setAnswer : SegProtocolError.NO_ERROR, resource, content));
        }

        @Override
        public Flowable<Response> observeResource(Notification notification) {
            return Flowable.never();
        }
    };

    private SyncResult sync(int status, int backendPort) {
        this.status = (byte) status;
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The active network must report NET_CAPABILITY_INTERNET; only then does the URL check
        // decide whether there is internet.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        SessionStore store = new SessionStore(context);
        // The base URL is the one the service checks for a reply, so the chosen port decides the
        // no-internet case.
        store.setValue(SessionStore.Key.BASE_URL, "http://127.0.0.1:" + backendPort);
        // Every backend call takes its first argument as the RtcSyncJsonRequest and answers with
        // TIME_MESSAGE, Base64-encoded without line breaks.
        RtcSyncRepository backend = (RtcSyncRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RtcSyncRepository.class}, (proxy, method, args) -> {
                    backendRequest = (RtcSyncJsonRequest) args[0];
                    EcuMessagePrivate message = new EcuMessagePrivate();
                    message.setEncodedMessage(Base64.encodeToString(TIME_MESSAGE, Base64.NO_WRAP));
                    return Single.just(new RtcSyncPrivate(message));
                });
        VirtualKeyPrivate virtualKey = new VirtualKeyPrivate();
        // A RABBIT key with shared device id "device"; the backend request must carry that id.
        virtualKey.setSharedDeviceModuleType(ModuleType.RABBIT);
        virtualKey.setSharedDeviceId("device");
        // Waits at most ten seconds for the sync and takes its first result; if there is no value,
        // get(0) throws.
        return new DefaultTimeSyncService(context, backend, new SettingsStore(store)).syncTime(vehicle, virtualKey)
                .test().awaitDone(10, TimeUnit.SECONDS).values().get(0);
    }

    /**
     * Binds a free ephemeral port and closes it again, leaving a port with nothing listening.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @After
    public void tearDown() {
        // Only the test that needs a listening backend creates the server.
        if (server != null) server.stop(0);
    }

    @Test
    public void synchronisedVehicleNeedsNothing() throws Exception {
        assertEquals(SyncResult.NOT_NEEDED, sync(0, closedPort()));
        // A synchronised vehicle needs only the status read, and nothing is asked of the backend.
        assertEquals(1, requests.size());
    }

    @Test
    public void neededSyncSetsTheBackendAnswerOnTheVehicle() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with no body, which HttpStatusSpec accepts as a working
        // connection.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        assertEquals(SyncResult.DONE, sync(2, server.getAddress().getPort()));
        assertEquals(Base64.encodeToString(SEED, Base64.NO_WRAP), backendRequest.getRtcRequestId());
        assertEquals("device", backendRequest.getSharedDeviceId());
        // The last request sent to the vehicle must be "se/set", carrying the decoded
        // TIME_MESSAGE.
        Request set = requests.get(requests.size() - 1);
        assertEquals("se/set", set.getUri().toString());
        assertArrayEquals(TIME_MESSAGE, set.getContent());

        // a clock the vehicle refused to set is not a done synchronisation
        setAnswer = SegProtocolError.BAD_REQUEST;
        assertEquals(SyncResult.UNKNOWN_ERROR, sync(2, server.getAddress().getPort()));
    }

    @Test
    public void neededSyncWithoutInternetIsReported() throws Exception {
        assertEquals(SyncResult.NEEDED_BUT_NO_INTERNET_CONNECTION, sync(2, closedPort()));
        // The status read is the only request: without internet the seed is never asked for.
        assertEquals(1, requests.size());
    }

    @Test
    public void checkedUrlsAnswerWith200Or204() {
        // checkResponse accepts 200 and 204 and turns away a redirect such as 302.
        HttpStatusSpec spec = new HttpStatusSpec(null, "", 0);
        assertTrue(spec.checkResponse(200) && spec.checkResponse(204));
        assertFalse(spec.checkResponse(302));
    }
}
