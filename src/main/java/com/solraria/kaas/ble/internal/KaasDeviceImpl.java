/*
 * Represents one BLE device addressed by MAC, joining RxAndroidBle connection handling to this
 * library's connection states. The constructor subscribes to the device's link-state changes for
 * the life of the instance. It reports each change to KaasBleClient and pushes every state except
 * CONNECTED into the shared relay, because CONNECTED is published only once authentication
 * succeeds. establishConnection chains connect, MTU request, high priority, service discovery to
 * choose a Rabbit or RemoteCloudKeyGenTwo component, and authentication, then shares the result
 * through ReplayingShare. disconnect ends that chain, and the two atomic references expose or
 * reuse the current connection.
 */
package com.solraria.kaas.ble.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.KaasBleConnection.BleConnectionState;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.ble.KaasDeviceConfig;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.exception.BleAuthenticationException;
import com.solraria.kaas.ble.exception.UnknownBleDeviceType;
import com.solraria.kaas.ble.internal.authentication.AuthenticationController;
import com.solraria.kaas.ble.internal.connection.ConnectionComponent;
import com.solraria.kaas.ble.internal.connection.ConnectionModule;
import com.solraria.kaas.logging.Plop;
import com.jakewharton.rx.ReplayingShare;
import com.jakewharton.rxrelay2.BehaviorRelay;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleConnection.RxBleConnectionState;
import com.polidea.rxandroidble2.RxBleDevice;
import com.polidea.rxandroidble2.RxBleDeviceServices;
import com.polidea.rxandroidble2.Timeout;
import com.polidea.rxandroidble2.exceptions.BleAlreadyConnectedException;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;

import org.joda.time.DateTime;
import org.reactivestreams.Publisher;

@DeviceScope
public class KaasDeviceImpl implements KaasDevice {

  /**
   * Milliseconds passed as the delay of the connection-priority request.
   */
  private static final int DELAY_TIME_CONNECTION_INTERVAL = 200;

  private final KaasBleClient kaasBleClient;
  private final RxBleDevice rxBleDevice;
  private final Timeout connectionTimeout;
  /**
   * Disposed only in finalize, so the state subscription lives as long as this object does.
   */
  private final Disposable stateDisposable;

  private final BehaviorRelay<BleConnectionState> connectionStateRelay;

  /**
   * Set after authentication succeeds and cleared when the connection chain finalises;
   * getKaasBleConnection returns null between those points.
   */
  private final AtomicReference<KaasBleConnection> kaasBleConnectionAtomic = new AtomicReference<>();
  /**
   * Set on every raw connection and cleared on DISCONNECTED; handleConnectionException reads it to
   * reuse an existing link.
   */
  private final AtomicReference<RxBleConnection> rxBleConnectionAtomic = new AtomicReference<>();

  /**
   * A PublishProcessor keeps no value, so calling disconnect() while no connection chain is
   * subscribed has no effect on a later connection.
   */
  private final PublishProcessor<Object> disconnectTriggerSubject = PublishProcessor.create();

  private final ConnectionComponent.Builder connectionComponentBuilder;

  @Inject KaasDeviceImpl(
      RxBleClient rxBleClient,
      KaasBleClient kaasBleClient,
      BehaviorRelay<BleConnectionState> connectionStateRelay,
      ConnectionComponent.Builder connectionComponentBuilder,
      Timeout connectionTimeout,
      @Named("string_mac_address") String macAddress) {
    this.connectionTimeout = connectionTimeout;
    this.connectionComponentBuilder = connectionComponentBuilder;
    this.connectionStateRelay = connectionStateRelay;

    this.rxBleDevice = rxBleClient.getBleDevice(macAddress);
    this.kaasBleClient = kaasBleClient;

    // The KaasBleClient callback runs before the filter, so the client still sees CONNECTED (which
    // enables its scan cache) while the relay does not. retry() resubscribes after any error, so
    // the subscription keeps running.
    this.stateDisposable =
        rxBleDevice.observeConnectionStateChanges()
            .doOnNext(state -> this.kaasBleClient.onDeviceConnectionChanged(rxBleDevice, state))
            .filter(state -> !RxBleConnection.RxBleConnectionState.CONNECTED.equals(state))
            .subscribeOn(Schedulers.single())
            .map(toBleConnectionState())
            .retry()
            .doOnNext(connectionStateRelay)
            .doOnSubscribe(disposable -> Plop.v("[BLE][MainState] Subscribed"))
            .doOnNext(state -> {
              Plop.v("[BLE][MainState] New state %s", state);
              // Clearing this makes a later BleAlreadyConnectedException fail rather than resume
              // with a dead connection.
              if (state == BleConnectionState.DISCONNECTED) {
                Plop.v("[BLE][MainState] Disconnected: Setting rxBleConnectionAtomic to null");
                rxBleConnectionAtomic.set(null);
              }
            })
            .doOnComplete(() -> Plop.v("[BLE][MainState] Completed"))
            .doOnError(e -> Plop.v("[BLE][MainState] Error %s", e.getMessage()))
            .doFinally(() -> Plop.v("[BLE][MainState] Finalized"))
            .toFlowable(BackpressureStrategy.LATEST)
            .subscribe();
  }

  /**
   * Any state without its own case maps to DISCONNECTED.
   */
  private static Function<RxBleConnectionState, BleConnectionState> toBleConnectionState() {
    return state -> {
      switch (state) {
        case CONNECTING:
          return BleConnectionState.CONNECTING;
        case CONNECTED:
          return BleConnectionState.CONNECTED;
        case DISCONNECTING:
          return BleConnectionState.DISCONNECTING;
        case DISCONNECTED:
        default:
          return BleConnectionState.DISCONNECTED;
      }
    };
  }

  /**
   * On API 21 and above the same connection is emitted once the priority request completes, and a
   * failure of that request becomes an error of the chain; older versions pass the connection
   * through untouched.
   */
  private static Function<RxBleConnection, ObservableSource<RxBleConnection>> applyHighConnectionPriorityIfPossible() {

    return rxBleConnection -> {
      if (Build.VERSION.SDK_INT >= 21) {
        return Observable.create(
            emitter ->
                rxBleConnection
                    .requestConnectionPriority(
                        BluetoothGatt.CONNECTION_PRIORITY_HIGH,
                        DELAY_TIME_CONNECTION_INTERVAL,
                        TimeUnit.MILLISECONDS)
                    .subscribe(() -> emitter.onNext(rxBleConnection), emitter::onError));
      } else {
        return Observable.just(rxBleConnection);
      }
    };
  }

  /**
   * The MTU value returned by the negotiation is discarded and the connection itself is passed on,
   * so later steps keep the RxBleConnection.
   */
  private static Function<RxBleConnection, ObservableSource<RxBleConnection>> applyMaxMtu(KaasDeviceConfig deviceConfig) {
    return rxBleConnection ->
        rxBleConnection
            .requestMtu(deviceConfig.getMaxBleMtuSize())
            .toObservable()
            .map(integer -> rxBleConnection);
  }

  /**
   * An unsuccessful authentication state becomes a BleAuthenticationException that terminates the
   * connection chain. Only success emits the connection and pushes CONNECTED into the relay, which
   * is the only place CONNECTED is set.
   */
  private static Function<KaasBleConnection, Publisher<KaasBleConnection>> performAuthentication(
          AuthenticationController authenticationController,
      BehaviorRelay<BleConnectionState> connectionStateRelay) {

    return kaasBleConnection ->
        authenticationController
            .authenticate(kaasBleConnection)
            .toFlowable()
            .flatMap(
                authenticationState -> {
                  if (authenticationState.isSuccessful()) {
                    return Flowable.just(kaasBleConnection);
                  } else {
                    return Flowable.error(
                        new BleAuthenticationException(
                            String.format(
                                "Authentication failed with status %s",
                                authenticationState.toString())));
                  }
                })
            .doOnError(throwable -> Plop.e("Authentication error %s", throwable.getMessage()))
            .doOnNext(value -> connectionStateRelay.accept(BleConnectionState.CONNECTED));
  }

  private Function<RxBleConnection, ObservableSource<KaasBleConnection>>
      createConnectionComponent(ConnectionComponent.Builder connectionComponentBuilder) {
    return new Function<RxBleConnection, ObservableSource<KaasBleConnection>>() {

      @Override
      public ObservableSource<KaasBleConnection> apply(RxBleConnection connection) {

        // The retry predicate resubscribes discoverServices only when the services match no known
        // type, up to three extra times, so there are at most four attempts. Other errors fail at
        // once.
        return connection.discoverServices()
                .map(toKaasType())
                .retry(3, throwable -> throwable instanceof UnknownBleDeviceType)
                .doOnSuccess(deviceType -> Plop.d("[BLE][Connection] - Device Type: %s", deviceType.toString()))
                .map(createComponent(connection))
                .toObservable();
      }

      private Function<RxBleDeviceServices, Type> toKaasType() {
        return discoveredServicesResult -> {
          List<String> discoveredServicesUUID = new ArrayList<>();
          for (BluetoothGattService service : discoveredServicesResult.getBluetoothGattServices()) {
            Plop.v("Discovered service UUID: %s", service.getUuid().toString());
            discoveredServicesUUID.add(service.getUuid().toString());
          }

          List<String> rabbitServiceUuids =
                  Arrays.asList(
                          "d2fbdd80-b334-4e4b-9f7b-3ac76cc08b28",
                          "dc14cd20-5dc9-4b87-3ff6-dc2008be14f8",
                          "d8a7ae19-4df8-4c1e-9fe4-d47097ad10f7");
          List<String> rckTwoServiceUuids =
                  Arrays.asList(
                          "d2fbdd80-b334-4e4b-9f7b-3ac76cc08b28",
                          "00001801-0000-1000-8000-00805f9b34fb",
                          "d8a7ae19-4df8-4c1e-9fe4-d47097ad10f7");

          // Rabbit is checked first, so a device exposing both UUID sets is treated as Rabbit.
          // containsAll allows extra services beyond the listed ones.
          if (discoveredServicesUUID.containsAll(rabbitServiceUuids)) {
            return Type.Rabbit;
          } else if (discoveredServicesUUID.containsAll(rckTwoServiceUuids)) {
            return Type.RemoteCloudKeyGenTwo;
          }

          throw new UnknownBleDeviceType("Unknown device type");
        };
      }

      // Type.Other never reaches this function because toKaasType throws first. The shared builder
      // gets a fresh ConnectionModule on each call before build().
      private Function<Type, KaasBleConnection> createComponent(RxBleConnection connection) {
        return deviceType -> {
          switch (deviceType) {
              case Rabbit:
                  return connectionComponentBuilder
                          .connectionModule(new ConnectionModule(connection, deviceType))
                          .build().rabbitBleConnection();
              case RemoteCloudKeyGenTwo:
                  return connectionComponentBuilder
                          .connectionModule(new ConnectionModule(connection, deviceType))
                          .build().rckTwoBleConnection();
          }

          throw new IllegalArgumentException("Device not compatible");
        };
      }
    };
  }

  @Override
  public Flowable<KaasBleConnection> establishConnection(KaasDeviceConfig kaasDeviceConfig) {
    // One start time per call, set when the chain is subscribed and read when the component is
    // ready, to log how long setup took.
    final AtomicReference<DateTime> connectionStartTime = new AtomicReference<>();

    // false disables auto-connect, so connectionTimeout bounds the direct connection attempt.
    return rxBleDevice
        .establishConnection(false, connectionTimeout)
        .doOnNext(rxBleConnectionAtomic::set)
        .onErrorResumeNext(handleConnectionException())
        .doOnNext(connection -> Plop.d("[BLE][Connection] - Connected"))
        .flatMap(applyMaxMtu(kaasDeviceConfig))
        .flatMap(applyHighConnectionPriorityIfPossible())
        .doOnNext(connection -> Plop.d("[BLE][Connection] - High speed enabled"))
        .flatMap(createConnectionComponent(connectionComponentBuilder))
        .doOnNext(connection -> Plop.d("[BLE][Connection] - Kaas Connection Component created"))
        .doOnSubscribe(disposable -> connectionStartTime.set(new DateTime()))
        .doOnNext(
            connection -> {
              Plop.d(
                  "[SPEED] [BLE CONNECTION] [%s]",
                  Utils.parseToIntervalTime(connectionStartTime.get(), new DateTime()));
            })
        .toFlowable(BackpressureStrategy.LATEST)
        .flatMap(performAuthentication(kaasDeviceConfig.getAuthenticationController(), connectionStateRelay))
        .doOnNext(connection -> Plop.d("[BLE][Connection] - Authentication succeed"))
        .doOnNext(kaasBleConnectionAtomic::set)
        .takeUntil(disconnectTriggerSubject)
        // Before the share, so it runs once, when the last subscriber leaves or the connection ends.
        .doFinally(() -> {
          Plop.d("Connection closed!");
          kaasDeviceConfig.getAuthenticationController().revoke();
          kaasBleConnectionAtomic.set(null);
        })
        .compose(ReplayingShare.instance());
  }

  private Function<? super Throwable, ? extends ObservableSource<? extends RxBleConnection>> handleConnectionException() {
    return throwable -> {
      final RxBleConnection previousConnection = rxBleConnectionAtomic.get();
      // The previous connection is reused only for BleAlreadyConnectedException, and only while
      // one is stored; otherwise the error ends the chain.
      if (throwable instanceof BleAlreadyConnectedException && previousConnection != null) {

        Plop.w("Ble is already connected, return previous connection");
        return Observable.just(previousConnection);

      } else {

        Plop.e("Error while establishing connection", throwable);
        return Observable.error(throwable);
      }
    };
  }

  @Override
  public KaasBleConnection getKaasBleConnection() {
    return kaasBleConnectionAtomic.get();
  }

  @Override
  public void disconnect() {
    // Completes the takeUntil of the currently subscribed connection chain, which runs its
    // doFinally cleanup.
    disconnectTriggerSubject.onNext(new Object());
  }

  @Override
  public Flowable<BleConnectionState> observeConnectionStateChanges() {
    // The relay replays its current value to each subscriber, and skip(1) drops it so only changes
    // made after subscribing are delivered. If the relay has no value yet, the first real state is
    // the one dropped.
    return connectionStateRelay.distinctUntilChanged()
            .doOnNext(state -> Plop.v("[BLE][State] Last state %s", state))
            .skip(1)
            .toFlowable(BackpressureStrategy.LATEST)
            .doOnSubscribe(subscription -> Plop.v("[BLE][State] Subscribed"))
            .doOnError(throwable -> Plop.v("[BLE][State] Error %s", throwable.getMessage()))
            .doOnNext(state -> Plop.v("[BLE][State] Changed: %s", state));
  }

  @Override
  public BleConnectionState getConnectionState() {
    // Returns null if no state has been pushed into the relay yet.
    return connectionStateRelay.getValue();
  }

  @Override
  public String getName() {
    return rxBleDevice.getName();
  }

  @Override
  protected void finalize() throws Throwable {
    // Disposes the constructor's state subscription when the garbage collector finalises this
    // object.
    Plop.d("[BLE] Device instance is being destroyed");
    this.stateDisposable.dispose();
    super.finalize();
  }
}
