/*
 * Reads ECU messages through stores supplied by the injected factory and turns store entities into
 * EcuMessagePrivate lists with the injected mapper. The streaming reads resolve the store lazily
 * on subscription, while the read by several device ids picks the cloud store as soon as the
 * method is called. A NetworkConnectionException on any read is replaced by the all-messages
 * stream of the store returned by getStore; every other error passes through unchanged. evictAll
 * clears messages through the current store, and the Parcel methods save and restore both
 * collaborators in a fixed order.
 */
package com.solraria.kaas.core.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.EcuMessagePrivate;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.data.b.EcuMessageDataStore;
import com.solraria.kaas.core.repository.data.b.EcuMessageDataStoreFactory;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.entity.mapper.EcuMessageEntityDataMapper;
import com.solraria.kaas.core.repository.exception.NetworkConnectionException;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.reactivestreams.Publisher;

@Singleton
public class EcuMessageDataRepository implements EcuMessageRepository {

    final private EcuMessageDataStoreFactory ecuMessageDataStoreFactory;
    /**
     * Converts each entity list into EcuMessagePrivate items; it is applied after error handling,
     * so fallback data is converted too.
     */
    final private EcuMessageEntityDataMapper ecuMessageEntityDataMapper;

    /**
     * Constructor of the class with parameters.
     *
     * @param ecuMessageDataStoreFactory An factory to construct different data source.
     */
    @Inject
    public EcuMessageDataRepository(EcuMessageDataStoreFactory ecuMessageDataStoreFactory, EcuMessageEntityDataMapper ecuMessageEntityDataMapper) {
        this.ecuMessageDataStoreFactory = ecuMessageDataStoreFactory;
        this.ecuMessageEntityDataMapper = ecuMessageEntityDataMapper;
    }

    @Override
    public Flowable<List<EcuMessagePrivate>> getEcuMessages() {
        // fromCallable defers getStore until subscription, and each new subscription asks the
        // factory again. Because onErrorResumeNext sits before map, entities from the fallback
        // stream go through the same mapper as normal results.
        return Flowable.fromCallable(ecuMessageDataStoreFactory::getStore)
                .flatMap(EcuMessageDataStore::observeAllEcuMessages)
                .onErrorResumeNext(handleFlowableNetworkConnectionException())
                .map(ecuMessageEntityDataMapper::transform);
    }

    @Override
    public Single<List<EcuMessagePrivate>> getEcuMessages(List<String> sharedDeviceIds) {
        // Single.just evaluates getCloudStore right away, at call time rather than subscription.
        // On a network exception the result becomes the first list emitted by the getStore store's
        // observeAllEcuMessages.
        return Single.just(ecuMessageDataStoreFactory.getCloudStore()).flatMap(ecuMessageDataStore -> ecuMessageDataStore.getEcuMessages(sharedDeviceIds))
                .onErrorResumeNext(handleSingleNetworkConnectionException())
                .map(ecuMessageEntityDataMapper::transform);
    }

    @Override
    public Flowable<List<EcuMessagePrivate>> getEcuMessages(String sharedDeviceId) {
        // Same lazy store lookup and fallback as the parameterless stream, but the normal path
        // observes only messages for the given shared device id.
        return Flowable.fromCallable(ecuMessageDataStoreFactory::getStore)
                .flatMap(ecuMessageDataStore -> ecuMessageDataStore.observeEcuMessages(sharedDeviceId))
                .onErrorResumeNext(handleFlowableNetworkConnectionException())
                .map(ecuMessageEntityDataMapper::transform);
    }

    @Override
    public void evictAll() {
        // Runs synchronously when called, on whatever store getStore returns at that moment.
        this.ecuMessageDataStoreFactory.getStore().clearEcuMessages();
    }

    /**
     * Fallback for Single chains: a NetworkConnectionException switches to the first emission of
     * the all-messages stream, and firstOrError signals NoSuchElementException if that stream
     * completes empty. Any other throwable is re-emitted as is.
     */
    private Function<Throwable, SingleSource<? extends List<EcuMessageEntity>>> handleSingleNetworkConnectionException() {
        return throwable -> {
            if (throwable instanceof NetworkConnectionException) {
                return ecuMessageDataStoreFactory.getStore().observeAllEcuMessages().firstOrError();
            }
            return Single.error(throwable);
        };
    }

    /**
     * Flowable counterpart of the handler above; it passes on every emission of the fallback
     * stream rather than only the first.
     */
    private Function<Throwable, Publisher<? extends List<EcuMessageEntity>>> handleFlowableNetworkConnectionException() {
        return throwable -> {
            if (throwable instanceof NetworkConnectionException) {
                return ecuMessageDataStoreFactory.getStore().observeAllEcuMessages();
            }
            return Flowable.error(throwable);
        };
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the store factory first and the mapper second; the Parcel constructor must read
        // them in this same order.
        dest.writeParcelable(this.ecuMessageDataStoreFactory, flags);
        dest.writeParcelable(this.ecuMessageEntityDataMapper, flags);
    }

    protected EcuMessageDataRepository(Parcel in) {
        // Each value is read with its own class's loader in the order writeToParcel used.
        this.ecuMessageDataStoreFactory = in.readParcelable(EcuMessageDataStoreFactory.class.getClassLoader());
        this.ecuMessageEntityDataMapper = in.readParcelable(EcuMessageEntityDataMapper.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<EcuMessageDataRepository> CREATOR = new Parcelable.Creator<EcuMessageDataRepository>() {
        @Override
        public EcuMessageDataRepository createFromParcel(Parcel source) {
            return new EcuMessageDataRepository(source);
        }

        @Override
        public EcuMessageDataRepository[] newArray(int size) {
            return new EcuMessageDataRepository[size];
        }
    };
    //endregion
}
