/*
 * Reads and writes virtual keys through a factory that hands out a cloud store and a local store,
 * converting between store entities and VirtualKeyPrivate with two mappers. Listing and refreshing
 * keys go to the cloud store and, on a NetworkConnectionException, fall back to the local store's
 * key list, logging every error first. Batch updates and eviction touch only the local store.
 * Create, update and revoke go only to the cloud store, with no fallback. The Parcel methods save
 * and restore the factory and both mappers in a fixed order.
 */
package com.solraria.kaas.core.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.VirtualKeyPrivate;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.VirtualKeyRevocationResult;
import com.solraria.kaas.core.repository.data.b.VirtualKeyDataStore;
import com.solraria.kaas.core.repository.data.b.VirtualKeyDataStoreFactory;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyEntityDataMapper;
import com.solraria.kaas.core.repository.entity.mapper.VirtualKeyPrivateDataMapper;
import com.solraria.kaas.core.repository.exception.NetworkConnectionException;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.logging.Plop;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.reactivestreams.Publisher;

@Singleton
public class VirtualKeyDataRepository implements VirtualKeyRepository {

    /**
     * Source of both stores: getCloudStore for remote reads and writes, getLocalStore for cached
     * keys and updates.
     */
    final private VirtualKeyDataStoreFactory virtualKeyDataStoreFactory;
    /**
     * Turns store entities into VirtualKeyPrivate; every method that returns keys ends with it.
     */
    final private VirtualKeyEntityDataMapper virtualKeyEntityDataMapper;
    /**
     * Turns VirtualKeyPrivate into entities; only updateVirtualKeys uses it.
     */
    final private VirtualKeyPrivateDataMapper virtualKeyPrivateDataMapper;

    /**
     * Constructor of the class with parameters.
     *
     * @param virtualKeyDataStoreFactory  An factory to construct different data source.
     * @param virtualKeyEntityDataMapper  The mapper to transform virtual key entity to private data.
     * @param virtualKeyPrivateDataMapper The mapper to transform private data to virtual key entity.
     */
    @Inject
    public VirtualKeyDataRepository(VirtualKeyDataStoreFactory virtualKeyDataStoreFactory, VirtualKeyEntityDataMapper virtualKeyEntityDataMapper, VirtualKeyPrivateDataMapper virtualKeyPrivateDataMapper) {
        this.virtualKeyDataStoreFactory = virtualKeyDataStoreFactory;
        this.virtualKeyEntityDataMapper = virtualKeyEntityDataMapper;
        this.virtualKeyPrivateDataMapper = virtualKeyPrivateDataMapper;
    }

    @Override
    public Flowable<List<VirtualKeyPrivate>> getVirtualKeys() {
        // fromCallable defers the cloud-store lookup until subscription. The error handler sits
        // before map, so local keys returned after a network failure are converted the same way as
        // cloud keys.
        return Flowable.fromCallable(virtualKeyDataStoreFactory::getCloudStore)
                .flatMap(VirtualKeyDataStore::getVirtualKeys)
                .onErrorResumeNext(handleFlowableNetworkConnectionException())
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public Flowable<List<VirtualKeyPrivate>> getLocalVirtualKeys() {
        // There is no error handler here, so any failure from the local store reaches the
        // subscriber.
        return Flowable.fromCallable(virtualKeyDataStoreFactory::getLocalStore)
                .flatMap(VirtualKeyDataStore::getVirtualKeys)
                .map(virtualKeyEntityDataMapper::transform);

    }

    @Override
    public Single<List<VirtualKeyPrivate>> refreshVirtualKeys() {
        // On a network exception the refresh result becomes the first list emitted by the local
        // store. If that stream completes without emitting, the Single fails with
        // NoSuchElementException.
        return Single.fromCallable(virtualKeyDataStoreFactory::getCloudStore)
                .flatMap(VirtualKeyDataStore::refreshVirtualKeys)
                .onErrorResumeNext(handleSingleNetworkConnectionException())
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public Single<List<VirtualKeyPrivate>> getVirtualKey(String id) {
        // Lookups by id, or by id and flagClientDevicePublicKeyOnline, read only the local store.
        return Single.fromCallable(virtualKeyDataStoreFactory::getLocalStore)
                .flatMap(virtualKeyDataStore -> virtualKeyDataStore.getVirtualKey(id))
                .map(virtualKeyEntityDataMapper::transform);
    }

    /**
     * Also reads only the local store, and no fallback or logging is attached.
     */
    @Override
    public Single<VirtualKeyPrivate> getVirtualKey(String id, boolean flagClientDevicePublicKeyOnline) {
        return Single.fromCallable(virtualKeyDataStoreFactory::getLocalStore)
                .flatMap(virtualKeyDataStore -> virtualKeyDataStore.getVirtualKey(id, flagClientDevicePublicKeyOnline))
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public void evictAll() {
        // Runs synchronously at call time on the local store only; the cloud store is not touched.
        this.virtualKeyDataStoreFactory.getLocalStore().evictAll();
    }

    @Override
    public Single<List<VirtualKeyPrivate>> updateVirtualKeys(List<VirtualKeyPrivate> virtualKeyPrivateList) {
        // The list is converted to entities, written to the local store and the stored result
        // converted back. The local store is looked up inside flatMap, so the lookup happens at
        // subscription, while the list itself is captured when the method is called.
        return Single.just(virtualKeyPrivateList)
                .map(virtualKeyPrivateDataMapper::transform)
                .flatMap(virtualKeyEntities -> {
                    final VirtualKeyDataStore virtualKeyDataStore = virtualKeyDataStoreFactory.getLocalStore();
                    return virtualKeyDataStore.updateVirtualKeys(virtualKeyEntities);
                })
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public Single<VirtualKeyPrivate> createVirtualKey(CreateVirtualKeyJsonRequest createVirtualKeyJsonRequest) {
        // Single.just picks the cloud store as soon as the method is called. There is no error
        // handler, so a network exception reaches the caller.
        return Single.just(virtualKeyDataStoreFactory.getCloudStore())
                .flatMap(virtualKeyDataStore -> virtualKeyDataStore.createVirtualKey(createVirtualKeyJsonRequest))
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public Single<VirtualKeyPrivate> updateVirtualKey(UpdateVirtualKeyJsonRequest updateVirtualKeyJsonRequest) {
        // Same pattern as createVirtualKey: cloud store only, errors propagate, and the result is
        // converted with the entity mapper.
        return Single.just(virtualKeyDataStoreFactory.getCloudStore())
                .flatMap(virtualKeyDataStore -> virtualKeyDataStore.updateVirtualKey(updateVirtualKeyJsonRequest))
                .map(virtualKeyEntityDataMapper::transform);
    }

    @Override
    public Single<VirtualKeyRevocationResult> revokeVirtualKey(RevokeVirtualKeyJsonRequest revokeVirtualKeyJsonRequest) {
        // The response content is discarded: every success maps to SUCCESSFUL, and failures arrive
        // only as an error signal.
        return Single.just(virtualKeyDataStoreFactory.getCloudStore())
                .flatMap(virtualKeyDataStore -> virtualKeyDataStore.revokeVirtualKey(revokeVirtualKeyJsonRequest))
                .map(revokeVirtualKeyJsonResponse -> VirtualKeyRevocationResult.SUCCESSFUL);
    }

    /**
     * Logs each throwable through Plop.w before deciding, so non-network errors are logged too. A
     * network exception switches to the first local key list; other errors are re-emitted.
     */
    private Function<Throwable, SingleSource<? extends List<VirtualKeyEntity>>> handleSingleNetworkConnectionException() {
        return throwable -> {
            Plop.w(throwable);
            if (throwable instanceof NetworkConnectionException) {
                return virtualKeyDataStoreFactory.getLocalStore().getVirtualKeys().firstOrError();
            }
            return Single.error(throwable);
        };
    }

    /**
     * Flowable counterpart that logs and then replaces a network exception with the whole local
     * key stream; other errors are re-emitted.
     */
    private Function<Throwable, Publisher<? extends List<VirtualKeyEntity>>> handleFlowableNetworkConnectionException() {
        return throwable -> {
            Plop.w(throwable);
            if (throwable instanceof NetworkConnectionException) {
                return virtualKeyDataStoreFactory.getLocalStore().getVirtualKeys();
            }
            return Flowable.error(throwable);
        };
    }

    /**
     * On a network exception it returns the local store's lookup for the given id; other
     * throwables are re-emitted unchanged. Unlike the two handlers above, it does not log.
     */
    private Function<Throwable, SingleSource<? extends List<VirtualKeyEntity>>> handleNetworkConnectionException(String id) {
        return throwable -> {
            if (throwable instanceof NetworkConnectionException) {
                return virtualKeyDataStoreFactory.getLocalStore().getVirtualKey(id);
            }
            return Single.error(throwable);
        };
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is store factory, entity mapper, private mapper; the Parcel constructor must read
        // in this same order.
        dest.writeParcelable(this.virtualKeyDataStoreFactory, flags);
        dest.writeParcelable(this.virtualKeyEntityDataMapper, flags);
        dest.writeParcelable(this.virtualKeyPrivateDataMapper, flags);
    }

    protected VirtualKeyDataRepository(Parcel in) {
        // Each value is read with its own class's loader, mirroring writeToParcel.
        this.virtualKeyDataStoreFactory = in.readParcelable(VirtualKeyDataStoreFactory.class.getClassLoader());
        this.virtualKeyEntityDataMapper = in.readParcelable(VirtualKeyEntityDataMapper.class.getClassLoader());
        this.virtualKeyPrivateDataMapper = in.readParcelable(VirtualKeyPrivateDataMapper.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<VirtualKeyDataRepository> CREATOR = new Parcelable.Creator<VirtualKeyDataRepository>() {
        @Override
        public VirtualKeyDataRepository createFromParcel(Parcel source) {
            return new VirtualKeyDataRepository(source);
        }

        @Override
        public VirtualKeyDataRepository[] newArray(int size) {
            return new VirtualKeyDataRepository[size];
        }
    };
    //endregion
}
