package com.solraria.kaas.library;

import com.solraria.kaas.library.a.SessionStore;
import com.solraria.kaas.library.a.CredentialStore;
import com.solraria.kaas.library.request.BluetoothStateRequest;
import com.solraria.kaas.library.c.CloseSession;
import com.solraria.kaas.library.c.ConnectVehicleSession;
import com.solraria.kaas.library.c.ConnectionStateChanged;
import com.solraria.kaas.library.usecase.ConnectionState;
import com.solraria.kaas.library.c.CreateSessionRequestTokenSession;
import com.solraria.kaas.library.request.CreateVirtualKeyRequestHandler;
import com.solraria.kaas.library.c.DisconnectVehicle;
import com.solraria.kaas.library.usecase.DiscoverVehicleData;
import com.solraria.kaas.library.c.GetSelectedVirtualKey;
import com.solraria.kaas.library.c.GetSessionToken;
import com.solraria.kaas.library.usecase.GetVehicleDataUseCase;
import com.solraria.kaas.library.c.GetVirtualKeys;
import com.solraria.kaas.library.usecase.OpenSession;
import com.solraria.kaas.library.c.ReadVehicleData;
import com.solraria.kaas.library.c.RevokeVirtualKeySession;
import com.solraria.kaas.library.request.ScanVehicleRequest;
import com.solraria.kaas.library.c.SelectVirtualKey;
import com.solraria.kaas.library.c.SendCommand;
import com.solraria.kaas.library.c.UpdateClientDevice;
import com.solraria.kaas.library.usecase.UpdateVirtualKey;
import com.solraria.kaas.library.c.VehicleDataChanged;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the dependencies of {@link KAAS}.
 */
public final class KaasMembersInjector implements MembersInjector {

  /**
   * Each provider must be non-null when injectMembers runs, because calling get() on a null
   * provider throws NullPointerException.
   */
  private Provider<GetSessionToken> sessionRequestTokenProvider;

  private Provider<VehicleDataChanged> vehicleDataChangedProvider;

  private Provider<GetVirtualKeys> virtualKeysProvider;

  private Provider<DiscoverVehicleData> discoverVehicleDataProvider;

  /**
   * This provider supplies SessionStore. The CloseSession comes from
   * closeSessionDataProvider.
   */
  private Provider<SessionStore> closeSessionProvider;

  private Provider<UpdateVirtualKey> updateVirtualKeyProvider;

  private Provider<OpenSession> openSessionProvider;

  private Provider<BluetoothStateRequest> bluetoothStateChangedProvider;

  /**
   * Supplies ConnectVehicleSession from package c, not a use case like most of its neighbours.
   */
  private Provider<ConnectVehicleSession> connectVehicleProvider;

  private Provider<GetSelectedVirtualKey> selectedVirtualKeyProvider;

  private Provider<SendCommand> sendCommandProvider;

  private Provider<ScanVehicleRequest> scanVehicleProvider;

  private Provider<ConnectionState> connectionStateProvider;

  private Provider<RevokeVirtualKeySession> revokeVirtualKeyProvider;

  private Provider<CreateVirtualKeyRequestHandler> createVirtualKeyProvider;

  private Provider<ConnectionStateChanged> connectionStateChangedProvider;

  private Provider<UpdateClientDevice> updateClientDeviceProvider;

  private Provider<CreateSessionRequestTokenSession> createSessionRequestTokenProvider;

  /**
   * Source of the CloseSession passed to setCloseSession.
   */
  private Provider<CloseSession> closeSessionDataProvider;

  private Provider<CredentialStore> sensitivePreferencesProvider;

  private Provider<DisconnectVehicle> disconnectVehicleProvider;

  private Provider<SelectVirtualKey> selectVirtualKeyProvider;

  private Provider<ReadVehicleData> readRawVehicleDataProvider;

  private Provider<GetVehicleDataUseCase> vehicleDataProvider;

  private KaasMembersInjector(
    Provider<GetSessionToken> sessionRequestTokenProvider,
    Provider<VehicleDataChanged> vehicleDataChangedProvider,
    Provider<GetVirtualKeys> virtualKeysProvider,
    Provider<DiscoverVehicleData> discoverVehicleDataProvider,
    Provider<SessionStore> closeSessionProvider,
    Provider<UpdateVirtualKey> updateVirtualKeyProvider,
    Provider<OpenSession> openSessionProvider,
    Provider<BluetoothStateRequest> bluetoothStateChangedProvider,
    Provider<ConnectVehicleSession> connectVehicleProvider,
    Provider<GetSelectedVirtualKey> selectedVirtualKeyProvider,
    Provider<SendCommand> sendCommandProvider,
    Provider<ScanVehicleRequest> scanVehicleProvider,
    Provider<ConnectionState> connectionStateProvider,
    Provider<RevokeVirtualKeySession> revokeVirtualKeyProvider,
    Provider<CreateVirtualKeyRequestHandler> createVirtualKeyProvider,
    Provider<ConnectionStateChanged> connectionStateChangedProvider,
    Provider<UpdateClientDevice> updateClientDeviceProvider,
    Provider<CreateSessionRequestTokenSession> createSessionRequestTokenProvider,
    Provider<CloseSession> closeSessionDataProvider,
    Provider<CredentialStore> sensitivePreferencesProvider,
    Provider<DisconnectVehicle> disconnectVehicleProvider,
    Provider<SelectVirtualKey> selectVirtualKeyProvider,
    Provider<ReadVehicleData> readRawVehicleDataProvider,
    Provider<GetVehicleDataUseCase> vehicleDataProvider) {
    this.sessionRequestTokenProvider = sessionRequestTokenProvider;
    this.vehicleDataChangedProvider = vehicleDataChangedProvider;
    this.virtualKeysProvider = virtualKeysProvider;
    this.discoverVehicleDataProvider = discoverVehicleDataProvider;
    this.closeSessionProvider = closeSessionProvider;
    this.updateVirtualKeyProvider = updateVirtualKeyProvider;
    this.openSessionProvider = openSessionProvider;
    this.bluetoothStateChangedProvider = bluetoothStateChangedProvider;
    this.connectVehicleProvider = connectVehicleProvider;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.sendCommandProvider = sendCommandProvider;
    this.scanVehicleProvider = scanVehicleProvider;
    this.connectionStateProvider = connectionStateProvider;
    this.revokeVirtualKeyProvider = revokeVirtualKeyProvider;
    this.createVirtualKeyProvider = createVirtualKeyProvider;
    this.connectionStateChangedProvider = connectionStateChangedProvider;
    this.updateClientDeviceProvider = updateClientDeviceProvider;
    this.createSessionRequestTokenProvider = createSessionRequestTokenProvider;
    this.closeSessionDataProvider = closeSessionDataProvider;
    this.sensitivePreferencesProvider = sensitivePreferencesProvider;
    this.disconnectVehicleProvider = disconnectVehicleProvider;
    this.selectVirtualKeyProvider = selectVirtualKeyProvider;
    this.readRawVehicleDataProvider = readRawVehicleDataProvider;
    this.vehicleDataProvider = vehicleDataProvider;
  }

  public static KaasMembersInjector create(
    Provider<GetSessionToken> sessionRequestTokenProvider,
    Provider<VehicleDataChanged> vehicleDataChangedProvider,
    Provider<GetVirtualKeys> virtualKeysProvider,
    Provider<DiscoverVehicleData> discoverVehicleDataProvider,
    Provider<SessionStore> closeSessionProvider,
    Provider<UpdateVirtualKey> updateVirtualKeyProvider,
    Provider<OpenSession> openSessionProvider,
    Provider<BluetoothStateRequest> bluetoothStateChangedProvider,
    Provider<ConnectVehicleSession> connectVehicleProvider,
    Provider<GetSelectedVirtualKey> selectedVirtualKeyProvider,
    Provider<SendCommand> sendCommandProvider,
    Provider<ScanVehicleRequest> scanVehicleProvider,
    Provider<ConnectionState> connectionStateProvider,
    Provider<RevokeVirtualKeySession> revokeVirtualKeyProvider,
    Provider<CreateVirtualKeyRequestHandler> createVirtualKeyProvider,
    Provider<ConnectionStateChanged> connectionStateChangedProvider,
    Provider<UpdateClientDevice> updateClientDeviceProvider,
    Provider<CreateSessionRequestTokenSession> createSessionRequestTokenProvider,
    Provider<CloseSession> closeSessionDataProvider,
    Provider<CredentialStore> sensitivePreferencesProvider,
    Provider<DisconnectVehicle> disconnectVehicleProvider,
    Provider<SelectVirtualKey> selectVirtualKeyProvider,
    Provider<ReadVehicleData> readRawVehicleDataProvider,
    Provider<GetVehicleDataUseCase> vehicleDataProvider) {
    return new KaasMembersInjector(
        sessionRequestTokenProvider,
        vehicleDataChangedProvider,
        virtualKeysProvider,
        discoverVehicleDataProvider,
        closeSessionProvider,
        updateVirtualKeyProvider,
        openSessionProvider,
        bluetoothStateChangedProvider,
        connectVehicleProvider,
        selectedVirtualKeyProvider,
        sendCommandProvider,
        scanVehicleProvider,
        connectionStateProvider,
        revokeVirtualKeyProvider,
        createVirtualKeyProvider,
        connectionStateChangedProvider,
        updateClientDeviceProvider,
        createSessionRequestTokenProvider,
        closeSessionDataProvider,
        sensitivePreferencesProvider,
        disconnectVehicleProvider,
        selectVirtualKeyProvider,
        readRawVehicleDataProvider,
        vehicleDataProvider);
  }

  /**
   * This is a raw MembersInjector, so the argument arrives as Object. Anything other than a KAAS
   * fails the cast with ClassCastException before any field is written.
   */
  @Override
  public final void injectMembers(Object instance) {
    KAAS injectKaas = (KAAS) instance;
    // Each provider's get() is called exactly once per injection, in this order. Whether it
    // returns a fresh or a shared instance is up to the provider.
    setKaasPreferences(injectKaas, closeSessionProvider.get());
    setSensitivePreferences(injectKaas, sensitivePreferencesProvider.get());
    setGetSessionRequestTokenUseCase(injectKaas, sessionRequestTokenProvider.get());
    setOpenSession(injectKaas, openSessionProvider.get());
    setCloseSession(injectKaas, closeSessionDataProvider.get());
    setConnectVehicle(injectKaas, connectVehicleProvider.get());
    setScanVehicle(injectKaas, scanVehicleProvider.get());
    setConnectionStateChanged(injectKaas, connectionStateChangedProvider.get());
    setConnectionState(injectKaas, connectionStateProvider.get());
    setGetVirtualKeys(injectKaas, virtualKeysProvider.get());
    setGetSelectedVirtualKey(injectKaas, selectedVirtualKeyProvider.get());
    setSelectVirtualKey(injectKaas, selectVirtualKeyProvider.get());
    setSendCommand(injectKaas, sendCommandProvider.get());
    setCreateVirtualKey(injectKaas, createVirtualKeyProvider.get());
    setRevokeVirtualKey(injectKaas, revokeVirtualKeyProvider.get());
    setUpdateVirtualKey(injectKaas, updateVirtualKeyProvider.get());
    setReadRawVehicleData(injectKaas, readRawVehicleDataProvider.get());
    setGetVehicleData(injectKaas, vehicleDataProvider.get());
    setDiscoverVehicleData(injectKaas, discoverVehicleDataProvider.get());
    setVehicleDataChanged(injectKaas, vehicleDataChangedProvider.get());
    setCreateSessionRequestToken(injectKaas, createSessionRequestTokenProvider.get());
    setBluetoothStateChanged(injectKaas, bluetoothStateChangedProvider.get());
    setDisconnectVehicle(injectKaas, disconnectVehicleProvider.get());
    // The setters only write fields, so nothing here checks that a supplied value is non-null.
    setUpdateClientDevice(injectKaas, updateClientDeviceProvider.get());
  }

  /**
   * Public and static, so fields can be set without an injector instance. The field is written
   * directly, so KAAS must keep it visible to this package.
   */
  public static void setKaasPreferences(KAAS instance,
      SessionStore kaasPreferences) {
    instance.kaasPreferences = kaasPreferences;
  }

  /**
   * Same pattern as setKaasPreferences: a plain assignment that replaces any value already set.
   */
  public static void setSensitivePreferences(KAAS instance,
      CredentialStore sensitivePreferences) {
    instance.sensitivePreferences = sensitivePreferences;
  }

  public static void setGetSessionRequestTokenUseCase(KAAS instance,
      GetSessionToken getSessionRequestTokenUseCase) {
    instance.sessionRequestTokenCallback = getSessionRequestTokenUseCase;
  }

  public static void setOpenSession(KAAS instance, OpenSession openSession) {
    instance.openSession = openSession;
  }

  /**
   * Stores the close-session use case. SessionStore goes through setKaasPreferences, not
   * through this setter.
   */
  public static void setCloseSession(KAAS instance,
      CloseSession closeSession) {
    instance.closeSession = closeSession;
  }

  /**
   * Takes the ConnectVehicleSession type, unlike the use-case types of the other setters, so the
   * connectVehicle field must accept it.
   */
  public static void setConnectVehicle(KAAS instance, ConnectVehicleSession connectVehicle) {
    instance.connectVehicle = connectVehicle;
  }

  public static void setScanVehicle(KAAS instance, ScanVehicleRequest scanVehicle) {
    instance.scanVehicle = scanVehicle;
  }

  public static void setConnectionStateChanged(KAAS instance,
      ConnectionStateChanged connectionStateChanged) {
    instance.connectionStateChanged = connectionStateChanged;
  }

  public static void setConnectionState(KAAS instance,
      ConnectionState connectionState) {
    instance.connectionState = connectionState;
  }

  public static void setGetVirtualKeys(KAAS instance, GetVirtualKeys getVirtualKeys) {
    instance.getVirtualKeys = getVirtualKeys;
  }

  public static void setGetSelectedVirtualKey(KAAS instance,
      GetSelectedVirtualKey getSelectedVirtualKey) {
    instance.getSelectedVirtualKey = getSelectedVirtualKey;
  }

  public static void setSelectVirtualKey(KAAS instance, SelectVirtualKey selectVirtualKey) {
    instance.selectVirtualKey = selectVirtualKey;
  }

  public static void setSendCommand(KAAS instance, SendCommand sendCommand) {
    instance.sendCommand = sendCommand;
  }

  public static void setCreateVirtualKey(KAAS instance,
      CreateVirtualKeyRequestHandler createVirtualKey) {
    instance.createVirtualKey = createVirtualKey;
  }

  public static void setRevokeVirtualKey(KAAS instance,
      RevokeVirtualKeySession revokeVirtualKey) {
    instance.revokeVirtualKey = revokeVirtualKey;
  }

  public static void setUpdateVirtualKey(KAAS instance, UpdateVirtualKey updateVirtualKey) {
    instance.updateVirtualKey = updateVirtualKey;
  }

  public static void setReadRawVehicleData(KAAS instance, ReadVehicleData readRawVehicleData) {
    instance.readRawVehicleData = readRawVehicleData;
  }

  public static void setGetVehicleData(KAAS instance,
      GetVehicleDataUseCase getVehicleData) {
    instance.getVehicleData = getVehicleData;
  }

  public static void setDiscoverVehicleData(KAAS instance,
      DiscoverVehicleData discoverVehicleData) {
    instance.discoverVehicleData = discoverVehicleData;
  }

  public static void setVehicleDataChanged(KAAS instance,
      VehicleDataChanged vehicleDataChanged) {
    instance.vehicleDataChanged = vehicleDataChanged;
  }

  public static void setCreateSessionRequestToken(KAAS instance,
      CreateSessionRequestTokenSession createSessionRequestToken) {
    instance.createSessionRequestToken = createSessionRequestToken;
  }

  public static void setBluetoothStateChanged(KAAS instance,
      BluetoothStateRequest bluetoothStateChanged) {
    instance.bluetoothStateChanged = bluetoothStateChanged;
  }

  public static void setDisconnectVehicle(KAAS instance,
      DisconnectVehicle disconnectVehicle) {
    instance.disconnectVehicle = disconnectVehicle;
  }

  public static void setUpdateClientDevice(KAAS instance,
      UpdateClientDevice updateClientDevice) {
    instance.updateClientDevice = updateClientDevice;
  }


}
