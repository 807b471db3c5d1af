/*
 * Checks whether the vehicle of the currently selected virtual key is advertising over BLE within
 * a caller-given time limit, and reports VISIBLE or NOT_VISIBLE. The selected key supplies the
 * Bluetooth name to scan for. The first scan hit within the timeout means visible, a timeout means
 * not visible, and a platform scan-throttle error is rewrapped into the library's own exception.
 * The elapsed time is logged, and ScanVehicleParams carries the limit into the base class's log
 * lines.
 */
package com.solraria.kaas.library.request;

import com.solraria.kaas.ble.KaasBleClient;
import com.solraria.kaas.ble.Utils;
import com.solraria.kaas.ble.exception.KaaSBleAndroidNTooOftenScanException;
import com.solraria.kaas.library.KaasSession;
import com.solraria.kaas.library.exception.SessionClosedException;
import com.solraria.kaas.library.d.TaskExecutor;
import com.solraria.kaas.library.external.ScanResult;
import com.solraria.kaas.library.internal.SelectedVirtualKeyProvider;
import com.solraria.kaas.library.session.SessionFlags;
import com.solraria.kaas.logging.Plop;
import com.polidea.rxandroidble2.exceptions.BleScanException;

import io.reactivex.Single;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class ScanVehicleRequest extends SessionRequest<ScanResult, ScanVehicleRequest.ScanVehicleParams> {

    private final SelectedVirtualKeyProvider selectedVirtualKeyProvider;
    private final SessionFlags sessionFlags;
    private final KaasBleClient bleClient;

    @Inject
    public ScanVehicleRequest(TaskExecutor executor, KaasSession kaasSession, SessionFlags sessionFlags,
        KaasBleClient bleClient, SelectedVirtualKeyProvider selectedVirtualKeyProvider) {
        super(executor, kaasSession);
        this.selectedVirtualKeyProvider = selectedVirtualKeyProvider;
        this.sessionFlags = sessionFlags;
        this.bleClient = bleClient;
    }

    @Override
    public com.solraria.kaas.library.Callable<ScanResult, Single<ScanResult>> singleCallable(ScanVehicleParams params) {
        return super.singleCallable(params);
    }

    @Override
    protected Single<ScanResult> createSingle(ScanVehicleParams params) {
        // Evaluated when singleCallable builds the Single, so the check is not repeated when that
        // callable is later executed.
        if (!sessionFlags.isSet(SessionFlags.Flag.SESSION_OPEN)) {
            return Single.error(new SessionClosedException("SDK session is closed, call KAAS#openSession() first"));
        }
        // Holds the start time between the subscribe and success callbacks. It is created per call
        // to createSingle, so each callable measures its own run.
        AtomicReference<DateTime> startTime = new AtomicReference<>();
        // The timeout covers only the scan, not the key lookup, while the logged duration covers
        // both because doOnSubscribe sits on the outer chain. For example, with of(10,
        // TimeUnit.SECONDS) and no matching device, the scan is cut off after 10 seconds and the
        // result is NOT_VISIBLE rather than an error.
        return selectedVirtualKeyProvider.getSelectedVirtualKey().flatMap(virtualKey ->
            bleClient.scanKaasDevice(virtualKey.getBluetoothName())
                .timeout(params.timeout, params.timeUnit)
                .map(scanResult -> ScanResult.VISIBLE)
                .onErrorResumeNext(e -> {
                    if (e instanceof TimeoutException) {
                        // No device found within the timeout
                        return Single.just(ScanResult.NOT_VISIBLE);
                    } else if (e instanceof BleScanException
                        && ((BleScanException) e).getReason() == BleScanException.UNDOCUMENTED_SCAN_THROTTLE) {
                        // Only the undocumented scan-throttle reason is rewrapped. Other
                        // BleScanException reasons and every other error pass through unchanged in
                        // the next branch.
                        return Single.error(new KaaSBleAndroidNTooOftenScanException(e));
                    } else return Single.error(e);
                })).doOnSubscribe(disposable -> startTime.set(new DateTime()))
            .doOnSuccess(scanResult -> Plop.d("[SPEED] [SCAN VEHICLE] [%s]",
                Utils.parseToIntervalTime(startTime.get(),
                    new DateTime())));

    }

    @Override
    protected String tag() {
        return "ScanVehicle";
    }

    public static final class ScanVehicleParams {

        private final long timeout;
        private final TimeUnit timeUnit;

        private ScanVehicleParams(long timeout, TimeUnit timeUnit) {
            this.timeout = timeout;
            this.timeUnit = timeUnit;
        }

        /**
         * Creates the parameters for a scan limited by the given timeout.
         */
        public static ScanVehicleParams of(long timeout, TimeUnit timeUnit) {
            return new ScanVehicleParams(timeout, timeUnit);
        }

        @Override
        public String toString() {
            return "Params{" +
                "timeout=" + timeout +
                ", timeUnit=" + timeUnit +
                '}';
        }
    }
}
