/*
 * Fills the fields of a KAAS instance with preferences and use cases for dependency injection
 * through Dagger's MembersInjector. The static create factory hands twenty-four providers to the
 * private constructor, which stores them unchanged. injectMembers casts its argument to KAAS,
 * calls get on every provider once and passes each value to a public static setter that writes one
 * field. The setters can also be called on their own to replace a single dependency. Whether
 * repeated injections receive new or shared objects is decided by each provider, not here.
 */
package com.solraria.kaas.library;

import com.solraria.kaas.library.preferences.KaasPreferences;
import com.solraria.kaas.library.preferences.SensitivePreferences;
import com.solraria.kaas.library.usecase.BluetoothStateChangedUseCase;
import com.solraria.kaas.library.usecase.CloseSessionUseCase;
import com.solraria.kaas.library.c.ConnectVehicleSession;
import com.solraria.kaas.library.usecase.ConnectionStateChangedUseCase;
import com.solraria.kaas.library.usecase.ConnectionStateUseCase;
import com.solraria.kaas.library.usecase.CreateSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.CreateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.DisconnectVehicleUseCase;
import com.solraria.kaas.library.usecase.DiscoverVehicleDataUseCase;
import com.solraria.kaas.library.usecase.GetSelectedVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.GetSessionRequestTokenUseCase;
import com.solraria.kaas.library.usecase.GetVehicleDataUseCase;
import com.solraria.kaas.library.usecase.GetVirtualKeysUseCase;
import com.solraria.kaas.library.usecase.OpenSessionUseCase;
import com.solraria.kaas.library.usecase.ReadRawVehicleDataUseCase;
import com.solraria.kaas.library.usecase.RevokeVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.ScanVehicleUseCase;
import com.solraria.kaas.library.usecase.SelectVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.SendCommandUseCase;
import com.solraria.kaas.library.usecase.UpdateClientDeviceUseCase;
import com.solraria.kaas.library.usecase.UpdateVirtualKeyUseCase;
import com.solraria.kaas.library.usecase.VehicleDataChangedUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the dependencies of {@link KAAS}.
 */
public final class KaasMembersInjector implements MembersInjector {

  /**
   * Each provider is only stored here; get is not called until injectMembers runs.
   */
  private Provider<GetSessionRequestTokenUseCase> sessionRequestTokenProvider;

  private Provider<VehicleDataChangedUseCase> vehicleDataChangedProvider;

  private Provider<GetVirtualKeysUseCase> virtualKeysProvider;

  private Provider<DiscoverVehicleDataUseCase> discoverVehicleDataProvider;

  private Provider<KaasPreferences> kaasPreferencesProvider;

  private Provider<UpdateVirtualKeyUseCase> updateVirtualKeyProvider;

  private Provider<OpenSessionUseCase> openSessionProvider;

  private Provider<BluetoothStateChangedUseCase> bluetoothStateChangedProvider;

  /**
   * Unlike its neighbours, this provider yields a ConnectVehicleSession rather than a use case
   * type, and it is written to the connectVehicle field.
   */
  private Provider<ConnectVehicleSession> connectVehicleProvider;

  private Provider<GetSelectedVirtualKeyUseCase> selectedVirtualKeyProvider;

  private Provider<SendCommandUseCase> sendCommandProvider;

  private Provider<ScanVehicleUseCase> scanVehicleProvider;

  private Provider<ConnectionStateUseCase> connectionStateProvider;

  private Provider<RevokeVirtualKeyUseCase> revokeVirtualKeyProvider;

  private Provider<CreateVirtualKeyUseCase> createVirtualKeyProvider;

  private Provider<ConnectionStateChangedUseCase> connectionStateChangedProvider;

  private Provider<UpdateClientDeviceUseCase> updateClientDeviceProvider;

  private Provider<CreateSessionRequestTokenUseCase> createSessionRequestTokenProvider;

  private Provider<CloseSessionUseCase> closeSessionProvider;

  private Provider<SensitivePreferences> sensitivePreferencesProvider;

  private Provider<DisconnectVehicleUseCase> disconnectVehicleProvider;

  private Provider<SelectVirtualKeyUseCase> selectVirtualKeyProvider;

  private Provider<ReadRawVehicleDataUseCase> readRawVehicleDataProvider;

  private Provider<GetVehicleDataUseCase> vehicleDataProvider;

  /**
   * Private, so instances come only from create, which passes its arguments in this same order.
   */
  private KaasMembersInjector(
    Provider<GetSessionRequestTokenUseCase> sessionRequestTokenProvider,
    Provider<VehicleDataChangedUseCase> vehicleDataChangedProvider,
    Provider<GetVirtualKeysUseCase> virtualKeysProvider,
    Provider<DiscoverVehicleDataUseCase> discoverVehicleDataProvider,
    Provider<KaasPreferences> kaasPreferencesProvider,
    Provider<UpdateVirtualKeyUseCase> updateVirtualKeyProvider,
    Provider<OpenSessionUseCase> openSessionProvider,
    Provider<BluetoothStateChangedUseCase> bluetoothStateChangedProvider,
    Provider<ConnectVehicleSession> connectVehicleProvider,
    Provider<GetSelectedVirtualKeyUseCase> selectedVirtualKeyProvider,
    Provider<SendCommandUseCase> sendCommandProvider,
    Provider<ScanVehicleUseCase> scanVehicleProvider,
    Provider<ConnectionStateUseCase> connectionStateProvider,
    Provider<RevokeVirtualKeyUseCase> revokeVirtualKeyProvider,
    Provider<CreateVirtualKeyUseCase> createVirtualKeyProvider,
    Provider<ConnectionStateChangedUseCase> connectionStateChangedProvider,
    Provider<UpdateClientDeviceUseCase> updateClientDeviceProvider,
    Provider<CreateSessionRequestTokenUseCase> createSessionRequestTokenProvider,
    Provider<CloseSessionUseCase> closeSessionProvider,
    Provider<SensitivePreferences> sensitivePreferencesProvider,
    Provider<DisconnectVehicleUseCase> disconnectVehicleProvider,
    Provider<SelectVirtualKeyUseCase> selectVirtualKeyProvider,
    Provider<ReadRawVehicleDataUseCase> readRawVehicleDataProvider,
    Provider<GetVehicleDataUseCase> vehicleDataProvider) {
    // No argument is checked, so a null provider is accepted here and only fails with a
    // NullPointerException when injectMembers calls get on it.
    this.sessionRequestTokenProvider = sessionRequestTokenProvider;
    this.vehicleDataChangedProvider = vehicleDataChangedProvider;
    this.virtualKeysProvider = virtualKeysProvider;
    this.discoverVehicleDataProvider = discoverVehicleDataProvider;
    this.kaasPreferencesProvider = kaasPreferencesProvider;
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
    this.closeSessionProvider = closeSessionProvider;
    this.sensitivePreferencesProvider = sensitivePreferencesProvider;
    this.disconnectVehicleProvider = disconnectVehicleProvider;
    this.selectVirtualKeyProvider = selectVirtualKeyProvider;
    this.readRawVehicleDataProvider = readRawVehicleDataProvider;
    this.vehicleDataProvider = vehicleDataProvider;
  }

  /**
   * Each parameter has its own Provider type argument, so passing two arguments in swapped
   * positions fails to compile instead of wiring the wrong dependency.
   */
  public static KaasMembersInjector create(
    Provider<GetSessionRequestTokenUseCase> sessionRequestTokenProvider,
    Provider<VehicleDataChangedUseCase> vehicleDataChangedProvider,
    Provider<GetVirtualKeysUseCase> virtualKeysProvider,
    Provider<DiscoverVehicleDataUseCase> discoverVehicleDataProvider,
    Provider<KaasPreferences> kaasPreferencesProvider,
    Provider<UpdateVirtualKeyUseCase> updateVirtualKeyProvider,
    Provider<OpenSessionUseCase> openSessionProvider,
    Provider<BluetoothStateChangedUseCase> bluetoothStateChangedProvider,
    Provider<ConnectVehicleSession> connectVehicleProvider,
    Provider<GetSelectedVirtualKeyUseCase> selectedVirtualKeyProvider,
    Provider<SendCommandUseCase> sendCommandProvider,
    Provider<ScanVehicleUseCase> scanVehicleProvider,
    Provider<ConnectionStateUseCase> connectionStateProvider,
    Provider<RevokeVirtualKeyUseCase> revokeVirtualKeyProvider,
    Provider<CreateVirtualKeyUseCase> createVirtualKeyProvider,
    Provider<ConnectionStateChangedUseCase> connectionStateChangedProvider,
    Provider<UpdateClientDeviceUseCase> updateClientDeviceProvider,
    Provider<CreateSessionRequestTokenUseCase> createSessionRequestTokenProvider,
    Provider<CloseSessionUseCase> closeSessionProvider,
    Provider<SensitivePreferences> sensitivePreferencesProvider,
    Provider<DisconnectVehicleUseCase> disconnectVehicleProvider,
    Provider<SelectVirtualKeyUseCase> selectVirtualKeyProvider,
    Provider<ReadRawVehicleDataUseCase> readRawVehicleDataProvider,
    Provider<GetVehicleDataUseCase> vehicleDataProvider) {
    return new KaasMembersInjector(
        sessionRequestTokenProvider,
        vehicleDataChangedProvider,
        virtualKeysProvider,
        discoverVehicleDataProvider,
        kaasPreferencesProvider,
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
        closeSessionProvider,
        sensitivePreferencesProvider,
        disconnectVehicleProvider,
        selectVirtualKeyProvider,
        readRawVehicleDataProvider,
        vehicleDataProvider);
  }

  /**
   * The argument is typed Object, and the KAAS type is enforced by the cast below.
   */
  @Override
  public final void injectMembers(Object instance) {
    // A non-KAAS argument throws ClassCastException here, before any provider is queried, so
    // nothing is injected in that case.
    KAAS injectKaas = (KAAS) instance;
    // Providers are queried in this order, which differs from the field order. If a get throws,
    // the fields set by earlier lines stay set and the later ones keep their previous values.
    setKaasPreferences(injectKaas, kaasPreferencesProvider.get());
    setSensitivePreferences(injectKaas, sensitivePreferencesProvider.get());
    setGetSessionRequestTokenUseCase(injectKaas, sessionRequestTokenProvider.get());
    setOpenSession(injectKaas, openSessionProvider.get());
    setCloseSession(injectKaas, closeSessionProvider.get());
    // connectVehicle is filled from connectVehicleProvider, which supplies the
    // ConnectVehicleSession type.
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
    // Last field written; after this line every one of the twenty-four KAAS fields handled here
    // holds its provider's value.
    setUpdateClientDevice(injectKaas, updateClientDeviceProvider.get());
  }

  /**
   * Each setter writes a KAAS field directly, so those fields must be visible to this package. A
   * null argument is stored as null.
   */
  public static void setKaasPreferences(KAAS instance,
      KaasPreferences kaasPreferences) {
    instance.kaasPreferences = kaasPreferences;
  }

  public static void setSensitivePreferences(KAAS instance,
      SensitivePreferences sensitivePreferences) {
    instance.sensitivePreferences = sensitivePreferences;
  }

  /**
   * The setter name ends in UseCase but the field it writes is getSessionRequestToken.
   */
  public static void setGetSessionRequestTokenUseCase(KAAS instance,
      GetSessionRequestTokenUseCase getSessionRequestTokenUseCase) {
    instance.getSessionRequestToken = getSessionRequestTokenUseCase;
  }

  public static void setOpenSession(KAAS instance, OpenSessionUseCase openSession) {
    instance.openSession = openSession;
  }

  public static void setCloseSession(KAAS instance,
      CloseSessionUseCase closeSession) {
    instance.closeSession = closeSession;
  }

  /**
   * Takes the ConnectVehicleSession type that injectMembers gets from connectVehicleProvider.
   */
  public static void setConnectVehicle(KAAS instance, ConnectVehicleSession connectVehicle) {
    instance.connectVehicle = connectVehicle;
  }

  public static void setScanVehicle(KAAS instance, ScanVehicleUseCase scanVehicle) {
    instance.scanVehicle = scanVehicle;
  }

  public static void setConnectionStateChanged(KAAS instance,
      ConnectionStateChangedUseCase connectionStateChanged) {
    instance.connectionStateChanged = connectionStateChanged;
  }

  public static void setConnectionState(KAAS instance,
      ConnectionStateUseCase connectionState) {
    instance.connectionState = connectionState;
  }

  /**
   * The field is named getVirtualKeys, like the KaasIntf method; this setter only assigns it and
   * calls nothing.
   */
  public static void setGetVirtualKeys(KAAS instance, GetVirtualKeysUseCase getVirtualKeys) {
    instance.getVirtualKeys = getVirtualKeys;
  }

  public static void setGetSelectedVirtualKey(KAAS instance,
      GetSelectedVirtualKeyUseCase getSelectedVirtualKey) {
    instance.getSelectedVirtualKey = getSelectedVirtualKey;
  }

  public static void setSelectVirtualKey(KAAS instance, SelectVirtualKeyUseCase selectVirtualKey) {
    instance.selectVirtualKey = selectVirtualKey;
  }

  public static void setSendCommand(KAAS instance, SendCommandUseCase sendCommand) {
    instance.sendCommand = sendCommand;
  }

  public static void setCreateVirtualKey(KAAS instance,
      CreateVirtualKeyUseCase createVirtualKey) {
    instance.createVirtualKey = createVirtualKey;
  }

  public static void setRevokeVirtualKey(KAAS instance,
      RevokeVirtualKeyUseCase revokeVirtualKey) {
    instance.revokeVirtualKey = revokeVirtualKey;
  }

  public static void setUpdateVirtualKey(KAAS instance, UpdateVirtualKeyUseCase updateVirtualKey) {
    instance.updateVirtualKey = updateVirtualKey;
  }

  /**
   * Replaces any earlier value, so calling it after injectMembers overrides the injected use case.
   */
  public static void setReadRawVehicleData(KAAS instance, ReadRawVehicleDataUseCase readRawVehicleData) {
    instance.readRawVehicleData = readRawVehicleData;
  }

  public static void setGetVehicleData(KAAS instance,
      GetVehicleDataUseCase getVehicleData) {
    instance.getVehicleData = getVehicleData;
  }

  public static void setDiscoverVehicleData(KAAS instance,
      DiscoverVehicleDataUseCase discoverVehicleData) {
    instance.discoverVehicleData = discoverVehicleData;
  }

  public static void setVehicleDataChanged(KAAS instance,
      VehicleDataChangedUseCase vehicleDataChanged) {
    instance.vehicleDataChanged = vehicleDataChanged;
  }

  /**
   * Sets the use case behind createSessionRequestToken; its value comes from
   * createSessionRequestTokenProvider, queried near the end of injectMembers.
   */
  public static void setCreateSessionRequestToken(KAAS instance,
      CreateSessionRequestTokenUseCase createSessionRequestToken) {
    instance.createSessionRequestToken = createSessionRequestToken;
  }

  public static void setBluetoothStateChanged(KAAS instance,
      BluetoothStateChangedUseCase bluetoothStateChanged) {
    instance.bluetoothStateChanged = bluetoothStateChanged;
  }

  public static void setDisconnectVehicle(KAAS instance,
      DisconnectVehicleUseCase disconnectVehicle) {
    instance.disconnectVehicle = disconnectVehicle;
  }

  /**
   * Called last by injectMembers, so if updateClientDeviceProvider.get throws, every other field
   * has already been set.
   */
  public static void setUpdateClientDevice(KAAS instance,
      UpdateClientDeviceUseCase updateClientDevice) {
    instance.updateClientDevice = updateClientDevice;
  }


}
