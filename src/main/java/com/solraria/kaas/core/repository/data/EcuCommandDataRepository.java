/*
 * Sends ECU commands, lists saved ones and triggers syncing by delegating to a store obtained from
 * the injected factory. Each repository method looks up the store at call time and returns its
 * result untouched, so errors and scheduling come from the store. The instance can be written to
 * and rebuilt from an Android Parcel, where the factory is the only state carried. The factory
 * therefore has to be Parcelable itself for that path to work.
 */
package com.solraria.kaas.core.repository.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.EcuCommandPrivate;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.data.b.EcuCommandDataStoreFactory;
import com.solraria.kaas.core.repository.entity.EcuCommandEntity;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class EcuCommandDataRepository implements EcuCommandRepository {

    /**
     * The only field, so it is both the delegate for every call and the whole Parcel payload.
     */
    private final EcuCommandDataStoreFactory ecuCommandDataStoreFactory;

    /**
     * Constructor of the class with parameters.
     *
     * @param dataStoreFactory An factory to construct different data source.
     */
    @Inject
    public EcuCommandDataRepository(EcuCommandDataStoreFactory dataStoreFactory) {
        this.ecuCommandDataStoreFactory = dataStoreFactory;
    }

    @Override
    public Single<Boolean> sendEcuCommands(List<EcuCommandPrivate> ecuCommands) {
        return this.ecuCommandDataStoreFactory.getStore().sendEcuCommands(ecuCommands);
    }

    @Override
    public Single<List<EcuCommandEntity>> getAll() {
        // Returns the store's saved commands as entities; no mapping to another model happens
        // here.
        return this.ecuCommandDataStoreFactory.getStore().getSavedEcuCommands();
    }

    @Override
    public Single<Boolean> syncUpEcuCommands() {
        return this.ecuCommandDataStoreFactory.getStore().syncEcuCommands();
    }

    /**
     * Eviction is mapped onto syncEcuCommandsInBackground of the current store. The method is
     * void, so the caller gets no result or error back from it.
     */
    @Override
    public void evictAll() {
        this.ecuCommandDataStoreFactory.getStore().syncEcuCommandsInBackground();
    }

    //region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The factory is the only value written, and the Parcel constructor below reads exactly
        // that one value back.
        dest.writeParcelable(this.ecuCommandDataStoreFactory, flags);
    }

    protected EcuCommandDataRepository(Parcel in) {
        // Reads the factory with its own class loader; this read must mirror writeToParcel.
        this.ecuCommandDataStoreFactory = in.readParcelable(EcuCommandDataStoreFactory.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<EcuCommandDataRepository> CREATOR = new Parcelable.Creator<EcuCommandDataRepository>() {
        @Override
        public EcuCommandDataRepository createFromParcel(Parcel source) {
            return new EcuCommandDataRepository(source);
        }

        @Override
        public EcuCommandDataRepository[] newArray(int size) {
            return new EcuCommandDataRepository[size];
        }
    };
    //endregion
}
