package com.solraria.kaas.library;

import android.app.Application;

import com.solraria.kaas.ble.KaasBleClient;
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
import com.solraria.kaas.library.push.PushMessage;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The interface implemented by the library
 */
public interface KaasIntf {

  /**
   * Initialization of  the library
   *
   * @param application the application
   */
  void init(final Application application);

  /**
   * Initialization of  the library
   *
   * @param config the configuration
   */
  void init(final ConfigIntf config);

  /**
   * Clear all data
   */
  void clear() throws IllegalAccessException;

  /**
   * Scan for devices.
   *
   * @param timeOutInSeconds scan timeout in seconds
   * @return observable instance containing device information
   */
  Callable<ScanResult, Single<ScanResult>> scan(final int timeOutInSeconds);

  /**
   * Connect to a device.
   *
   * @return observable instance containing connection information
   */
  Callable<ConnectionResult, Flowable<ConnectionResult>> connect();

  /**
   * Connect to a device.
   *
   * @param timeOutInSeconds connection timeout in seconds
   * @return observable instance containing connection information
   */
  Callable<ConnectionResult, Flowable<ConnectionResult>> connect(final int timeOutInSeconds);

  /**
   * Connect to a device
   *
   * @param timeOutInSeconds connection timeout in seconds
   * @param autoReconnect    whether to connect again when the connection drops
   * @return observable instance containing connection information
   */
  Callable<ConnectionResult, Flowable<ConnectionResult>> connect(final int timeOutInSeconds,
      final boolean autoReconnect);

  /**
   * Disconnect from the device.
   *
   * @return observable instance containing disconnection information
   */
  Callable<Boolean, Single<Boolean>> disconnect();

  /**
   * Send command.
   *
   * @param command the command
   * @return observable instance containing command information
   */
  Callable<CommandResult, Single<CommandResult>> sendCommand(final Command command);

  /**
   * Send command.
   *
   * @param command the command
   * @param timeout the timeout
   * @return observable instance containing command information
   */
  Callable<CommandResult, Single<CommandResult>> sendCommand(final Command command,
      final int timeout);

  /**
   * Creates a Flowable instance which notifies the state of the connection to the device
   *
   * @return Observable instance containing connection information
   */
  Callable<BleConnectionState, Flowable<BleConnectionState>> connectionStateChanged();

  /**
   * Get virtual keys.
   *
   * @return the virtual keys
   */
  Callable<List<VirtualKey>, Flowable<List<VirtualKey>>> getVirtualKeys();

  /**
   * Get selected virtual key.
   *
   * @return the virtual key
   */
  Callable<VirtualKey, Single<VirtualKey>> getSelectedVirtualKey();

  /**
   * Select virtual key.
   *
   * @param request the body request
   * @return the virtual key
   */
  Callable<VirtualKey, Single<VirtualKey>> selectVirtualKey(final SelectVirtualKeyRequest request);

  /**
   * Create virtual key.
   *
   * @param request the virtual key data
   * @return the virtual key
   */
  Callable<VirtualKey, Single<VirtualKey>> createVirtualKey(final CreateVirtualKeyRequest request);

  /**
   * Revoke virtual key.
   *
   * @param request virtual key data ( key id)
   * @return the revoked virtual key
   */
  Callable<RevokeVirtualKeyResult, Single<RevokeVirtualKeyResult>> revokeVirtualKey(
      final RevokeVirtualKeyRequest request);

  /**
   * Update virtual key.
   *
   * @param request virtual key data to be updated
   * @return the virtual key updated
   */
  Callable<VirtualKey, Single<VirtualKey>> updateVirtualKey(final UpdateVirtualKeyRequest request);

  /**
   * Read raw vehicle data.
   *
   * @param request the arguments to read
   * @return the synthesis response
   */
  Callable<SynthesisResponse, Single<SynthesisResponse>> readRawVehicleData(
      final SynthesisRequest request);

  /**
   * Get vehicle data to synthesis object.
   *
   * @param items the arguments to read
   * @return the synthesis object response
   */
  Callable<VehicleDataResponse, Single<VehicleDataResponse>> getVehicleData(
      final DataItem... items);

  /**
   * Discover vehicle data ( items list ) supported by the vehicle.
   *
   * @return the vehicle data
   */
  Callable<List<Item>, Single<List<Item>>> discoverVehicleData();

  /**
   * Gets session request token.
   *
   * @return the session request token
   */
  Callable<SessionRequest, Single<SessionRequest>> getSessionRequestToken();

  /**
   * Creates session request token.
   *
   * @param userAuthenticationRequired true if user authentication is required
   * @return the session request
   */
  Callable<SessionRequest, Single<SessionRequest>> createSessionRequestToken(final boolean userAuthenticationRequired);

  /**
   * Creates session request token
   *
   * @return the session request
   */
  Callable<SessionRequest, Single<SessionRequest>> createSessionRequestToken();

  /**
   * Vehicle data changed updates.
   *
   * @param request Vehicle data arguments
   * @return the vehicle data updates
   */
  Callable<SynthesisResponse, Flowable<SynthesisResponse>> vehicleDataChanged(
      final SynthesisChangedRequest request);

  /**
   * T is Boolean for sync() and async(), and F is Single<Boolean> for rx(), so the same Callable
   * offers all three forms of the connection check.
   */
  Callable<Boolean, Single<Boolean>> isConnected();

  /**
   * Closes the current session. The result is one Boolean, whichever Callable form is used.
   */
  Callable<Boolean, Single<Boolean>> closeSession();

  /**
   * Hands a new push token string to the library. The outcome comes back as one Boolean.
   */
  Callable<Boolean, Single<Boolean>> onTokenRefresh(final String token);

  /**
   * Feeds a received push message to the library. It returns void, so no outcome reaches the
   * caller through this call.
   */
  void onNotificationReceive(final PushMessage pushMessage);

  /**
   * Allows observe the bluetooth state
   */
  Callable<BluetoothState, Flowable<BluetoothState>> bluetoothStateChanged();

  /**
   * Changes the URL for the given server
   *
   * @param url url to be updated
   */
  void changeUrl(final String url);

  /**
   * Opens a session from a SessionResponse. The Single emits one OpenSessionResult rather than a
   * stream.
   */
  Callable<OpenSessionResult, Single<OpenSessionResult>> openSession(
      SessionResponse sessionResponse);

  /**
   * A plain boolean, answered at once, unlike the Callable-based methods around it.
   */
  boolean isSessionOpened();

  /**
   * Direct accessor for the KaasBleClient with no Callable wrapping, so it returns at once.
   */
  KaasBleClient getKaasBleClient();

  /**
   * Plain accessor for an ExecutorService. Tasks submitted to it run on its threads, not on the
   * caller's thread.
   */
  ExecutorService getCancelableThreadsExecutor();

  /**
   * Same accessor as on ConfigIntf, returning the user authentication controller.
   */
  UserAuthenticationController getUserAuthenticationController();

}
