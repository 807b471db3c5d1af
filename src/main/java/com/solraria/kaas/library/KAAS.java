/*
 * Acts as the library's single entry point, built as an enum singleton that wires dependency
 * injection and then hands each public call to one injected use case. init builds a Dagger
 * component from a ConfigIntf, injects the use-case fields, queues an environment check on a
 * background pool, starts Joda time support and configures the repository's base URL, credentials
 * and SDK version. After that, most API methods check that the component exists and return the use
 * case's Callable wrapper, and most also call initializeSafetyCheck, which on a random share of
 * calls queues another check. The check reads the allow flags from Config and runs root, emulator
 * and debug detectors. When the environment is flagged, it closes the session and posts a task to
 * the main looper that throws a randomly chosen exception and then exits the process. clear stops
 * the pool and nulls every non-final field, so init can run again.
 */
package com.solraria.kaas.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.room.EmptyResultSetException;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.exception.BleAuthenticationException;
import com.solraria.kaas.ble.exception.BleException;
import com.solraria.kaas.core.repository.exception.ApiUnauthorizedException;
import com.solraria.kaas.core.security.exception.CorruptedKeystoreException;
import com.solraria.kaas.library.usecase.SelectVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.ScanVehicleUseCase;
import com.solraria.kaas.library.usecase.BluetoothStateChangedUseCase;
import com.solraria.kaas.library.usecase.CreateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.SendCommandUseCase;
import com.solraria.kaas.library.usecase.GetVirtualKeysUseCase;
import com.solraria.kaas.library.usecase.VehicleDataChangedUseCase;
import com.solraria.kaas.library.usecase.ConnectionStateChangedUseCase;
import com.solraria.kaas.library.usecase.ReadRawVehicleDataUseCase;
import com.solraria.kaas.library.usecase.GetVehicleDataUseCase;
import com.solraria.kaas.library.usecase.OpenSessionUseCase;
import com.solraria.kaas.library.usecase.UpdateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.DiscoverVehicleDataUseCase;
import com.solraria.kaas.library.c.ConnectVehicleSession;
import com.solraria.kaas.library.usecase.RevokeVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.CreateSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.UpdateClientDeviceUseCase;
import com.solraria.kaas.library.usecase.DisconnectVehicleUseCase;
import com.solraria.kaas.library.usecase.GetSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.ConnectionStateUseCase;
import com.solraria.kaas.library.usecase.CloseSessionUseCase;
import com.solraria.kaas.library.usecase.GetSelectedVirtualKeyUseCase;
import com.solraria.kaas.library.preferences.KaasPreferences;
import com.solraria.kaas.library.preferences.SensitivePreferences;
import com.solraria.kaas.library.internal.injection.component.DaggerKaasLibraryComponent;
import com.solraria.kaas.library.internal.injection.component.KaasLibraryComponent;
import com.solraria.kaas.library.internal.d.a.AppModule;
import com.solraria.kaas.library.exception.AlreadyInitializedException;
import com.solraria.kaas.library.exception.NotInitializedException;
import com.solraria.kaas.library.external.BleConnectionState;
import com.solraria.kaas.library.external.BluetoothState;
import com.solraria.kaas.library.external.Command;
import com.solraria.kaas.library.external.CommandResult;
import com.solraria.kaas.library.external.ConnectionResult;
import com.solraria.kaas.library.external.CreateVirtualKeyRequest;
import com.solraria.kaas.library.external.DataItem;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.OpenSessionResult;
import com.solraria.kaas.library.external.RevokeVirtualKeyRequest;
import com.solraria.kaas.library.external.RevokeVirtualKeyResult;
import com.solraria.kaas.library.external.ScanResult;
import com.solraria.kaas.library.external.SelectVirtualKeyRequest;
import com.solraria.kaas.library.external.SessionRequest;
import com.solraria.kaas.library.external.SessionResponse;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.external.UpdateVirtualKeyRequest;
import com.solraria.kaas.library.external.UserAuthenticationController;
import com.solraria.kaas.library.external.VehicleDataResponse;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.push.NoPushController;
import com.solraria.kaas.library.push.PushController;
import com.solraria.kaas.library.push.PushMessage;
import com.solraria.kaas.logging.Plop;
import com.e.e.b.c.DebugModeDetector;
import com.device.integrity.check.detectors.EmulatorDetector;
import com.e.e.b.c.RootDetector;
import com.google.android.gms.tasks.RuntimeExecutionException;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.NotActiveException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * THis is a KaaS library public class
 */
public enum KAAS implements KaasIntf {

    /*
     * Singleton instance.
     */
    shared;

    /**
     * The default Kaas URL if custom one is not set.
     */
    private static final String KAAS_URL = "https://api.vehicle-keys.example/";

    /**
     * Template filled in with String.format, so the argument "config" yields the message "config
     * can not be null".
     */
    private static final String ERROR_NULL_ARGUMENT = "%s can not be null";
    private static final String ERROR_VIRTUAL_KEY = "VirtualKey";
    private static final String ERROR_SYNTHESIS_CHANGES = "SynthesisChangedRequest";
    private static final String ERROR_COMMAND = "Command";

    @Inject
    UpdateClientDeviceUseCase updateClientDevice;
    @Inject
    DisconnectVehicleUseCase disconnectVehicle;
    @Inject
    GetSessionRequestTokenUseCase getSessionRequestToken;
    @Inject
    ScanVehicleUseCase scanVehicle;
    /**
     * Drives all three connect overloads; they differ only in the timeout and autoReconnect values
     * put into its Params.
     */
    @Inject
    ConnectVehicleSession connectVehicle;
    @Inject
    ConnectionStateChangedUseCase connectionStateChanged;
    @Inject
    ConnectionStateUseCase connectionState;
    @Inject
    BluetoothStateChangedUseCase bluetoothStateChanged;
    /**
     * Besides backing closeSession(), safetyCheckSync tests this field for null to tell whether
     * injection has happened yet.
     */
    @Inject
    CloseSessionUseCase closeSession;
    @Inject
    SendCommandUseCase sendCommand;
    @Inject
    ReadRawVehicleDataUseCase readRawVehicleData;
    @Inject
    VehicleDataChangedUseCase vehicleDataChanged;
    @Inject
    DiscoverVehicleDataUseCase discoverVehicleData;
    @Inject
    GetVehicleDataUseCase getVehicleData;
    @Inject
    OpenSessionUseCase openSession;
    @Inject
    CreateSessionRequestTokenUseCase createSessionRequestToken;
    @Inject
    CreateVirtualKeyUseCase createVirtualKey;
    @Inject
    GetSelectedVirtualKeyUseCase getSelectedVirtualKey;
    @Inject
    SelectVirtualKeyUseCase selectVirtualKey;
    @Inject
    UpdateVirtualKeyUseCase updateVirtualKey;
    @Inject
    RevokeVirtualKeyUseCase revokeVirtualKey;
    @Inject
    GetVirtualKeysUseCase getVirtualKeys;
    /**
     * Supplies the API and secret keys that initializeRepository passes to the repository.
     */
    @Inject
    SensitivePreferences sensitivePreferences;
    /**
     * Holds the session-open flag read by isSessionOpened and the stored base URL read by
     * initializeRepository.
     */
    @Inject
    KaasPreferences kaasPreferences;
    /**
     * Set inside initializeInjector; init treats a non-null value as "already initialized", and
     * safetyCheckSync reads the application and the allow flags from it.
     */
    private ConfigIntf config;

    /**
     * Non-null exactly when injection has run; almost every public method throws
     * NotInitializedException while it is null.
     */
    private KaasLibraryComponent kaasLibraryComponent;

    /**
     * Created lazily by getCancelableThreadsExecutor and set back to null by
     * killCancelableThreadExecutor, so a later init gets a fresh pool.
     */
    private ExecutorService cancelableThreadsExecutor = null;
    /**
     * Prepare all necessary components to use the library.
     *
     * @param application the application instance.
     * @see KAAS#init(ConfigIntf) for more overrides option.
     */
    @Override
    public final void init(Application application) {
        // Wraps the application in a default Config, which allows no rooted device, emulator or
        // debug mode, has no user authentication and uses NoPushController.
        this.init(new Config(application));
    }

    /**
     * To initialize the library. This method must be called before the using any other KaaS
     * Library API. If not, An Exception will be thrown regarding the use case.
     *
     * @param config config instance to override some features.
     * @see {@link KAAS.Config} for more details.
     */
    @Override
    public final void init(ConfigIntf config) {
        // The message is built before the check, so it is computed even when config is valid.
        String errorConfigNull = String.format(ERROR_NULL_ARGUMENT, "config");
        if (config == null) {
            throw new IllegalArgumentException(errorConfigNull);
        }
        // Re-initialization is refused until clear() resets config to null.
        if (this.config != null) {
            throw new AlreadyInitializedException();
        }
        // Must come first: safetyCheckSync needs this.config and the injected closeSession, and
        // initializeRepository needs the injected preferences and the component's repository.
        this.initializeInjector(config);
        // Runs on the pool, so init returns without waiting for the detectors; a flagged
        // environment only ends the process later, through the main looper.
        safetyCheckAsync();
        initExternalLibraries(config.getApplication());
        // Runs last because it depends on both the component and the injected preference fields.
        initializeRepository();
    }

    @Override
    public final void clear() throws IllegalAccessException {
        // The pool is stopped before the fields are nulled, so the worker threads are interrupted
        // while they can still be reached through the field.
        killCancelableThreadExecutor();
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            // Only final fields are kept: the enum constant and the string constants. This means
            // config, kaasLibraryComponent, the executor and every injected use case become null,
            // and the object returns to its state before init.
            if (!Modifier.isFinal(field.getModifiers())) {
                field.set(this, null);
            }
        }
    }

    @Override
    public final boolean isSessionOpened() {
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Reports the flag stored in preferences and makes no network or BLE call.
        return kaasPreferences.getBoolean(KaasPreferences.Key.SESSION_OPEN);
    }

    /**
     * Create a token to manage a session. User authentication is used when a
     * <code>UserAuthenticationController</code> was configured.
     *
     * @return <code>Callable</code> of <code>SessionRequest</code>
     */
    @Override
    public final Callable<SessionRequest, Single<SessionRequest>> getSessionRequestToken() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        // Whether user authentication is used depends on whether
        // Config.userAuthenticationController was called, which AppModule received through
        // isEnableUserAuthentication.
        return getSessionRequestToken.execute(getKaasLibraryComponent().isUserAuthenticationEnabled());
    }

    /**
     * Create a token to manage a session without requiring user authentication.
     *
     * @return <code>Callable</code> of <code>SessionRequest</code>
     */
    @Override
    public final Callable<SessionRequest, Single<SessionRequest>> createSessionRequestToken() {
        // This check and the one in the overload it calls are drawn separately, so one call can
        // roll the random check twice.
        initializeSafetyCheck(this.config);
        return this.createSessionRequestToken(false);
    }

    /**
     * Create a token to manage a session.
     *
     * @param userAuthenticationRequired true if user authentication is required
     * @return <code>Callable</code> of <code>SessionRequest</code>
     */
    @Override
    public final Callable<SessionRequest, Single<SessionRequest>> createSessionRequestToken(boolean userAuthenticationRequired) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Asking for authentication without a configured controller fails at once instead of
        // inside the use case; passing false is always accepted.
        if (userAuthenticationRequired && !kaasLibraryComponent.isUserAuthenticationEnabled()) {
            throw new IllegalArgumentException("If user authentication is required, provide a `UserAuthenticationController` implementation using Config#userAuthenticationController().");
        }
        return createSessionRequestToken.execute(userAuthenticationRequired);
    }

    @Override
    public final Callable<OpenSessionResult, Single<OpenSessionResult>> openSession(SessionResponse sessionResponse) {
        // The init check comes before the argument check, so a null argument before init reports
        // NotInitializedException.
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        String errorSessionResponseNull = String.format(ERROR_NULL_ARGUMENT, "sessionResponse");
        if (sessionResponse == null) {
            throw new IllegalArgumentException(errorSessionResponseNull);
        }
        initializeSafetyCheck(this.config);
        // Only the token is taken from the response; the rest of the SessionResponse is not read
        // here.
        return openSession.execute(OpenSessionUseCase.OpenSessionParams.forToken(sessionResponse.getToken()));
    }

    /**
     * Close the session between the app and KaaS Server.
     *
     * @return <code>Callable</code> of the result
     */
    @Override
    public final Callable<Boolean, Single<Boolean>> closeSession() {
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Unlike its neighbours it does not call initializeSafetyCheck, so the call made from
        // safetyCheckSync on a flagged device queues no further checks.
        return closeSession.execute(null);
    }

    @Override
    public final Callable<List<VirtualKey>, Flowable<List<VirtualKey>>> getVirtualKeys() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        // Uses observe, which gives a Flowable, so subscribers can keep receiving key lists rather
        // than a single value.
        return getVirtualKeys.observe(null);
    }

    @Override
    public final Callable<VirtualKey, Single<VirtualKey>> createVirtualKey(CreateVirtualKeyRequest createVirtualKeyRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Each request-taking key method follows the same order: random check, init check, then a
        // null check naming the request type.
        String descriptionIsNull = String.format(ERROR_NULL_ARGUMENT, "CreateVirtualKeyRequest");
        if (createVirtualKeyRequest == null) {
            throw new IllegalArgumentException(descriptionIsNull);
        }

        return createVirtualKey.execute(createVirtualKeyRequest);
    }

    @Override
    public final Callable<VirtualKey, Single<VirtualKey>> updateVirtualKey(UpdateVirtualKeyRequest updateVirtualKeyRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        String descriptionIsNull = String.format(ERROR_NULL_ARGUMENT, "UpdateVirtualKeyRequest");
        if (updateVirtualKeyRequest == null) {
            throw new IllegalArgumentException(descriptionIsNull);
        }
        return updateVirtualKey.execute(updateVirtualKeyRequest);
    }

    @Override
    public final Callable<VirtualKey, Single<VirtualKey>> selectVirtualKey(SelectVirtualKeyRequest selectVirtualKeyRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        String descriptionIsNull = String.format(ERROR_NULL_ARGUMENT, "SelectVirtualKeyRequest");
        if (selectVirtualKeyRequest == null) {
            throw new IllegalArgumentException(descriptionIsNull);
        }
        return selectVirtualKey.execute(selectVirtualKeyRequest);
    }

    @Override
    public final Callable<VirtualKey, Single<VirtualKey>> getSelectedVirtualKey() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        // Takes no parameters; the use case itself decides which key is selected.
        return getSelectedVirtualKey.execute(null);
    }

    @Override
    public final Callable<RevokeVirtualKeyResult, Single<RevokeVirtualKeyResult>> revokeVirtualKey(RevokeVirtualKeyRequest revokeVirtualKeyRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        String descriptionIsNull = String.format(ERROR_NULL_ARGUMENT, "RevokeVirtualKeyRequest");
        if (revokeVirtualKeyRequest == null) {
            throw new IllegalArgumentException(descriptionIsNull);
        }
        return revokeVirtualKey.execute(revokeVirtualKeyRequest);
    }

    @Override
    public final Callable<BluetoothState, Flowable<BluetoothState>> bluetoothStateChanged() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Gives a stream of Bluetooth adapter states instead of a single reading.
        return bluetoothStateChanged.observe(null);
    }

    /**
     * Scans for the vehicle.
     *
     * @param timeOutInSeconds scan timeout in seconds
     * @return <code>Callable</code> of <code>ScanResult</code>
     */
    @Override
    public final Callable<ScanResult, Single<ScanResult>> scan(int timeOutInSeconds) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // The integer is taken as seconds; no range check is done here, so zero or negative values
        // reach the use case unchanged.
        return scanVehicle.execute(ScanVehicleUseCase.Params.withTimeout(timeOutInSeconds, TimeUnit.SECONDS));
    }

    @Override
    public final Callable<ConnectionResult, Flowable<ConnectionResult>> connect() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Default connection: a 30-second timeout and no automatic reconnection.
        ConnectVehicleSession.Params connectToVehicle = new ConnectVehicleSession.Params.Builder()
                .timeout(30L, TimeUnit.SECONDS)
                .autoReconnect(false)
                .build();
        return connectVehicle.observe(connectToVehicle);
    }

    @Override
    public final Callable<ConnectionResult, Flowable<ConnectionResult>> connect(int timeOutInSeconds) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        ConnectVehicleSession.Params connectToVehicle = new ConnectVehicleSession.Params.Builder()
                .timeout(timeOutInSeconds, TimeUnit.SECONDS)
                .autoReconnect(false)
                .build();
        // Same as the default overload except the caller picks the timeout in seconds;
        // reconnection stays off.
        return connectVehicle.observe(connectToVehicle);
    }

    /**
     * Connects to the vehicle.
     *
     * @return <code>Callable</code> of <code>ConnectionResult</code> on which the user can subscribe.
     */
    @Override
    public final Callable<ConnectionResult, Flowable<ConnectionResult>> connect(int timeOutInSeconds, boolean autoReconnect) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        ConnectVehicleSession.Params connectToVehicle = new ConnectVehicleSession.Params.Builder()
                .timeout(timeOutInSeconds, TimeUnit.SECONDS)
                .autoReconnect(autoReconnect)
                .build();
        return connectVehicle.observe(connectToVehicle);
    }

    @Override
    public final Callable<BleConnectionState, Flowable<BleConnectionState>> connectionStateChanged() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Streams BLE connection state changes, while isConnected answers once.
        return connectionStateChanged.observe(null);
    }

    @Override
    public final Callable<Boolean, Single<Boolean>> isConnected() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Returns one Boolean snapshot of the connection state from the use case.
        return connectionState.execute(null);
    }

    /**
     * Disconnect BLE device.
     *
     * @return <code>Callable</code> of the disconnect result.
     */
    @Override
    public final Callable<Boolean, Single<Boolean>> disconnect() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        return disconnectVehicle.execute(null);
    }

    /**
     * Send command to the vehicle to do action.
     *
     * @param command the command to send to car.
     * @return <code>Callable{@literal <}CommandResult{@literal >}</code>
     */
    @Override
    public final Callable<CommandResult, Single<CommandResult>> sendCommand(Command command) {
        initializeSafetyCheck(this.config);
        // Uses a default timeout of 6, passed to SendCommandUseCase.Params with no unit given, so
        // its meaning is decided there.
        return sendCommand(command, 6);
    }

    @Override
    public final Callable<CommandResult, Single<CommandResult>> sendCommand(Command command, int timeout) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        String descriptionIsNull = String.format(ERROR_NULL_ARGUMENT, ERROR_COMMAND);
        if (command == null) {
            throw new IllegalArgumentException(descriptionIsNull);
        }

        // Command and timeout are bundled into a single Params, and the Single gives one
        // CommandResult.
        return sendCommand.execute(SendCommandUseCase.Params.forCommand(command, timeout));
    }

    /**
     * Read raw vehicle data for the given synthesis request.
     *
     * @param synthesisRequest synthesis data to read
     * @return <code>Callable{@literal <}SynthesisResponse{@literal >}</code>.
     */
    @Override
    public final Callable<SynthesisResponse, Single<SynthesisResponse>> readRawVehicleData(SynthesisRequest synthesisRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Unlike the key methods, a null synthesisRequest is not rejected here and is passed into
        // Params.forRequest as given.
        return readRawVehicleData.execute(ReadRawVehicleDataUseCase.Params.forRequest(synthesisRequest));
    }

    /**
     * Read value of vehicle data.
     *
     * @param dataItems vehicle data to read
     * @return <code>Callable{@literal <}VehicleDataResponse{@literal >}</code>.
     */
    @Override
    public final Callable<VehicleDataResponse, Single<VehicleDataResponse>> getVehicleData(DataItem... dataItems) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // The varargs array goes to Params as is; calling with no items passes an empty array.
        return getVehicleData.execute(GetVehicleDataUseCase.Params.forItems(dataItems));
    }

    @Override
    public final Callable<List<Item>, Single<List<Item>>> discoverVehicleData() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Returns the list of readable items, which callers can then request through
        // getVehicleData.
        return discoverVehicleData.execute(null);
    }

    /**
     * Observe changes of vehicle data.
     *
     * @param synthesisChangedRequest data you want to be notified
     * @return <code>Callable</code> of <code>SynthesisResponse</code>
     */
    @Override
    public final Callable<SynthesisResponse, Flowable<SynthesisResponse>> vehicleDataChanged(SynthesisChangedRequest synthesisChangedRequest) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        // Uses observe, so the Flowable can send a new SynthesisResponse each time the requested
        // data changes; a null request is not rejected here.
        return vehicleDataChanged.observe(VehicleDataChangedUseCase.Params.forRequest(synthesisChangedRequest));
    }

    /**
     * @return the userAuthenticationController set in the {@link Config}
     */
    @Override
    public final UserAuthenticationController getUserAuthenticationController() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Reads from the stored config, not from the component, so it returns null when no
        // controller was configured.
        return this.config.getUserAuthenticationController();
    }

    @Override
    public final KaasBleClient getKaasBleClient() {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }

        // Gives direct access to the component's BLE client, outside the use-case layer.
        return kaasLibraryComponent.kaasBleClient();
    }

    /**
     * Runs the safety check on roughly one call in four.
     *
     * @param config app config required by safety check.
     */
    private void initializeSafetyCheck(ConfigIntf config) {
        // nextInt(100) returns 0 to 99 and only values 0 to 25 get past this test, so 26 calls in
        // 100 queue a check; for example, a draw of 40 returns at once.
        if (new Random().nextInt(100) > 25) { return; }
        // The config parameter is not used; safetyCheckAsync reads this.config instead.
        this.safetyCheckAsync();
    }

    private void initializeInjector(ConfigIntf config) {
        //This method call only once.
        if (this.kaasLibraryComponent == null) {
            // Double-checked on the component so that two threads calling init together build and
            // inject only one component.
            synchronized (this) {
                if (this.kaasLibraryComponent == null) {
                    kaasLibraryComponent = DaggerKaasLibraryComponent.builder()
                            .appModule(new AppModule(config.getApplication(), config.getPushController(), config.isEnableUserAuthentication()))
                            .build();

                    // Config is stored before inject so that anything running after injection sees
                    // a set config, and init's already-initialized test works from now on.
                    this.config = config;

                    this.kaasLibraryComponent.inject(this);
                    // A logging tree is added only when Config.setLogger was called; otherwise
                    // Plop gets no tree from here.
                    if (config.getTree() != null) {
                        Plop.addTree(config.getTree());
                    }
                }
            }
        }
    }

    private KaasLibraryComponent getKaasLibraryComponent() {
        // Returns the field as is and can return null before init; getSessionRequestToken calls it
        // only after its own null check.
        return kaasLibraryComponent;
    }

    @Override
    public final Callable<Boolean, Single<Boolean>> onTokenRefresh(String pushToken) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // A null token fails here, before any use case runs; an empty string is passed on.
        if (pushToken == null) {
            throw new IllegalArgumentException("pushToken cannot be null");
        }
        // The token is wrapped in UpdateClientDeviceUseCase.Params and sent through the use case,
        // which returns one Boolean.
        return updateClientDevice.execute(UpdateClientDeviceUseCase.Params.forPushToken(pushToken));
    }

    /**
     * Synchronizes the virtual keys when a push message is received.
     *
     * @param pushMessage the received push message
     */
    @Override
    public final void onNotificationReceive(PushMessage pushMessage) {
        initializeSafetyCheck(this.config);
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        if (pushMessage == null) {
            throw new IllegalArgumentException("pushMessage cannot be null");
        }

        // The message content is not read after the null check; any push triggers a fresh key
        // fetch whose result is only logged.
        getVirtualKeys.observe(null)
                .rx()
                .subscribe(virtualKeys -> {
                    Plop.d("Synchronized keys done.");
                }, throwable -> {
                    Plop.e("Synchronized keys failed.", throwable);
                });

    }

    private void initExternalLibraries(Application application) {
        // A failure here is logged and swallowed, so init goes on to set up the repository either
        // way.
        try {
            JodaTimeAndroid.init(application);
        } catch (Exception e) {
            Plop.e(e);
        }
    }

    private void initializeRepository() {
        // a random value is used when no key has been stored yet
        String defaultKey = UUID.randomUUID().toString().replace("-", "");
        String apiKey = sensitivePreferences.getString(SensitivePreferences.Key.API_KEY, defaultKey);
        // When neither value is stored, both keys get the same random fallback string.
        String secretKey = sensitivePreferences.getString(SensitivePreferences.Key.SECRET_KEY, defaultKey);
        String storedUrl = kaasPreferences.getString(KaasPreferences.Key.BASE_URL, KAAS_URL);
        // An empty stored URL and a null result both fall back to KAAS_URL, so baseUrl is never
        // null below.
        String baseUrl = (storedUrl == null || storedUrl.length() == 0) ? KAAS_URL : storedUrl;
        try {
            // The URL is trimmed, and an IllegalArgumentException from the repository is only
            // logged, so the credentials and version are set even when the URL is rejected.
            kaasLibraryComponent.repository().baseUrl(baseUrl.trim());
        } catch (IllegalArgumentException e) {
            Plop.e(e);
        }
        kaasLibraryComponent.repository().setAuthentication(apiKey, secretKey);
        kaasLibraryComponent.repository().setSdkVersion("1.2.5");
    }

    @Override
    public final void changeUrl(String url) {
        if (kaasLibraryComponent == null) {
            throw new NotInitializedException();
        }
        // Unlike initializeRepository, the URL is not trimmed or null-checked here, and exceptions
        // from the repository reach the caller.
        kaasLibraryComponent.repository().baseUrl(url);
    }

    /**
     * To define Kaas SDK configuration
     */
    public static class Config implements ConfigIntf {

        /**
         * Required and final; every other setting has a default and can be changed through the
         * fluent methods.
         */
        private final Application application;
        private UserAuthenticationController userAuthenticationController;

        /**
         * This flag and the two below are read directly by safetyCheckSync; all start false, so
         * every detector counts by default.
         */
        private boolean acceptRootedDevice = false;

        private boolean acceptRunOnSimulator = false;
        private boolean enableUserAuthentication = false;
        private boolean acceptDebubgMode = false;

        private Plop.Tree tree;

        /**
         * Defaults to NoPushController, so AppModule always gets a non-null push controller.
         */
        private PushController pushController = new NoPushController();

        public Config(Application application) {
            if (application == null) {
                throw new IllegalArgumentException("Application cannot be null");
            }
            // Rejecting null here means getApplication never returns null for a Config.
            this.application = application;
        }

        /**
         * This method enables developer to develop this application in running on rooted device
         *
         * @return itself
         */
        @Override
        public ConfigIntf allowRooted() {
            // Makes safetyCheckSync skip RootDetector entirely because of the short-circuit on
            // acceptRooted.
            this.acceptRootedDevice = true;
            return this;
        }

        /**
         * This method enables developer to develop this application in simulator/emulator or VM.
         *
         * @return itself
         * @see {@link #allowDebugMode()} for more details.
         */
        @Override
        public ConfigIntf allowRunOnSimulator() {
            // Makes safetyCheckSync skip EmulatorDetector.
            this.acceptRunOnSimulator = true;
            return this;
        }

        /**
         * This method enables developer to develop this application in running on debug device
         *
         * @return itself
         */
        @Override
        public ConfigIntf allowDebugMode () {
            // Makes safetyCheckSync skip both the debuggable-build check and the attached-debugger
            // check.
            this.acceptDebubgMode = true;
            return this;
        }

        /**
         * This method enables developer to use implementation of UserAuthenticationController
         * and enables user authentication.
         *
         * @return itself
         */
        @Override
        public ConfigIntf userAuthenticationController(UserAuthenticationController userAuthenticationController) {
            if (userAuthenticationController == null) {
                throw new IllegalArgumentException("UserAuthenticationController");
            }
            this.userAuthenticationController = userAuthenticationController;
            // Setting a controller is the only way to turn user authentication on, and there is no
            // method here to turn it off again.
            this.enableUserAuthentication = true;
            return this;
        }

        /**
         * Enable Plop logging with the given tree.
         *
         * @param tree the tree to log with
         * @return itself
         */
        @Override
        public ConfigIntf setLogger(Plop.Tree tree) {
            // The warning is logged before the null check, so it also appears when the call then
            // throws.
            Log.w(KAAS.class.getName(), "Important!! KaaS SDK logs are enable, this should be disabled before releasing to production.");
            if (tree == null) {
                throw new IllegalArgumentException("tree cannot be null");
            }
            this.tree = tree;
            return this;
        }

        /**
         * Sets the controller used for push notifications.
         * NoPushController is default.
         *
         * @param pushController the push controller to use
         * @return a configuration to set
         */
        @Override
        public ConfigIntf enablePushNotification(PushController pushController) {
            if (pushController == null) {
                throw new IllegalArgumentException("Push cannot be null");
            }
            // Replaces the default NoPushController; it is read only once, when initializeInjector
            // builds AppModule.
            this.pushController = pushController;
            return this;
        }

        /**
         * @return the application reference
         */
        @Override
        public Application getApplication() {
            return this.application;
        }

        /**
         * get class the allow user to interact with push
         *
         * @return a implementation
         */
        @Override
        public PushController getPushController() {
            return pushController;
        }

        /**
         * To retrieve the user implementation
         *
         * @return the {@link UserAuthenticationController} implementation
         */
        @Override
        public UserAuthenticationController getUserAuthenticationController() {
            // Null unless userAuthenticationController was called.
            return userAuthenticationController;
        }

        /**
         * to check whether user authentication is enabled
         *
         * @return boolean whether enabled or disable
         */
        @Override
        public boolean isEnableUserAuthentication() {
            // Passed to AppModule, where it becomes the component's isUserAuthenticationEnabled
            // answer.
            return enableUserAuthentication;
        }

        /**
         * To retrieve the Logger where to save SDK logging
         *
         * @return the {@link com.solraria.kaas.logging.Plop.Tree} implementation
         */
        @Override
        public Plop.Tree getTree() {
            return tree;
        }
    }


    private void safetyCheckSync() {
        // Runs on a pool thread, where a throw ends up in the unread Future, so before init or
        // after clear this check does nothing visible.
        if (this.config == null) {
            throw new NotInitializedException();
        }

        Context context = this.config.getApplication();
        // A caller's own ConfigIntf has no allow flags, so it accepts nothing.
        Config flags = config instanceof Config ? (Config) config : new Config(config.getApplication());
        boolean acceptRooted = flags.acceptRootedDevice;
        boolean acceptRunOnSimulator = flags.acceptRunOnSimulator;
        boolean acceptDebugMode = flags.acceptDebubgMode;

        // Because of the short-circuit &&, RootDetector runs only when rooted devices are not
        // allowed; any non-zero result counts as detected.
        boolean hostile = (!acceptRooted && RootDetector.detect(context) != 0);
        if (!acceptRunOnSimulator) hostile |= (EmulatorDetector.detect(context) != 0);
        // The non-short-circuit | runs both debug detectors, and either one returning non-zero
        // flags the environment.
        if (!acceptDebugMode) hostile |= (DebugModeDetector.detectDebuggable(context) != 0)
                | (DebugModeDetector.detectDebuggerAttached() != 0);


        if (hostile) {
            // After clear the injected fields are null, so this throws, and the process is not
            // stopped.
            if (this.closeSession == null) {
                throw new NotInitializedException();
            }
            try {
                // Blocks this pool thread until the close finishes; any failure is printed and
                // ignored so that the exit below still happens.
                this.closeSession().sync();
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The exit is posted to the main looper, so it happens after the main thread's current
            // work, not on the pool thread.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(() -> {
                try {
                    this.findTheWayToSayByeBye();
                } finally {
                    // The finally block runs even though the method above always throws, so the
                    // process exits with status -1 before the exception can reach a handler.
                    System.exit(-1);
                }
            });
        }
    }

    private void findTheWayToSayByeBye() {
        // Picks one of several exception types at random, so the crash looks different from run to
        // run; every path throws and none returns.
        Random rand = new Random();
        // n is 0 to 21: values 0 to 2 take the first branch, each value from 3 to 14 has its own
        // branch, and 15 to 21 (seven values) reach the final ArithmeticException.
        int n = rand.nextInt(22);
        if (n <= 2) {
            throw new StringIndexOutOfBoundsException("only 7 letters");
        }
        if (n <= 3) {
            throw new java.lang.ArithmeticException("cannot divide by zero in euclidien space");
        }
        if (n <= 4) {
            throw new RuntimeExecutionException(new BrokenBarrierException("it hurts"));
        }
        if (n <= 5) {
            throw new RuntimeException("view must have a tag");
        }
        if (n <= 6) {
            throw new EmptyResultSetException("Query returned empty result set: empty set");
        }
        if (n <= 7) {
            throw new RuntimeExecutionException(new Exception("error"));
        }
        if (n <= 8) {
            throw new RuntimeExecutionException(new BleException("Ble Bug 00000456699"));
        }
        if (n <= 9) {
            throw new RuntimeExecutionException(new NotActiveException("Ble Bug 00000456699"));
        }
        if (n <= 10) {
            throw new RuntimeExecutionException(new ApiUnauthorizedException("Ble Bug 00000456699"));
        }
        if (n <= 11) {
            throw new RuntimeExecutionException(new BleAuthenticationException("Ble Bug 00000499699"));
        }
        if (n <= 12) {
            throw new RuntimeExecutionException(new BleException("Ble Bug 00000456699"));
        }
        if (n <= 13) {
            throw new RuntimeExecutionException(new CorruptedKeystoreException("Keystore Bug 110274"));
        }
        if (n <= 14) {
            throw new RuntimeExecutionException(new com.solraria.kaas.core.security.exception.SecurityException("Oo' security breach detected."));
        }
        throw new ArithmeticException();
    }

    private void safetyCheckAsync() {
        // Each call queues a new task; nothing stops checks from piling up when many API calls
        // roll the random check.
        getCancelableThreadsExecutor().submit(new SafetyCheckTask());
    }


    /**
     * Lazily creates the executor for cancelable threads.
     *
     * @return the executor
     */
    @Override
    public final ExecutorService getCancelableThreadsExecutor() {
        // Twelve fixed threads from CancelableThreadFactory; the pool is built on first use,
        // either from init or from a random check.
        if (cancelableThreadsExecutor == null)
            cancelableThreadsExecutor = Executors.newFixedThreadPool(12, new CancelableThreadFactory());
        return cancelableThreadsExecutor;
    }

    private void killCancelableThreadExecutor() {
        if (cancelableThreadsExecutor != null) {
            // shutdownNow interrupts running tasks, such as a blocked closeSession().sync(), and
            // drops the queued ones.
            cancelableThreadsExecutor.shutdownNow();
            try {
                // Waits five seconds at a time and interrupts again after each wait that times
                // out, until every worker has ended.
                while (!cancelableThreadsExecutor.isTerminated()) {
                    if (!cancelableThreadsExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                        cancelableThreadsExecutor.shutdownNow();
                        Log.e("MyApp", "Probably a memory leak here");
                    }
                }
            } catch (InterruptedException ie) {
                cancelableThreadsExecutor.shutdownNow();
                // When the waiting thread is itself interrupted, the wait stops and the reference
                // is dropped without confirming that the workers ended.
                cancelableThreadsExecutor = null;
                Log.e("MyApp", "Probably a memory leak here too");
            }
        }
        // Always cleared, so getCancelableThreadsExecutor builds a new pool next time.
        cancelableThreadsExecutor = null;
    }

    /**
     * Inner class, so it runs against the enclosing singleton; any exception it throws is kept in
     * the Future from submit and not reported.
     */
    final class SafetyCheckTask implements Runnable {

        private KAAS kaas;

        public SafetyCheckTask() {
            this.kaas = KAAS.this;
        }

        @Override
        public final void run() {
            this.kaas.safetyCheckSync();
        }
    }

    final class CancelableThreadFactory implements ThreadFactory {

        private KAAS kaas;

        private CancelableThreadFactory() { this.kaas = KAAS.this; }

        @Override
        public final Thread newThread(Runnable r) {
            // new Thread copies the daemon status and priority of the thread that creates it, here
            // a caller of submit.
            Thread safeThread = new Thread(r);
            // The suffix is a random 0 to 999, so two threads can get the same name.
            safeThread.setName("CancelableThread" + (int) (Math.random() * 1000));
            return safeThread;
        }
    }
}
