/*
 * Reads vehicle data over a Bluetooth LE connection for the selected virtual key. createSingle
 * checks that the SDK session is open, resolves the selected key, ensures a BLE connection and
 * picks a VehicleDataController from the key's module type. fetchVehicleData packs the requested
 * items into size-limited synthesis requests, sends them one after another through that
 * controller, and folds all responses into a single VehicleDataResponse. Static helpers turn raw
 * values into typed fields, decoding the door, lock and window items from 16 bits each.
 */
package com.solraria.kaas.library.usecase;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.Callable;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.ble.KaaSBleException;
import com.solraria.kaas.library.external.DataItem;
import com.solraria.kaas.library.external.Item;
import com.solraria.kaas.library.external.SynthesisObject;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.external.VehicleDataResponse;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.a.UnsupportedSynthesizer;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.session.SessionStore;
import com.solraria.kaas.library.connection.BleConnectionGuard;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class GetVehicleDataUseCase extends UseCase<VehicleDataResponse, GetVehicleDataUseCase.Params> {

  private final SessionStore                              sessionStore;
  private final KaasBleClient                             bleClient;
  private final SelectedVirtualKeyProvider                selectedVirtualKeyProvider;
  /**
   * Both controllers are candidates in createSingle. Which one is used depends on its runtime
   * class and on the virtual key's module type, not on the field that holds it.
   */
  private final VehicleDataController                     rabbitController;
  private final VehicleDataController                     mouseController;

  @Inject
  GetVehicleDataUseCase(TaskExecutor taskExecutor, final KaasSession kaasSession,
      final SessionStore sessionStore,
      final KaasBleClient bleClient,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      @Named("RabbitVehicleDataController") final VehicleDataController rabbitController,
      @Named("MouseVehicleDataController") final VehicleDataController mouseController) {
    super(taskExecutor, kaasSession);
    this.sessionStore = sessionStore;
    this.bleClient = bleClient;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.rabbitController = rabbitController;
    this.mouseController = mouseController;
  }

  @Override
  protected final String getName() {
    return "GetVehicleData";
  }

  /**
   * Both overrides only delegate to the base class; declaring them final stops subclasses from
   * changing how execution and observation are started.
   */
  @Override
  public final Callable execute(final Params params) {
    return super.execute(params);
  }

  @Override
  public final Callable observe(final Params params) {
    return super.observe(params);
  }

  @Override
  public final Single<VehicleDataResponse> createSingle(final Params param) {
    // The session check runs as soon as createSingle is called, before any Bluetooth work. A
    // closed session yields an error Single instead of a thrown exception.
    if (!sessionStore.hasState(SessionStore.State.SESSION_OPEN)) {
      return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }

    // The chain runs in order: the selected virtual key is fetched and passed through
    // BleConnectionGuard.ensureConnected, and only then is it used to look up the device by its
    // Bluetooth name.
    return selectedVirtualKeyProvider.getSelectedVirtualKey()
        .flatMap(BleConnectionGuard.ensureConnected(bleClient))
        .flatMap(vk -> {
          final KaasDevice kaasDevice = bleClient.getKaasDevice(vk.getBluetoothName());
          if (kaasDevice == null) {
            // An exception thrown inside the flatMap lambda is delivered as an error of the
            // resulting Single rather than escaping to the caller.
            throw new KaaSBleException("No active connection or device not scanned");
          }
          final KaasBleConnection kaasBleConnection = kaasDevice.getKaasBleConnection();
          // Controllers are tried in list order, rabbit first. The first one whose runtime class
          // and the key's module type both match handles the request. Example: a RABBIT key with a
          // RabbitVehicleDataController in the rabbit field is served by that controller; a MOUSE
          // key is served only if the mouse controller is an UnsupportedSynthesizer.
          for (VehicleDataController controller : Arrays.asList(rabbitController, mouseController)) {
            if (controller instanceof RabbitVehicleDataController && vk.getSharedDeviceModuleType() == ModuleType.RABBIT) {
              return fetchVehicleData(kaasBleConnection, controller, param.dataItems);
            } else if (controller instanceof UnsupportedSynthesizer && vk.getSharedDeviceModuleType() == ModuleType.MOUSE) {
              return fetchVehicleData(kaasBleConnection, controller, param.dataItems);
            }
          }

          // Reached when no controller matches, including for module types other than RABBIT and
          // MOUSE.
          return Single.error(new IllegalArgumentException("Implementation not available"));
        });
  }

  private Single<VehicleDataResponse> fetchVehicleData(final KaasBleConnection kaasBleConnection, final VehicleDataController controller,
      final DataItem[] dataItems) {
    // Each SynthesisRequest collected here becomes one requestSynthesis call, so the grouping
    // below decides how many calls are made.
    final List<SynthesisRequest> synthesisRequests = new ArrayList<>();

    // Items are split into several requests so that each one stays below 245
    SynthesisRequest synthesisRequest = new SynthesisRequest();
    // size starts at 1 and grows by each new entry's length. The entry that brings it to 245 or
    // more closes the current request, unless that request is still empty, and opens the next one. Example: lengths 100, 100 and 50
    // give 101, 201 and 251. The first two entries go in one request, and the third opens a second
    // request whose size starts at 1 + 50.
    int size = 1;
    for (final DataItem dataItem : dataItems) {
      for (DataItem.Entry entry : dataItem.dataItems) {
        final Item item = entry.item;
        // Duplicates are skipped only against the request being filled. A value already placed in
        // an earlier, closed request can be added again to a later one, and a skipped duplicate
        // does not add to size.
        if (!synthesisRequest.getItemList().contains(item.getValue())) {
          size += entry.length;
          if (size >= 245 && !synthesisRequest.getItemList().isEmpty()) {
            synthesisRequests.add(synthesisRequest);
            synthesisRequest = new SynthesisRequest();
            size = 1 + entry.length;
          }
          // The item is added after any split, so the entry that crossed the limit goes into the
          // new request and never into the closed one.
          synthesisRequest.addItem(item.getValue());
        }
      }
    }

    // The request still being filled is never added inside the loop, so it is appended here unless
    // it received no items.
    if (!synthesisRequest.getItemList().isEmpty()) {
      synthesisRequests.add(synthesisRequest);
    }

    // Without any entry there is nothing to ask the vehicle.
    if (synthesisRequests.isEmpty()) {
      return Single.just(new VehicleDataResponse());
    }

    final List<Single<SynthesisResponse>> singles = new ArrayList<>();
    for (SynthesisRequest singleRequest : synthesisRequests) {
      // One Single per request, kept in the same order as synthesisRequests.
      singles.add(controller.requestSynthesis(kaasBleConnection, singleRequest));
    }

    // Single.concat subscribes to each Single only after the previous one succeeds. buffer with
    // the request count gathers every response into one list, and singleOrError turns that one
    // list into a Single, so any failing request fails the whole result. Example: three requests
    // give three responses, which buffer emits as one list of three.
    return Single
      .concat(singles)
      .buffer(synthesisRequests.size())
      .singleOrError()
      .map(responses -> {
        final VehicleDataResponse vehicleDataResponse = new VehicleDataResponse();
        // Responses are folded in order into one result. When two responses carry the same item,
        // most cases below let the later one overwrite the field, ITEM_ANON0 only fills an empty
        // field, and unlisted items are appended.
        for (final SynthesisResponse response : responses) {
          for (final Map.Entry<Item, List<SynthesisObject>> entry : response.getSynthesisResponseItems().entrySet()) {
            final Item key = entry.getKey();
            VehicleDataResponse.BaseItem value = null;
            // Several objects may arrive for one item; the last object wins. A List value is taken
            // as a float array.
            for (final SynthesisObject o : entry.getValue()) {
              // The checks run in the order Float, Long, Integer, String, Boolean, List. Any other
              // type, including a null value, falls through to a plain BaseItem.
              if (o.getValue() instanceof Float) {
                value = new VehicleDataResponse.FloatItem((Float) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else if (o.getValue() instanceof Long) {
                value = new VehicleDataResponse.LongItem((Long) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else if (o.getValue() instanceof Integer) {
                value = new VehicleDataResponse.IntegerItem((Integer) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else if (o.getValue() instanceof String) {
                value = new VehicleDataResponse.StringItem((String) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else if (o.getValue() instanceof Boolean) {
                value = new VehicleDataResponse.BooleanItem((Boolean) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else if (o.getValue() instanceof List) {
                value = new VehicleDataResponse.FloatArrayItem((List<Float>) o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              } else {
                value = new VehicleDataResponse.BaseItem(o.getValue(), o.getTimestamp(), o.getUnit(), o.getError());
              }
            }

            // An item whose object list was empty leaves value null and is dropped. So is any item
            // whose last object reports a nonzero error; neither case touches the response, not
            // even the generic list.
            if (value != null && value.getError() == 0) {
              switch (key) {
                // ITEM_ANON0 fills the transmission position only while it is unset, whereas
                // ITEM_TRANSMISSION always overwrites it, so a transmission item wins in either
                // order. ANON0 then TRANSMISSION ends with the transmission value, and
                // TRANSMISSION then ANON0 keeps it.
                case ITEM_ANON0:
                  if (vehicleDataResponse.transmissionPosition == null) {
                    vehicleDataResponse.transmissionPosition = toTransmissionPosition(value);
                  }
                  break;
                case ITEM_TRANSMISSION:
                  vehicleDataResponse.transmissionPosition = toTransmissionPosition(value);
                  break;
                case ITEM_STATEOFCHARGE:
                  vehicleDataResponse.stateOfCharge = new VehicleDataResponse.StateOfCharge(value);
                  break;
                case ITEM_GAS_LEVEL:
                  vehicleDataResponse.gasLevel = new VehicleDataResponse.GasLevel(value);
                  break;
                case ITEM_FUELLEVEL:
                  vehicleDataResponse.fuelLevel = new VehicleDataResponse.FuelLevel(value);
                  break;
                case ITEM_IGNITIONSTATUS:
                  // A float ignition status is rounded to the nearest integer before wrapping, so
                  // 1.6 becomes 2. Other types are wrapped unchanged.
                  if (value instanceof VehicleDataResponse.FloatItem) {
                    vehicleDataResponse.ignitionStatus = new VehicleDataResponse.IgnitionStatus(new VehicleDataResponse.IntegerItem(Math.round
                        ((Float) value.getValue()),
                        value.getTime(), value.getUnit(),
                        value.getError()));
                  } else {
                    vehicleDataResponse.ignitionStatus = new VehicleDataResponse.IgnitionStatus(value);
                  }
                  break;
                case ITEM_BATTERYVOLTAGE:
                  vehicleDataResponse.batteryVoltage = new VehicleDataResponse.BatteryVoltage(value);
                  break;
                case ITEM_BATTERYCAPACITY:
                  vehicleDataResponse.batteryCapacity = new VehicleDataResponse.BatteryCapacity(value);
                  break;
                case ITEM_ENGINEOIL_REMAININGLIFE:
                  vehicleDataResponse.remainingEngineOilLife = new VehicleDataResponse.RemainingEngineOilLife(value);
                  break;
                case ITEM_COOLANTTEMPERATURE:
                  vehicleDataResponse.coolantTemperature = new VehicleDataResponse.CoolantTemperature(value);
                  break;
                case ITEM_VEHICLESPEED:
                  vehicleDataResponse.vehicleSpeed = new VehicleDataResponse.VehicleSpeed(value);
                  break;
                case ITEM_ENGINESPEED:
                  vehicleDataResponse.engineSpeed = new VehicleDataResponse.EngineSpeed(value);
                  break;
                case ITEM_GNSS_POSITION:
                  final VehicleDataResponse.GpsLocation gpsLocation;
                  // A position that is not a float array is replaced by a BaseItem holding an
                  // empty list, keeping its time, unit and error, so gpsLocation is built from a
                  // list-shaped value.
                  if (value instanceof VehicleDataResponse.FloatArrayItem) {
                    gpsLocation = new VehicleDataResponse.GpsLocation(value);
                  } else {
                    value = new VehicleDataResponse.BaseItem(Arrays.asList(), value.getTime(), value.getUnit(), value.getError());
                    gpsLocation = new VehicleDataResponse.GpsLocation(value);
                  }
                  vehicleDataResponse.gpsLocation = gpsLocation;
                  break;
                case ITEM_ODOMETER:
                  vehicleDataResponse.odometer = new VehicleDataResponse.Odometer(value);
                  break;
                case ITEM_TYREPRESSUREFRONTLEFT:
                  // The TirePressure object is created from whichever tyre item arrives first, and
                  // each corner then sets its own value. The value must be a Float here, or the
                  // cast throws and the whole result errors.
                  if (vehicleDataResponse.tirePressure == null)
                    vehicleDataResponse.tirePressure = new VehicleDataResponse.TirePressure(value);
                  vehicleDataResponse.tirePressure.setFrontLeft((Float) value.getValue());
                  break;
                case ITEM_TYREPRESSUREFRONTRIGHT:
                  if (vehicleDataResponse.tirePressure == null)
                    vehicleDataResponse.tirePressure = new VehicleDataResponse.TirePressure(value);
                  vehicleDataResponse.tirePressure.setFrontRight((Float) value.getValue());
                  break;
                case ITEM_TYREPRESSUREREARLEFT:
                  if (vehicleDataResponse.tirePressure == null)
                    vehicleDataResponse.tirePressure = new VehicleDataResponse.TirePressure(value);
                  vehicleDataResponse.tirePressure.setRearLeft((Float) value.getValue());
                  break;
                case ITEM_TYREPRESSUREREARRIGHT:
                  if (vehicleDataResponse.tirePressure == null)
                    vehicleDataResponse.tirePressure = new VehicleDataResponse.TirePressure(value);
                  vehicleDataResponse.tirePressure.setRearRight((Float) value.getValue());
                  break;
                case ITEM_DOORS_CLOSE_STATUS:
                  // The low byte selects slots and the high byte gives states. If bit i (0 to 7)
                  // is set, bit i+8 decides the state: set gives OPEN and clear gives CLOSED. A
                  // clear bit i gives NOT_AVAILABLE. Example: value 259 sets bits 0, 1 and 8, so
                  // slot 0 is OPEN, slot 1 is CLOSED and slots 2 to 7 are NOT_AVAILABLE.
                  if (vehicleDataResponse.doorsCloseStatus == null)
                    vehicleDataResponse.doorsCloseStatus = new VehicleDataResponse.DoorsCloseStatus(value);

                  VehicleDataResponse.DoorsCloseStatus doorsCloseStatus = vehicleDataResponse.doorsCloseStatus;
                  char[] binaryChars = toBinaryChars(value);
                  char[] c1 = Arrays.copyOfRange(binaryChars, 0, 8);
                  char[] c2 = Arrays.copyOfRange(binaryChars, 8, 16);

                  // All eight slots are written on each pass, so a later door item fully replaces
                  // the states left by an earlier one. Slot 7 has no setter in setState and is
                  // ignored.
                  for (int i = 0; i < c1.length; i++) {
                    if (c1[i] == '1') {
                      if (c2[i] == '1') {
                        doorsCloseStatus = (VehicleDataResponse.DoorsCloseStatus) setState(doorsCloseStatus,
                            VehicleDataResponse.DoorCloseState.OPEN, i);
                      } else {
                        doorsCloseStatus = (VehicleDataResponse.DoorsCloseStatus) setState(doorsCloseStatus,
                            VehicleDataResponse.DoorCloseState.CLOSED, i);
                      }
                    } else {
                      doorsCloseStatus = (VehicleDataResponse.DoorsCloseStatus) setState(doorsCloseStatus,
                          VehicleDataResponse.DoorCloseState.NOT_AVAILABLE, i);
                    }
                  }
                  // setState returns the object it was given, so this stores the same instance
                  // that was updated in place.
                  vehicleDataResponse.doorsCloseStatus = doorsCloseStatus;

                  break;
                case ITEM_DOORS_LOCK_STATUS:
                  if (vehicleDataResponse.doorsLockStatus == null)
                    vehicleDataResponse.doorsLockStatus = new VehicleDataResponse.DoorsLockStatus(value);

                  // This uses the same two-byte layout as the door close status, but a set high
                  // bit means UNLOCKED and a clear one means LOCKED. Example: value 1 gives slot 0
                  // LOCKED and slots 1 to 7 NOT_AVAILABLE.
                  VehicleDataResponse.DoorsLockStatus doorsLockStatus = vehicleDataResponse.doorsLockStatus;
                  binaryChars = toBinaryChars(value);
                  c1 = Arrays.copyOfRange(binaryChars, 0, 8);
                  c2 = Arrays.copyOfRange(binaryChars, 8, 16);

                  for (int i = 0; i < c1.length; i++) {
                    if (c1[i] == '1') {
                      if (c2[i] == '1') {
                        doorsLockStatus = (VehicleDataResponse.DoorsLockStatus) setState(doorsLockStatus,
                            VehicleDataResponse.DoorLockState.UNLOCKED, i);
                      } else {
                        doorsLockStatus = (VehicleDataResponse.DoorsLockStatus) setState(doorsLockStatus,
                            VehicleDataResponse.DoorLockState.LOCKED, i);
                      }
                    } else {
                      doorsLockStatus = (VehicleDataResponse.DoorsLockStatus) setState(doorsLockStatus,
                          VehicleDataResponse.DoorLockState.NOT_AVAILABLE, i);
                    }
                  }

                  vehicleDataResponse.doorsLockStatus = doorsLockStatus;

                  break;
                case ITEM_WINDOWS_CLOSE_STATUS:
                  if (vehicleDataResponse.windowsStatus == null)
                    vehicleDataResponse.windowsStatus = new VehicleDataResponse.WindowsCloseStatus(value);

                  // The layout is the same again, with OPEN and CLOSED. setState has setters only
                  // for slots 0 to 5, so slots 6 and 7 never reach the windows object.
                  VehicleDataResponse.WindowsCloseStatus windowsStatus = vehicleDataResponse.windowsStatus;
                  binaryChars = toBinaryChars(value);
                  c1 = Arrays.copyOfRange(binaryChars, 0, 8);
                  c2 = Arrays.copyOfRange(binaryChars, 8, 16);

                  for (int i = 0; i < c1.length; i++) {
                    if (c1[i] == '1') {
                      if (c2[i] == '1') {
                        windowsStatus = (VehicleDataResponse.WindowsCloseStatus) setState(windowsStatus, VehicleDataResponse.WindowCloseState.OPEN
                            , i);
                      } else {
                        windowsStatus = (VehicleDataResponse.WindowsCloseStatus) setState(windowsStatus, VehicleDataResponse.WindowCloseState
                            .CLOSED, i);
                      }
                    } else {
                      windowsStatus = (VehicleDataResponse.WindowsCloseStatus) setState(windowsStatus, VehicleDataResponse.WindowCloseState
                          .NOT_AVAILABLE, i);
                    }
                  }

                  vehicleDataResponse.windowsStatus = windowsStatus;

                  break;
                default:
                  // Items without a dedicated field are appended, so the same item arriving in
                  // several responses stays in the generic list once for each response.
                  vehicleDataResponse.generic.add(value);
              }
            }
          }
        }
        return vehicleDataResponse;
      });
  }

  /**
   * A Float value is rounded into an Integer item, so 3.4 becomes 3. Any other item is passed to
   * TransmissionPosition as it is.
   */
  static VehicleDataResponse.TransmissionPosition toTransmissionPosition(VehicleDataResponse.BaseItem value) {
    if (value instanceof VehicleDataResponse.FloatItem) {
      value = new VehicleDataResponse.IntegerItem(Math.round((Float) value.getValue()), value.getTime(),
          value.getUnit(), value.getError());
    }

    return new VehicleDataResponse.TransmissionPosition(value);
  }

  /**
   * Returns the 16 lowest bits of the item's value, least significant bit first.
   */
  private static char[] toBinaryChars(final VehicleDataResponse.BaseItem value) {
    // A Float is truncated toward zero, so 259.7 gives 259, and any type other than Float or
    // Integer fails the cast. Example: 259 is binary 100000011, reversed 110000001 and padded to
    // 1100000010000000, so indexes 0, 1 and 8 hold '1'.
    final Integer statusValue = value.getValue() instanceof Float ? ((Float) value.getValue()).intValue() : (Integer) value.getValue();
    final String binaryString = Integer.toBinaryString(statusValue);

    // Reversing puts bit 0 at index 0. Left-justified padding adds spaces at the end, and these
    // become '0' for the missing high bits. A negative value yields 32 characters, of which
    // callers read only the first 16.
    return String.format("%-16s", new StringBuilder(binaryString).reverse().toString())
        .replace(' ', '0')
        .toCharArray();
  }

  /**
   * Writes stateObj into the slot numbered state only when holder and state type belong together:
   * window states go to a WindowsCloseStatus, door close states to a DoorsCloseStatus and lock
   * states to a DoorsLockStatus. Any other pairing, or a slot without a case, leaves the object
   * untouched. The same object is always returned, updated in place.
   */
  static Object setState(final Object currentObj, final Object stateObj, int state) {
    if (currentObj instanceof VehicleDataResponse.WindowsCloseStatus && stateObj instanceof VehicleDataResponse.WindowCloseState) {
      switch (state) {
        case 0:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setOneWindow((VehicleDataResponse.WindowCloseState) stateObj);
          break;
        case 1:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setWindowFrontLeft((VehicleDataResponse.WindowCloseState) stateObj);
          break;
        case 2:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setWindowFrontRight((VehicleDataResponse.WindowCloseState) stateObj);
          break;
        case 3:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setWindowRearLeft((VehicleDataResponse.WindowCloseState) stateObj);
          break;
        case 4:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setWindowRearRight((VehicleDataResponse.WindowCloseState) stateObj);
          break;
        case 5:
          ((VehicleDataResponse.WindowsCloseStatus) currentObj).setRoofOpen((VehicleDataResponse.WindowCloseState) stateObj);
          break;
      }
    }
    if (currentObj instanceof VehicleDataResponse.DoorsCloseStatus && stateObj instanceof VehicleDataResponse.DoorCloseState) {
      switch (state) {
        case 0:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setOneDoor((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 1:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setDoorFrontLeft((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 2:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setDoorFrontRight((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 3:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setDoorRearLeft((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 4:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setDoorRearRight((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 5:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setRearLid((VehicleDataResponse.DoorCloseState) stateObj);
          break;
        case 6:
          ((VehicleDataResponse.DoorsCloseStatus) currentObj).setFrontLid((VehicleDataResponse.DoorCloseState) stateObj);
          break;
      }
    }
    if (currentObj instanceof VehicleDataResponse.DoorsLockStatus && stateObj instanceof VehicleDataResponse.DoorLockState) {
      switch (state) {
        case 0:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setOneDoor((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 1:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setDoorFrontLeft((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 2:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setDoorFrontRight((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 3:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setDoorRearLeft((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 4:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setDoorRearRight((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 5:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setRearLid((VehicleDataResponse.DoorLockState) stateObj);
          break;
        case 6:
          ((VehicleDataResponse.DoorsLockStatus) currentObj).setFrontLid((VehicleDataResponse.DoorLockState) stateObj);
          break;
      }
    }
    return currentObj;
  }

  /**
   * Holds the requested DataItem array. of and forItems both build it from the same varargs, and
   * fetchVehicleData reads its entries in array order.
   */
  public static final class Params {
    private final DataItem[] dataItems;

    private Params(DataItem... dataItems) {
      this.dataItems = dataItems;
    }

    public static Params of(final DataItem... items) {
      return new Params(items);
    }

    public static Params forItems(final DataItem... items) {
      return of(items);
    }

    @Override
    public String toString() {
      return "Params{" +
          "dataItems=" + Arrays.asList(dataItems).toString() +
          '}';
    }
  }
}
