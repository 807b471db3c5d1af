/*
 * Loads the stored virtual keys, verifies each key's middleware signature and emits them, mapped
 * to the public VirtualKey type, as one list in a one-item Flowable. Along the way it records the
 * selected key and fetches ECU messages for the keys' shared devices. After verification it reads
 * the selected key again; if that lookup fails with VirtualKeyException, the device of the
 * recorded key is disconnected. Errors from either selected-key lookup never fail the result. A
 * repository error, or any single key failing verification, does.
 */
package com.solraria.kaas.library.c;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.KaasDevice;
import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.security.SecurityController;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.VirtualKeyException;
import com.solraria.kaas.library.external.VirtualKey;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.preferences.KaasPreferences;
import com.solraria.kaas.logging.Plop;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.reactivestreams.Publisher;

/**
 * UseCase to get virtual keys.
 */
public class GetVirtualKeys extends
    UseCase<List<VirtualKey>, Object> {

  private final KaasPreferences sessionState;

  private final SecurityController securityController;

  private final VirtualKeyMapper virtualKeyMapper;

  private final VirtualKeyRepository virtualKeyRepository;

  private final EcuMessageRepository ecuMessageRepository;
  private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;
  private final KaasBleClient bleClient;

  /**
   * Set when the selected key has a Bluetooth name and read later in the same chain to find the
   * device to disconnect. Because it is instance state, it keeps the value from an earlier run
   * when a later run's selected key has no Bluetooth name.
   */
  private VirtualKeyPrivate selectedVirtualKey;

  @Inject
  public GetVirtualKeys(
      final TaskExecutor taskExecutor,
      final KaasSession kaasSession,
      final SecurityController securityController,
      final KaasPreferences sessionState,
      final VirtualKeyMapper virtualKeyMapper,
      final VirtualKeyRepository virtualKeyRepository,
      final EcuMessageRepository ecuMessageRepository,
      final CloseSession closeSession,
      final SelectedVirtualKeyProvider selectedVirtualKeyProvider,
      final KaasBleClient bleClient) {
    super(taskExecutor, kaasSession, closeSession);
    this.securityController = securityController;
    this.sessionState = sessionState;
    this.virtualKeyMapper = virtualKeyMapper;
    this.virtualKeyRepository = virtualKeyRepository;
    this.ecuMessageRepository = ecuMessageRepository;
    this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
    this.bleClient = bleClient;
  }

  @Override
  protected final Flowable<List<VirtualKey>> createFlowable(final Object parameters) {
    // Fails at build time, before any repository access, when the session flag is not set.
    if (!sessionState
        .getBoolean(KaasPreferences.Key.SESSION_OPEN)) {
      return Flowable.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
    }
    // A failed lookup of the selected key is replaced by an empty VirtualKeyPrivate, so the key
    // list still loads; the Bluetooth-name check below decides whether it is recorded.
    return selectedVirtualKeyProvider.getSelectedVirtualKey().onErrorResumeNext(throwable -> Single.just(new VirtualKeyPrivate()))
        .flatMap(selectedVirtualKey -> {
              if (selectedVirtualKey.getBluetoothName() != null) {
                this.selectedVirtualKey = selectedVirtualKey;
              }
              // firstOrError takes only the first emission of the repository stream and errors if
              // the stream completes empty.
              return virtualKeyRepository.getVirtualKeys()
                  .firstOrError();
            }
        )
        .flatMap(virtualKeys -> {
          // Collects distinct, non-null, non-empty shared device ids; for keys with ids "A", "A",
          // null and "" the list ends as ["A"].
          List<String> sharedDeviceIds = new ArrayList<>();
          for (VirtualKeyPrivate virtualKey : virtualKeys) {
            if (!sharedDeviceIds.contains(virtualKey.getSharedDeviceId())
                && virtualKey.getSharedDeviceId() != null
                && virtualKey.getSharedDeviceId().length() != 0) {
              sharedDeviceIds.add(virtualKey.getSharedDeviceId());
            }
          }
          // With no shared device ids the ECU fetch is skipped. Otherwise its result is dropped,
          // and the same key list passes on only after the fetch succeeds, so a failed fetch fails
          // the whole call.
          if (sharedDeviceIds.size() == 0) {
            return Single.just(virtualKeys);
          }
          // Next, the list is flattened so each key goes through VirtualKeySignatureVerifier. One
          // failed check errors the flatMap and with it the whole list. toList gathers the keys
          // that pass, and flatMap may not keep their input order.
          return ecuMessageRepository.getEcuMessages(sharedDeviceIds)
              .map(
                  listEcuMessagePrivates -> virtualKeys);
        })
        .flattenAsFlowable(virtualKeys -> virtualKeys)
        .flatMap((Function<VirtualKeyPrivate, Publisher<VirtualKeyPrivate>>) new VirtualKeySignatureVerifier(sessionState, securityController))
        .toList()
        .flatMap(virtualKeys -> selectedVirtualKeyProvider.getSelectedVirtualKey()
            .map(virtualKey -> virtualKeys)
            .onErrorResumeNext(throwable -> {
              // Only VirtualKeyException triggers the disconnect. Any other error from this second
              // lookup is swallowed as well, and the verified list is returned in every case.
              if (throwable instanceof VirtualKeyException) {
                Plop.w("Virtual key selected is no more available.");
                // Uses the key recorded at the start of the chain, since the current selection
                // could not be read; a disconnect happens only if the client still holds that
                // device.
                if (selectedVirtualKey != null && selectedVirtualKey.getBluetoothName() != null) {
                  KaasDevice device = bleClient.getKaasDevice(selectedVirtualKey.getBluetoothName());
                  if (device != null) {
                    Plop.w("KaaS SDK will be disconnected from KaaS Device as the selected key is no more available.");
                    device.disconnect();
                  }
                }
              }
              // After this, virtualKeyMapper.transform converts the whole list at once, and
              // toFlowable emits it as a single item.
              return Single.just(virtualKeys);
            }))
        .map(virtualKeyMapper::transform)
        .toFlowable();
  }

  @Override
  protected final String getName() {
    return "GetVirtualKeys";
  }

}
