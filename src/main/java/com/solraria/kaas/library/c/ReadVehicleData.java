/*
 * Reads one vehicle data synthesis from the device of the selected virtual key over that device's
 * BLE connection. The selected key first passes through BleConnectionGuard for the client. Its
 * Bluetooth name then finds a known device, and the request goes to the injected controller whose
 * class matches the key's module type. Only RABBIT and MOUSE keys are served; any other type, or a
 * device the client does not know, ends the Single with an error. This class checks no session
 * flag.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasBleConnection;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.entity.ModuleType;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.exception.ble.KaaSBleException;
import com.solraria.kaas.library.external.SynthesisRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.connection.BleConnectionGuard;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.MouseVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

public class ReadVehicleData extends
    UseCase<SynthesisResponse, ReadVehicleData.Params> {

  private final KaasBleClient bleClient;

  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  /**
   * When a request is dispatched, the two named controllers are told apart by their runtime class,
   * not by which field holds them.
   */
  private final VehicleDataController rabbitVehicleDataController;
  private final VehicleDataController mouseVehicleDataController;

  @Inject
  public ReadVehicleData(
      final TaskExecutor taskExecutor,
      final KaasSession kaasSession,
      final KaasBleClient bleClient,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      @Named("RabbitVehicleDataController") final VehicleDataController rabbitVehicleDataController,
      @Named("MouseVehicleDataController") final VehicleDataController mouseVehicleDataController) {
    super(taskExecutor, kaasSession);
    this.bleClient = bleClient;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.rabbitVehicleDataController = rabbitVehicleDataController;
    this.mouseVehicleDataController = mouseVehicleDataController;
  }

  @Override
  protected final Single<SynthesisResponse> createSingle(final Params params) {
    // The device lookup runs only after the guard step has emitted the key, so whatever the guard
    // does for this subscription happens first.
    return selectedVirtualKeyProvider
        .getSelectedVirtualKey()
        .flatMap(BleConnectionGuard.forClient(bleClient))
        .flatMap((Function<VirtualKeyPrivate, SingleSource<SynthesisResponse>>) virtualKey -> {

          final KaasDevice kaasDevice = bleClient
              .getKaasDevice(virtualKey.getBluetoothName());

          // A null device means the client holds no device for this name. No scan is tried here;
          // the call fails with KaaSBleException.
          if (kaasDevice == null) {
            return Single
                .error(new KaaSBleException("No active connection or device not scanned"));
          }

          final KaasBleConnection kaasBleConnection = kaasDevice
              .getKaasBleConnection();

          // Tries the controllers in a fixed order, rabbit then mouse. For a MOUSE key, the first
          // pass finds a RabbitVehicleDataController but a non-RABBIT type; the second pass finds
          // MouseVehicleDataController and MOUSE, and that controller answers.
          for (VehicleDataController vehicleDataControllerParameter : Arrays
              .asList(rabbitVehicleDataController, mouseVehicleDataController)) {
            if (vehicleDataControllerParameter instanceof RabbitVehicleDataController) {
              if (virtualKey.getSharedDeviceModuleType() == ModuleType.RABBIT) {
                return vehicleDataControllerParameter.readVehicleData(kaasBleConnection,
                    params.request);

              }
            }
            if (vehicleDataControllerParameter instanceof MouseVehicleDataController) {
              if (virtualKey.getSharedDeviceModuleType() == ModuleType.MOUSE) {
                return vehicleDataControllerParameter.readVehicleData(kaasBleConnection,
                    params.request);
              }
            }
          }

          // Reached when the module type is neither RABBIT nor MOUSE, or when no injected
          // controller has the class that matches it.
          return Single.error(new IllegalArgumentException("Implementation not available"));
        });

  }

  @Override
  protected final String getName() {
    return "ReadVehicleData";
  }

  /**
   * Parameter class.
   */
  public static final class Params {

    private final SynthesisRequest request;

    private Params(final SynthesisRequest request) {
      this.request = request;
    }

    /**
     * The only way to build Params, since the constructor is private. The request reaches
     * readVehicleData unchanged, and null is not rejected here.
     */
    public static Params of(final SynthesisRequest request) {

      return new Params(request);
    }

    @Override
    public final String toString() {
      return "Params{"
              + "synthesisRequest="
              + request
              + '}';
    }
  }
}
