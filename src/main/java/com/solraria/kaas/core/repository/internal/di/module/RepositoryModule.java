/*
 * Holds the repository layer's runtime settings and binds its interfaces for Dagger. The
 * constructor arguments are stored in fields, and plain provider methods hand them out unchanged.
 * The other methods either build the Room database once per component or return an injected
 * data-layer, cache or network implementation typed as its interface. The factories in this
 * package call these methods, so consumers depend only on the interfaces.
 */
package com.solraria.kaas.core.repository.internal.di.module;

import android.content.Context;

import androidx.room.Room;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.ClientDeviceRepository;
import com.solraria.kaas.core.repository.EcuCommandRepository;
import com.solraria.kaas.core.repository.EcuMessageRepository;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.RepositoryDatabaseInstance;
import com.solraria.kaas.core.repository.RtcSyncRepository;
import com.solraria.kaas.core.repository.VirtualKeyRepository;
import com.solraria.kaas.core.repository.cache.EcuCommandCache;
import com.solraria.kaas.core.repository.cache.EcuCommandCacheImpl;
import com.solraria.kaas.core.repository.cache.EcuMessageCache;
import com.solraria.kaas.core.repository.cache.EcuMessageCacheImpl;
import com.solraria.kaas.core.repository.cache.VirtualKeyCache;
import com.solraria.kaas.core.repository.cache.VirtualKeyCacheImpl;
import com.solraria.kaas.core.repository.cache.database.RepositoryDatabase;
import com.solraria.kaas.core.repository.data.ClientDeviceDataRepository;
import com.solraria.kaas.core.repository.data.EcuCommandDataRepository;
import com.solraria.kaas.core.repository.data.EcuMessageDataRepository;
import com.solraria.kaas.core.repository.data.RtcSyncDataRepository;
import com.solraria.kaas.core.repository.data.VirtualKeyDataRepository;
import com.solraria.kaas.core.repository.net.RestApi;
import com.solraria.kaas.core.repository.net.RestApiImpl;

import dagger.Module;
import dagger.Provides;

import java.util.Arrays;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class RepositoryModule {
  private final Context context;
  private final HttpLogLevel logLevel;
  private final int retryNumber;
  private final List<Throwable> throwables;
  private final long timeoutCall;
  private final CertificatePinner certificatePinner;

  /**
   * Arguments are stored with no validation. A null context, log level or pinner is caught only
   * when its factory null-checks it. A null allowThrowables array fails right away, because
   * Arrays.asList rejects it.
   */
  public RepositoryModule(final Context context, final HttpLogLevel logLevel, final int retryNumber, final Throwable[] allowThrowables, final long timeoutCall, final CertificatePinner certificatePinner) {
    this.context = context;
    this.retryNumber = retryNumber;
    this.timeoutCall = timeoutCall;
    this.logLevel = logLevel;
    this.certificatePinner = certificatePinner;
    // Arrays.asList returns a fixed-size list backed by the caller's array. Calling add or remove
    // on the injected list throws UnsupportedOperationException, and later writes to that array
    // show through the list. An empty array gives an empty list.
    this.throwables = Arrays.asList(allowThrowables);
  }

  @Named("timeout_call")
  @Provides
  long timeoutCall() {
    return timeoutCall;
  }
  @Named("retry_number")
  @Provides
  int retryNumber() {
    return retryNumber;
  }
  @Provides
  List<Throwable> throwables() {
    return throwables;
  }

  @Provides
  Context context() {
    return this.context;
  }
  @Provides
  HttpLogLevel logLevel() {
    return logLevel;
  }

  @Provides
  CertificatePinner certificatePinner() {
    return certificatePinner;
  }

  // Builds the singleton database and registers it with RepositoryDatabaseInstance.
  @Provides
  @Singleton
  RepositoryDatabase database(){
    // The two migrations cover schema versions 7 to 8 and 8 to 9, and Room chains them, so an
    // upgrade from 7 to 9 runs both. An upgrade with no path, such as from 6, drops and recreates
    // the tables, and the stored rows are lost.
    RepositoryDatabase db = Room.databaseBuilder(this.context, RepositoryDatabase.class,"kaas-repository")
        .addMigrations(RepositoryDatabase.MIGRATION_7_8,RepositoryDatabase.MIGRATION_8_9)
        .fallbackToDestructiveMigration()
        .build();
    // This runs before db is returned, so the holder is already set when any consumer receives the
    // database. It runs once per call of this method, and only the @Singleton scope limits how
    // often that happens.
    RepositoryDatabaseInstance.INSTANCE.init(db);
    return db;
  }


  @Provides
  @Singleton
  VirtualKeyRepository virtualKeyRepository(final VirtualKeyDataRepository repository) {
    return repository;
  }

  @Singleton
  @Provides
  protected EcuMessageRepository ecuMessageRepository(final EcuMessageDataRepository repository){
    return repository;
  }

  @Provides
  @Singleton
  protected EcuCommandCache cacheEcuCommand(final EcuCommandCacheImpl cache){
    return cache;
  }

  @Provides
  @Singleton
  ClientDeviceRepository clientDeviceRepository(final ClientDeviceDataRepository repository) {
    return repository;
  }


  @Provides
  @Singleton
  EcuMessageCache cacheEcuMessage(final EcuMessageCacheImpl cache) {
    return cache;
  }

  @Provides
  @Singleton
  VirtualKeyCache cacheVirtualKey(final VirtualKeyCacheImpl cache) {
    return cache;
  }

  @Singleton
  @Provides
  protected EcuCommandRepository ecuCommandRepository(final EcuCommandDataRepository repository){
    return repository;
  }

  @Singleton
  @Provides
  protected RtcSyncRepository rtcSyncRepository(final RtcSyncDataRepository repository){
    return repository;
  }

  /**
   * RestApi is bound the same way as the repositories: consumers receive the graph's RestApiImpl
   * typed as RestApi.
   */
  @Singleton
  @Provides
  protected RestApi restApi(final RestApiImpl repository){
    return repository;
  }

}
