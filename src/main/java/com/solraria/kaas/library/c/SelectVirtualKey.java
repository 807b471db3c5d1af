/*
 * Use case that makes a virtual key the selected one. It takes the id from the request's
 * VirtualKey, or else its plain id, disconnects the previous key if it differs, loads the key from
 * the repository and checks it has a Bluetooth name and shared device id. Only after every check
 * passes is the id stored in the session store, and the key is returned in its public form.
 */
package com.solraria.kaas.library.c;

import android.text.TextUtils;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.library.request.UseCase;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.exception.VirtualKeyException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.SelectVirtualKeyRequest;
import com.solraria.kaas.library.a.SessionStore;
import com.e.e.b.a.VirtualKeyMapper;

import io.reactivex.Single;

import javax.inject.Inject;

public class SelectVirtualKey extends UseCase {
    private final VirtualKeyRepository virtualKeyRepository;
    private final VirtualKeyMapper virtualKeyMapper;
    private final DisconnectVehicle disconnectVehicle;
    private final SessionStore sessionStore;

    @Inject
    public SelectVirtualKey(TaskExecutor taskExecutor, KaasSession kaasSession,
                                 SessionStore sessionStore, VirtualKeyMapper virtualKeyMapper,
                                 VirtualKeyRepository virtualKeyRepository,
                                 DisconnectVehicle disconnectVehicle) {
        super(taskExecutor, kaasSession);
        this.sessionStore = sessionStore;
        this.virtualKeyRepository = virtualKeyRepository;
        this.virtualKeyMapper = virtualKeyMapper;
        this.disconnectVehicle = disconnectVehicle;
    }

    @Override
    protected final Single createSingle(Object o) {
        // Input that is not a SelectVirtualKeyRequest fails here with ClassCastException, before
        // the session check.
        SelectVirtualKeyRequest vkRequest = (SelectVirtualKeyRequest) o;
        if (!sessionStore.getFlag(SessionStore.Key.SESSION_OPEN)) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }

        // The default 0 stands for no key selected yet and turns off the disconnect step below.
        String currentlySelectedVkId = sessionStore.getValue(SessionStore.Key.SELECTED_VIRTUAL_KEY_ID, "0");
        String requestedVirtualKeyId;
        // When the request carries both, the VirtualKey object wins over the bare id.
        if (vkRequest.getVirtualKey() != null) {
            requestedVirtualKeyId = vkRequest.getVirtualKey().getId();
        } else if (vkRequest.getVirtualKeyId() != null) {
            requestedVirtualKeyId = vkRequest.getVirtualKeyId();
        } else {
            return Single.error(new IllegalArgumentException("No valid VirtualKey or VirtualKeyId provided"));
        }

        return Single.just(requestedVirtualKeyId)
                // before selecting the requested virtual key, the previously selected one is disconnected
                .flatMap(vkId -> {
                    // a different virtual key is currently selected
                    if (!currentlySelectedVkId.equals("0") && !vkId.equals(currentlySelectedVkId)) {
                        // For example, with A stored and B requested, DisconnectVehicle runs
                        // first; requesting A again, or any id while 0 is stored, skips it.
                        return disconnectVehicle.createSingle(null);
                    }
                    return Single.just(true);
                })
                // errors while disconnecting are ignored
                .onErrorResumeNext(Single.just(true))
                // continue to get the requested virtual key
                .flatMap(result -> virtualKeyRepository.getVirtualKey(requestedVirtualKeyId))
                .map(virtualKeys -> {
                    // An empty result becomes VirtualKeyException; with several matches only the
                    // first is used.
                    if (virtualKeys.isEmpty()) {
                        throw new VirtualKeyException("The VirtualKey requested does not exists");
                    }
                    VirtualKeyPrivate vk = virtualKeys.get(0);
                    // TextUtils.isEmpty treats null and empty text alike, so a key missing either
                    // field is rejected and the previous selection stays stored.
                    if (TextUtils.isEmpty(vk.getBluetoothName()) || TextUtils.isEmpty(vk.getSharedDeviceId())) {
                        throw new VirtualKeyException("VirtualKey not consistent (missing bluetoothName and SharedDeviceId).");
                    }
                    return vk;
                })
                .doOnSuccess(vk -> sessionStore.setValue(SessionStore.Key.SELECTED_VIRTUAL_KEY_ID, vk.getId()))
                .map(virtualKeyMapper::toVirtualKey);
    }

    @Override
    protected final String getName() {
        return "SelectVirtualKey";
    }
}
