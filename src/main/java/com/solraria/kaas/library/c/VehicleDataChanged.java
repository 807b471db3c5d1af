/*
 * Streams vehicle data syntheses from the device of the selected virtual key as repeated updates
 * rather than one reading. It checks the stored session flag when built and looks up, by the key's
 * Bluetooth name, a device the BLE client already knows. It then hands the change request to the
 * injected controller whose class matches the key's module type. Only RABBIT and MOUSE keys are
 * served; other types and unknown devices end the stream with an error. The dispatch loop follows
 * ReadVehicleData but calls observeVehicleData.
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
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.ble.KaaSBleException;
import com.solraria.kaas.library.external.SynthesisChangedRequest;
import com.solraria.kaas.library.external.SynthesisResponse;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.internal.vehicledata.MouseVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.RabbitVehicleDataController;
import com.solraria.kaas.library.internal.vehicledata.VehicleDataController;
import com.solraria.kaas.library.preferences.KaasPreferences;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import org.reactivestreams.Publisher;

public class VehicleDataChanged extends
    UseCase<SynthesisResponse, VehicleDataChanged.Params> {

  /**
   * The preferences store; only the SESSION_OPEN flag is read.
   */
  private final KaasPreferences sessionState;

  private final KaasBleClient bleClient;

  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;

  /**
   * Each controller is used only if its runtime class matches the key's module type; the named
   * binding decides only which field receives it.
   */
  private final VehicleDataController rabbitVehicleDataController;

  private final VehicleDataController mouseVehicleDataController;

  @Inject
  public VehicleDataChanged(
      final TaskExecutor taskExecutor,
      final KaasSession kaasSession,
      final KaasPreferences sessionState,
      final KaasBleClient bleClient,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      @Named("RabbitVehicleDataController") final VehicleDataController rabbitVehicleDataController,
      @Named("MouseVehicleDataController") final VehicleDataController mouseVehicleDataController) {
    super(taskExecutor, kaasSession);
    this.sessionState = sessionState;
    this.bleClient = bleClient;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.rabbitVehicleDataController = rabbitVehicleDataController;
    this.mouseVehicleDataController = mouseVehicleDataController;
  }

  @Override
  public final Flowable<SynthesisResponse> createFlowable(final Params params) {
    // Checked once, when the Flowable is built; the stream does not react to a session closed
    // later.
    if (!sessionState.getBoolean(KaasPreferences.Key.SESSION_OPEN)) {
      return Flowable.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }

    // The selected-key Single becomes a one-item Flowable, so each call subscribes to at most one
    // controller stream.
    return selectedVirtualKeyProvider
        .getSelectedVirtualKey()
        .toFlowable()
        .flatMap((Function<VirtualKeyPrivate, Publisher<SynthesisResponse>>) virtualKey -> {
          // No scan and no connection guard run first; a device that bleClient does not know yet
          // is reported as KaaSBleException.
          final KaasDevice kaasDevice = bleClient.getKaasDevice(virtualKey.getBluetoothName());
          if (kaasDevice == null) {
            return Flowable.error(new KaaSBleException("No active connection or device not scanned"));
          }
          final KaasBleConnection kaasBleConnection = kaasDevice
              .getKaasBleConnection();

          // The rabbit controller is tried first. For a RABBIT key the first pass matches both
          // class and type, and its observe stream is returned at once; for a MOUSE key the loop
          // goes on to the second controller.
          for (VehicleDataController vehicleDataControllerParameter : Arrays
              .asList(rabbitVehicleDataController, mouseVehicleDataController)) {
            if (vehicleDataControllerParameter instanceof RabbitVehicleDataController) {
              if (virtualKey.getSharedDeviceModuleType() == ModuleType.RABBIT) {
                return vehicleDataControllerParameter.observeVehicleData(kaasBleConnection,
                    params.request);
              }
            }
            if (vehicleDataControllerParameter instanceof MouseVehicleDataController) {
              if (virtualKey.getSharedDeviceModuleType() == ModuleType.MOUSE) {
                return vehicleDataControllerParameter.observeVehicleData(kaasBleConnection,
                    params.request);
              }
            }
          }
          // Covers module types other than RABBIT and MOUSE, and the case where neither injected
          // controller has the matching class.
          return Flowable.error(new IllegalArgumentException("Implementation not available"));
        });

  }

  @Override
  protected final String getName() {
    return "VehicleDataChanged";
  }

  /**
   * Parameter class.
   */
  public static final class Params {

    private final SynthesisChangedRequest request;

    private Params(final SynthesisChangedRequest request) {
      this.request = request;
    }

    /**
     * The only way to build Params. The request reaches observeVehicleData unchanged, and null is
     * not rejected here.
     */
    public static Params of(final SynthesisChangedRequest request) {

      return new Params(request);
    }

    @Override
    public final String toString() {
      return "Params{"
              + "synthesisChangedRequest="
              + request
              + '}';
    }
  }
}
