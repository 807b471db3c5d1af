/*
 * Decides whether the device can reach the Internet in two stages: the ConnectivityManager must
 * first report an active network with the internet capability, and then checkInternetConnection
 * makes an HTTP request whose status code the Spec accepts or rejects. getInternetConnectionState
 * runs that sequence once on the io scheduler. getInternetConnectionObservable registers a
 * ConnectivityCallback that reruns the HTTP check whenever a matching network becomes available
 * and emits NOT_CONNECTED when one is lost. The one-shot path and the callback share the instance
 * Spec, while the static variants take their Spec per call and skip the network-state check.
 */
package com.solraria.kaas.core.repository.net.internet;

import static android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET;
import static android.os.Build.VERSION.SDK_INT;
import static android.os.Build.VERSION_CODES.M;
import static com.solraria.kaas.core.repository.net.internet.InternetConnectionState.CONNECTED;
import static com.solraria.kaas.core.repository.net.internet.InternetConnectionState.NOT_CONNECTED;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solraria.kaas.logging.Plop;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether the Internet connection is available.
 *
 * Provides methods for both one-time checks and for continuous monitoring of the Internet connection.
 */
public class InternetConnectionChecker {

    /**
     * May be null when the service is unavailable, and every path checks it before use: the
     * one-shot check returns NOT_CONNECTED, while the observable fails with IllegalStateException.
     */
    private final ConnectivityManager connectivityManager;
    private final Spec spec;

    public InternetConnectionChecker(Context context) {
        // DEFAULT_SPEC is declared further down, but static initialisation finishes before any
        // instance is built, so it is set by the time this runs.
        this(context, DEFAULT_SPEC);
    }

    public InternetConnectionChecker(Context context, Spec spec) {
        this.connectivityManager = ContextCompat.getSystemService(context, ConnectivityManager.class);
        this.spec = spec;
    }

    /**
     * Returns single that emits the current Internet connection state and immediately completes the stream afterwards.
     */
    @NonNull
    public Single<InternetConnectionState> getInternetConnectionState() {
        // fromCallable defers the work to subscription, so each subscriber gets a fresh check, and
        // subscribeOn keeps the blocking HTTP request off the caller's thread.
        return Single.fromCallable(this::getCurrentInternetConnectionState)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Convenience method for one-time Internet connection checks.
     * Uses no caching, so it should be used with care.
     *
     * @param spec see {@link Spec}
     * @return single that emits the current Internet connection state and immediately completes the stream afterwards
     */
    @NonNull
    public static Single<InternetConnectionState> getInternetConnectionState(Spec spec) {
        // Needs no instance or ConnectivityManager; a malformed URL or a network failure yields
        // NOT_CONNECTED rather than an error.
        return Single.fromCallable(() -> checkInternetConnection(spec))
                .subscribeOn(Schedulers.io());
    }

    public Observable<InternetConnectionState> getInternetConnectionObservable() {

        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // Only networks with the internet capability reach the callback.
        NetworkRequest networkRequest = builder
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // distinctUntilChanged drops repeated states, so two losses in a row emit one
        // NOT_CONNECTED. The subscribe logic also runs on an io thread.
        return Observable.create(registerNetworkCallback(networkRequest))
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io());
    }

    private ObservableOnSubscribe<InternetConnectionState> registerNetworkCallback(NetworkRequest request) {
        return emitter -> {
            if (connectivityManager == null) {
                Plop.e("connectivityManager is null");
                emitter.onError(new IllegalStateException("connectivityManager is null"));
                return;
            }

            // Only the disconnected state is emitted up front. When a network is active, the first
            // value comes from onAvailable and its HTTP check once the platform reports that
            // network.
            if (!isConnectedToNetwork()) {
                emitter.onNext(NOT_CONNECTED);
            }

            final ConnectivityCallback callback = new ConnectivityCallback(emitter);
            connectivityManager.registerNetworkCallback(request, callback);
            // Unregistering on dispose ends the subscription's link to the system. Without it, the
            // callback would stay registered and keep calling onNext on a disposed emitter.
            emitter.setCancellable(() -> connectivityManager.unregisterNetworkCallback(callback));
        };
    }

    /**
     * Skips the HTTP request when no network is active, so an offline result returns at once
     * instead of after the timeout.
     */
    private InternetConnectionState getCurrentInternetConnectionState() {
        if (connectivityManager == null) {
            Plop.w("connectivityManager is null");
            return NOT_CONNECTED;
        }

        if (isConnectedToNetwork()) {
            return checkInternetConnection(spec);
        }

        return NOT_CONNECTED;
    }

    private boolean isConnectedToNetwork() {
        // getActiveNetwork arrived in API 23; older versions fall back to NetworkInfo.
        if (SDK_INT >= M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            return networkCapabilities != null && networkCapabilities.hasCapability(NET_CAPABILITY_INTERNET);
        }

        //noinspection deprecation
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still connecting, so the HTTP
        // check that follows may fail instead.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

        private final ObservableEmitter<InternetConnectionState> emitter;

        public ConnectivityCallback(ObservableEmitter<InternetConnectionState> emitter) {
            this.emitter = emitter;
        }

        @Override
        public void onAvailable(Network network) {
            // The HTTP check runs on the callback's thread before emitting, so a network becoming
            // available does not by itself mean CONNECTED.
            emitter.onNext(checkInternetConnection(spec));
        }

        @Override
        public void onLost(Network network) {
            // A lost matching network emits NOT_CONNECTED without any new check.
            emitter.onNext(NOT_CONNECTED);
        }
    }

    /**
     * Executes a network connection request to the URL of the given {@link Spec}.
     */
    @SuppressWarnings("RedundantIfStatement")
    public static InternetConnectionState checkInternetConnection(Spec spec) {
        // Starts as NOT_CONNECTED, and only an accepted status code changes it. An IOException,
        // including a connect or read timeout, leaves it as NOT_CONNECTED.
        InternetConnectionState connectionState = NOT_CONNECTED;
        HttpURLConnection urlConnection = null;

        Plop.d("Checking Internet connection using %s with a timeout of %d ms", spec.getUrl(), spec.getTimeout());

        try {
            urlConnection = (HttpURLConnection) new URL(spec.getUrl()).openConnection();
            // With redirects off, a 3xx reply reaches checkResponse as is. Under DEFAULT_SPEC, a
            // 302 therefore counts as NOT_CONNECTED.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setConnectTimeout(spec.getTimeout());
            // Connect and read time out separately, so one check can take up to twice the timeout:
            // 20000 ms with the default. A timeout of 0 means no limit.
            urlConnection.setReadTimeout(spec.getTimeout());
            urlConnection.setUseCaches(false);

            if (spec.checkResponse(urlConnection.getResponseCode())) {
                connectionState = CONNECTED;
            }
        } catch (IOException e) {
            Plop.w("Error while checking internet connection", e);
        } finally {
            if (urlConnection != null) {
                // Releases the connection on every exit path, including after an exception.
                urlConnection.disconnect();
            }
        }

        return connectionState;
    }

    /**
     * Configuration for a one-time Internet connectivity check.
     */
    public abstract static class Spec {

        private final String url;
        /**
         * Value in milliseconds, applied to both the connect and the read timeout.
         */
        private final int timeout;

        public Spec(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        public String getUrl() {
            return url;
        }

        public int getTimeout() {
            return timeout;
        }

        /**
         * Decides from the HTTP status code alone; the response body is never read.
         */
        public abstract boolean checkResponse(int responseCode);
    }

    private static final String DEFAULT_CHECK_URL = "http://connectivitycheck.gstatic.com/generate_204";
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * The default configuration.
     */
    public static final Spec DEFAULT_SPEC = new Spec(DEFAULT_CHECK_URL, DEFAULT_TIMEOUT) {
        @Override
        public boolean checkResponse(int responseCode) {
            // Only 204 No Content passes, so even a 200 reply yields NOT_CONNECTED.
            return responseCode == HttpURLConnection.HTTP_NO_CONTENT;
        }
    };
}
