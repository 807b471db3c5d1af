package com.solraria.kaas.ble;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.Component;
import dagger.Module;
import dagger.Provides;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Root of the BLE graph: one client, its devices and their connections.
 */
@Singleton
@Component(modules = ClientComponent.ClientModule.class)
public interface ClientComponent {

    KaasBleClient kaasBleClient();

    @Module
    class ClientModule {

        /**
         * When set, used instead of the platform client, e.g. a stand-in vehicle for tests and
         * runs. Read when a client is built.
         */
        public static RxBleClient rxBleClientOverride;

        private final Context context;
        private RxBleClient rxBleClient;

        public ClientModule(Context context) {
            this.context = context;
        }

        /**
         * The provider is unscoped, so the module keeps the one instance the client and all its
         * devices share.
         */
        @Provides
        synchronized RxBleClient provideRxBleClient() {
            if (rxBleClient == null) {
                rxBleClient = rxBleClientOverride != null ? rxBleClientOverride : RxBleClient.create(context);
            }
            return rxBleClient;
        }

        /**
         * Runs the transfer operations of every connection one at a time.
         */
        @Provides
        @Singleton
        @Named("connection_queue")
        static ExecutorService provideConnectionQueueExecutorService() {
            return Executors.newSingleThreadExecutor();
        }

        @Provides
        @Singleton
        @Named("bluetooth_interaction")
        static ExecutorService provideBluetoothInteractionExecutorService() {
            return Executors.newSingleThreadExecutor();
        }

        @Provides
        @Singleton
        static Scheduler provideBluetoothInteractionScheduler(@Named("bluetooth_interaction") ExecutorService executorService) {
            return Schedulers.from(executorService);
        }
    }
}
