/*
 * Backend Web API client built on Retrofit, OkHttp and RxJava 2. baseUrl builds the HTTP client
 * and the RestService proxy, and each request method then wraps one RestService call in nearly the
 * same chain. That chain turns failures that produce no reply into NetworkConnectionException
 * after checking connectivity, and passes replies through validate, which turns error statuses
 * into ApiException, ApiUnauthorizedException or HttpException. It then retries the selected
 * errors and maps the body with the injected mappers. The volatile connectionState is shared by
 * all the chains and decides whether a failure starts a fresh connectivity probe.
 */
package com.solraria.kaas.core.repository.net;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.RtcSyncPrivate;
import com.solraria.kaas.core.repository.exception.ApiException;
import com.solraria.kaas.core.repository.exception.ApiUnauthorizedException;
import com.solraria.kaas.core.repository.exception.NetworkConnectionException;
import com.solraria.kaas.core.repository.entity.EcuMessageEntity;
import com.solraria.kaas.core.repository.entity.VirtualKeyEntity;
import com.solraria.kaas.core.repository.net.internet.InternetConnectionChecker;
import com.solraria.kaas.core.repository.net.internet.InternetConnectionState;
import com.solraria.kaas.core.repository.net.mapper.EcuMessageJsonMapper;
import com.solraria.kaas.core.repository.net.mapper.RtcSyncConverter;
import com.solraria.kaas.core.repository.net.mapper.VirtualKeyMapper;
import com.solraria.kaas.core.repository.net.pojo.VirtualKeyJson;
import com.solraria.kaas.core.repository.net.request.CreateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.EcuCommandJsonRequest;
import com.solraria.kaas.core.repository.net.request.RevokeVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.request.RtcSyncJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateClientDeviceJsonRequest;
import com.solraria.kaas.core.repository.net.request.UpdateVirtualKeyJsonRequest;
import com.solraria.kaas.core.repository.net.response.BaseResponse;
import com.solraria.kaas.core.repository.net.response.GetMiddlewarePublicKeyJsonResponse;
import com.solraria.kaas.core.repository.net.response.RevokeVirtualKeyJsonResponse;
import com.solraria.kaas.core.security.core.KeyCoreStorage;
import com.solraria.kaas.logging.Plop;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Single;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Remote repository of KaaS customer Web API
 */

@Singleton
public final class RestApiImpl implements RestApi {
    /**
     * This field is not written to a Parcel, so an instance rebuilt by the Parcel constructor
     * keeps it null. baseUrl, setAuthentication and validate pass it to KeyCoreStorage.
     */
    Context context = null;
    private final VirtualKeyMapper entityMapper;
    private final EcuMessageJsonMapper ecuMessageMapper;
    private final RtcSyncConverter rtcSyncMapper;

    /**
     * This is used both as OkHttp's whole-call timeout and, cast to int, as the probe timeout of
     * the connectivity check built in baseUrl.
     */
    private final long timeoutMillis;
    /**
     * This is the count passed to retry. For example, 2 allows the first attempt plus up to two
     * resubscriptions, and each resubscription sends the request again.
     */
    private final int retryNumber;
    private final HttpLogLevel logLevel;
    private final CertificatePinner pinner;
    /**
     * These are exception samples for the retry predicate, and only their exact classes are
     * compared. A null or empty list means every error is retried.
     */
    private final List<Throwable> retryOn;

    /**
     * The interceptor is shared by every client that createApi builds. Log lines are URL-decoded
     * before being logged, and a line with a malformed escape such as "%zz" is replaced in the log
     * by the decoding exception.
     */
    private HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(message -> {
        try {
            Plop.d(URLDecoder.decode(message, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            Plop.e(e);
        }
    });
    /**
     * This is null until baseUrl runs. ecuApi and connectionSpec are derived from it, so every
     * request method needs an earlier baseUrl call.
     */
    private String url;
    /**
     * One instance outlives every client rebuilt by baseUrl, so the credentials and SDK version
     * set on it apply to all later requests.
     */
    private SignatureInterceptor authInterceptor;
    private RestService ecuApi;
    private InternetConnectionChecker.Spec connectionSpec;
    /**
     * This is the last known connectivity, written from RxJava callbacks on whichever thread
     * delivers them. volatile makes each write visible to the next chain that reads it.
     */
    private volatile InternetConnectionState connectionState = InternetConnectionState.UNKNOWN;

    /**
     * The constructor only stores collaborators and settings; no HTTP client or service exists
     * until baseUrl is called.
     */
    @Inject
    public RestApiImpl(VirtualKeyMapper entityMapper,
                                     EcuMessageJsonMapper ecuMessageMapper,
                                     RtcSyncConverter rtcSyncMapper,
                                     @Named("timeout_call") long timeoutMillis,
                                     @Named("retry_number") int retryNumber,
                                     List<Throwable> retryOn,
                                     HttpLogLevel logLevel,
                                     CertificatePinner pinner,
                                     Context context) {
        this.entityMapper = entityMapper;
        this.ecuMessageMapper = ecuMessageMapper;
        this.rtcSyncMapper = rtcSyncMapper;
        this.authInterceptor = new SignatureInterceptor();
        this.timeoutMillis = timeoutMillis;
        this.retryNumber = retryNumber;
        this.retryOn = retryOn;
        this.logLevel = logLevel;
        this.pinner = pinner;
        this.context = context;
    }

    /**
     * The URL is persisted through KeyCoreStorage, and both the Retrofit service and the probe
     * target are rebuilt. Calling this again switches later requests to the new host but keeps
     * connectionState as it was.
     */
    @Override
    public void baseUrl(final String url) {
        this.url = url;
        KeyCoreStorage.setUrl(context, this.url);
        this.ecuApi = createApi(this.url);
        this.connectionSpec = new InternetConnectionChecker.Spec(this.url, (int)this.timeoutMillis) {
            // Only an HTTP 200 from the base URL counts as a good probe answer; for example, a 204
            // or a redirect does not.
            @Override
            public boolean checkResponse(int response) {
                return (response == HttpsURLConnection.HTTP_OK);
            }
        };
    }

    /**
     * Retrieves current server time.
     *
     * @return
     *    An instance of {@link Single} emitting server time as {@link Long} number of milliseconds
     *    since January 1, 1970, 'Unix Time', on success; otherwise an error.
     */
    @Override
    public Single<Long> getServerTime() {
        // Any reply counts as reaching the server, whatever its status. HTTP error codes arrive
        // here as a Response and are rejected only later, by validate.
        return ecuApi.getServerTime()
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    // Only failures that produced no Response reach this point. The error is
                    // logged and then classified against the connectivity state.
                    Plop.e(error);
                    // Single.just reads the field when this callback runs, so the state used is
                    // the one current at the moment of the failure.
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                // A CONNECTED or UNKNOWN state starts a fresh probe of the base
                                // URL, while any other stored state is reused without probing.
                                // Once the state has left CONNECTED, only a later successful reply
                                // in a chain that sets it can bring it back.
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                // The state is stored before the error is chosen, so other chains
                                // see this probe result on their next failure.
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                // While the state is CONNECTED, a failure that is not an
                                // IOException, such as a RuntimeException, passes through
                                // unchanged. A SocketTimeoutException is an IOException and is
                                // still wrapped, and every failure while the state is not
                                // CONNECTED is wrapped too.
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    // retry resubscribes from ecuApi, so the HTTP call, the connectivity handling
                    // and validate all run again. For example, with retryOn holding one
                    // NetworkConnectionException and retryNumber 2, only network failures are
                    // repeated, up to three attempts in all, and an ApiException fails at once. A
                    // subclass of a listed class does not match.
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    // With no list, every error is retried, including those thrown by validate for
                    // unauthorized replies.
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    // The timestamp is parsed as ISO-8601, so 1970-01-01T00:00:01Z yields 1000. An
                    // unparseable value fails the Single with Joda's parse exception.
                    final String timestamp = body.getTimestamp();
                    return DateTime.parse(timestamp).getMillis();
                });
    }

    /**
     * Retrieves list of all Virtual Keys.
     *
     * @return An instance of {@link Single} emitting list of {@link VirtualKeyEntity}s on success; otherwise an error.
     */
    @Override
    public Single<List<VirtualKeyEntity>> getVirtualKeys() {
        // This uses the same connectivity handling and retry rules as getServerTime, and a reply
        // with any status marks the state CONNECTED.
        return ecuApi.getVirtualKeys()
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    // Null results from toVirtualKey are dropped, so the list can be shorter than
                    // the reply's array. An empty array gives an empty list.
                    List<VirtualKeyEntity> keys = new ArrayList<>();
                    final Collection<VirtualKeyJson> collection = body.getVirtualKeys();
                    for (VirtualKeyJson jsonItem : collection) {
                        final VirtualKeyEntity key = entityMapper.toVirtualKey(jsonItem);
                        if (null != key) {
                            keys.add(key);
                        }
                    }
                    return keys;
                });
    }

    /**
     * Registers new Virtual Key.
     *
     * @param request {@link CreateVirtualKeyJsonRequest} request object
     * @return An instance of {@link Single} emitting {@link VirtualKeyEntity} on success; otherwise an error.
     */
    @Override
    public Single<VirtualKeyEntity> createVirtualKey(CreateVirtualKeyJsonRequest request) {
        // The request object is sent as given, and the reply carries one virtual key that is
        // mapped to an entity.
        return ecuApi.createVirtualKey(request)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    // If toVirtualKey returns null, RxJava 2's map turns that into a
                    // NullPointerException error instead of an emission.
                    final VirtualKeyJson result = body.getVirtualKey();
                    return entityMapper.toVirtualKey(result);
                });
    }

    /**
     * Updates Virtual Key settings.
     *
     * @param request {@link UpdateVirtualKeyJsonRequest} request object
     * @return An instance of {@link Single} emitting the updated {@link VirtualKeyEntity} on success; otherwise an error.
     */
    @Override
    public Single<VirtualKeyEntity> updateVirtualKey(UpdateVirtualKeyJsonRequest request) {
        // The request's id is passed as its own argument as well as inside the request.
        return ecuApi.updateVirtualKey(request.getId(), request)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    // The updated key is mapped the same way as in createVirtualKey, including the
                    // null rule of RxJava 2's map.
                    final VirtualKeyJson result = body.getVirtualKey();
                    return entityMapper.toVirtualKey(result);
                });
    }

    /**
     * Revokes a Virtual Key.
     *
     * @param request {@link RevokeVirtualKeyJsonRequest} request object
     * @return An instance of {@link Single} emitting {@link RevokeVirtualKeyJsonResponse} on success; otherwise an error.
     */
    @Override
    public Single<RevokeVirtualKeyJsonResponse> revokeVirtualKey(RevokeVirtualKeyJsonRequest request) {
        // Only the id from the request is sent; the rest of the request object is not used here.
        // The reply body is emitted without mapping.
        return ecuApi.revokeVirtualKey(request.getId())
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body());
    }

    /**
     * Retrieves list of all Ecu Messages issued for a shared device.
     *
     * @param sharedDeviceId shared device id
     * @return An instance of {@link Single} emitting list of {@link EcuMessageEntity}s on success; otherwise an error.
     */
    @Override
    public Single<List<EcuMessageEntity>> getEcuMessages(String sharedDeviceId) {
        // How the message list is turned into entities, including empty or null entries, is left
        // to ecuMessageMapper.toEcuMessages.
        return ecuApi.getEcuMessages(sharedDeviceId)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    return ecuMessageMapper.toEcuMessages(body.getEcuMessages());
                });
    }

    /**
     * Retrieves list of Ecu Messages for the given shared devices.
     *
     * @param sharedDeviceIds shared device ids
     * @return An instance of {@link Single} emitting list of {@link EcuMessageEntity}s on success; otherwise an error.
     */
    @Override
    public Single<List<EcuMessageEntity>> getEcuMessages(List<String> sharedDeviceIds) {
        // This is the same flow for several shared devices in one request, and the id list is
        // handed to RestService unchanged.
        return ecuApi.getEcuMessages(sharedDeviceIds)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    return ecuMessageMapper.toEcuMessages(body.getEcuMessages());
                });
    }

    /**
     * Sends ECU commands.
     *
     * @param request {@link EcuCommandJsonRequest} request object
     * @return An instance of {@link Single} emitting whether the request succeeded; otherwise an error.
     */
    @Override
    public Single<Boolean> sendEcuCommands(EcuCommandJsonRequest request) {
        // validate lets only successful responses through, so the final isSuccessful map always
        // yields true; every failure arrives as an error instead.
        return ecuApi.sendEcuCommands(request)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.isSuccessful());
    }

    /**
     * Updates the client device.
     *
     * @param request {@link UpdateClientDeviceJsonRequest} request object
     * @return An instance of {@link Single} emitting whether the request succeeded; otherwise an error.
     */
    @Override
    public Single<Boolean> updateClientDevice(UpdateClientDeviceJsonRequest request) {
        // As in sendEcuCommands, the result is true or an error, never false.
        return ecuApi.updateClientDevice(request)
                .doOnSuccess(response -> RestApiImpl.this.connectionState = InternetConnectionState.CONNECTED)
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.isSuccessful());
    }

    /**
     * Set authentication methods for REST API via apiKey and secret fields
     */
    @Override
    public void setAuthentication(final String apiKey, final String secret) {
        // Credentials go into the interceptor and into KeyCoreStorage. Requests sent afterwards use
        // them.
        authInterceptor.setCredentials(apiKey, secret);
        // The session is marked open and both values are stored. validate later calls
        // KeyCoreStorage.flushKeyCoreParameters when a 401 or 412 reply comes with a readable
        // error body.
        KeyCoreStorage.setSessionOpen(context, true);
        KeyCoreStorage.setApiKey(context, apiKey);
        KeyCoreStorage.setSecretKey(context, secret);
    }

    /**
     * Set SDK version, prefixed with the library name.
     *
     * @param version SDK version name
     */
    @Override
    public void setSdkVersion(final String version) {
        // For example, version 2.1.0 gives KaasCustomerLib_2.1.0, and a null version gives
        // KaasCustomerLib_null.
        authInterceptor.setSdkVersion(String.format("%s_%s", "KaasCustomerLib", version));
    }

    /**
     * Retrieves RTC sync data asynchronously
     *
     */
    @Override
    public Single<RtcSyncPrivate> getRtcSync(RtcSyncJsonRequest request) {
        // There is no doOnSuccess here, so a reply never marks the state CONNECTED, though a
        // failure still probes and updates it. The three request values are passed as separate
        // arguments.
        return ecuApi.getRtcSync(request.getSharedDeviceId(), request.getRtcRequestId(), request.getFunctionCode())
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body())
                .map(body -> {
                    // rtcSyncMapper converts the whole body into RtcSyncPrivate, not just one
                    // field of it.
                    return rtcSyncMapper.toRtcSync(body);
                });
    }

    @Override
    public Single<GetMiddlewarePublicKeyJsonResponse> getMiddlewarePublicKey() {
        // This has the same shape as getRtcSync: a success does not update connectionState, and
        // the body is emitted without mapping.
        return ecuApi.getMiddlewarePublicKey()
                .onErrorResumeNext(error -> {
                    Plop.e(error);
                    return Single.just(RestApiImpl.this.connectionState)
                            .doOnSuccess(state -> Plop.d("Last known Internet connection state: %s", state))
                            .flatMap(state -> {
                                switch (state) {
                                    case CONNECTED:
                                    case UNKNOWN:
                                        return InternetConnectionChecker.getInternetConnectionState(RestApiImpl.this.connectionSpec);
                                    default:
                                        return Single.just(state);
                                }
                            })
                            .doOnSuccess(currentState -> {
                                Plop.d("Updated Internet connection state: %s", currentState);
                                RestApiImpl.this.connectionState = currentState;
                            })
                            .flatMap(state -> {
                                if (state == InternetConnectionState.CONNECTED &&
                                        !(error instanceof IOException)) {
                                    return Single.error(error);
                                } else {
                                    return Single.error(networkConnectionException(error));
                                }
                            });
                })
                .map(this::validate)
                .retry(retryNumber, (throwable) -> {
                    if ((null != retryOn) && !retryOn.isEmpty()) {
                        for (Throwable x : retryOn) {
                            if (x.getClass() == throwable.getClass()) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return true;
                })
                .map(response -> response.body());
    }

    /**
     * For example, a failure whose cause is a SocketException yields a NetworkConnectionException
     * around that SocketException, and the outer error is not kept.
     */
    private static NetworkConnectionException networkConnectionException(final Throwable error) {
        // The cause of the original error is wrapped, or the error itself when it has none.
        return new NetworkConnectionException(error.getCause() != null ? error.getCause() : error);
    }

    /**
     * Passes successful responses through; otherwise throws an exception built from the error body.
     */
    private <T> Response<T> validate(final Response<T> response) throws Exception {
        // Any 2xx code passes through unchanged and every other code ends in an exception, so the
        // steps after validate only ever see successful responses.
        if (response.isSuccessful()) {
            return response;
        }
        BaseResponse error = null;

        try {
            // errorBody().string() reads the error body and uses it up. An IOException while
            // reading is not caught and fails the Single, and an empty body makes Gson return
            // null.
            error = new Gson().fromJson(response.errorBody().string(), BaseResponse.class);
        } catch (JsonSyntaxException cause) {
            // The parse failure is only logged; error stays null, so this path ends in
            // HttpException below.
            Plop.e("Could not parse JSON error message: %s", cause.getMessage());
        }

        // Both 401 and 412 count as an authorization failure.
        final boolean unauthorized = (response.code() == HttpsURLConnection.HTTP_UNAUTHORIZED) ||
                (response.code() == HttpsURLConnection.HTTP_PRECON_FAILED);
        // Stored parameters are flushed only when the error body also parsed. A 401 whose body
        // cannot be read skips the flush and ends in HttpException.
        if (null != error && unauthorized) {
            KeyCoreStorage.flushKeyCoreParameters(context);

            // Throw unauthorized API exception
            throw new ApiUnauthorizedException(error.getCode(), error.getMessage());
        } else {
            // The two ranges together cover 400 to 599. For example, a 404 with a parsed body
            // gives ApiException carrying the body's code and message, while a 3xx code or any
            // error without a parsed body falls through to HttpException.
            if ((null != error) &&
                    ((response.code() >= 400 && response.code() < 500) || ((response.code() >= 500) && response.code() < 600))) {
                // Throw general API exception
                throw new ApiException(error.getCode(), error.getMessage());
            }
        }
        // Something went wrong, or response is corrupted, throw HttpException
        throw new HttpException(response);
    }

    /**
     * Serializes {@link DateTime} as Unix time in seconds and back.
     */
    final class DateTimeAdapter implements JsonDeserializer<DateTime>, JsonSerializer<DateTime> {

        /**
         * Integer division truncates toward zero, so 1500 ms becomes 1 and -1500 ms becomes -1;
         * precision below one second is lost.
         */
        @Override
        public JsonElement serialize(DateTime dateTime, Type type, JsonSerializationContext jsonSerializationContext) {

            return new JsonPrimitive(dateTime.getMillis() / 1000);
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // The value is read as whole seconds, so 1 becomes 1000 ms in the default time zone. A
            // value that is not a number fails with the exception thrown by getAsLong.
            return new DateTime(json.getAsLong()*1000);
        }
    }

    private RestService createApi(final String baseUrl) {
        loggingInterceptor.setLevel(toOkHttpLogLevel(logLevel));

        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request before authInterceptor does, and changes authInterceptor makes to the request do
        // not show in the request log. callTimeout bounds the whole call, from connecting to
        // reading the body.
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(authInterceptor)
                .certificatePinner(toOkHttpPinner(pinner))
                .callTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();

        // Registering DateTimeAdapter makes DateTime fields in request and reply bodies travel as
        // seconds since the epoch.
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .create();

        // RxJava2CallAdapterFactory lets RestService methods return Single. Its Singles are cold,
        // so each subscription, retries included, makes a new HTTP call.
        final Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .client(client)
                .build();

        return retrofit.create(RestService.class);
    }

    /**
     * BASIC, HEADERS and BODY map by name, and any other constant turns logging off.
     */
    private static HttpLoggingInterceptor.Level toOkHttpLogLevel(final HttpLogLevel logLevel) {
        switch (logLevel) {
            case BASIC:
                return HttpLoggingInterceptor.Level.BASIC;
            case HEADERS:
                return HttpLoggingInterceptor.Level.HEADERS;
            case BODY:
                return HttpLoggingInterceptor.Level.BODY;
            default:
                return HttpLoggingInterceptor.Level.NONE;
        }
    }

    private static okhttp3.CertificatePinner toOkHttpPinner(final CertificatePinner certificatePinner) {
        // A null pinner, a null pin map or an empty map gives OkHttp's DEFAULT pinner, which pins
        // nothing. Otherwise each key is a host pattern, its list holds the pins that host
        // accepts, and a null list throws NullPointerException at toArray.
        if ((null != certificatePinner) && (null != certificatePinner.getPins()) && !certificatePinner.getPins().isEmpty()) {
            final okhttp3.CertificatePinner.Builder builder = new okhttp3.CertificatePinner.Builder();
            for (Map.Entry<String, List<String>> entry : certificatePinner.getPins().entrySet()) {
                final String pattern = entry.getKey();
                final List<String> hashes = entry.getValue();
                builder.add(pattern, hashes.toArray(new String[hashes.size()]));
            }
            return builder.build();
        }
        return okhttp3.CertificatePinner.DEFAULT;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so any change on one side
     * must be made on the other.
     */
    protected RestApiImpl(Parcel in) {
        this.entityMapper = in.readParcelable(VirtualKeyMapper.class.getClassLoader());
        this.ecuMessageMapper = in.readParcelable(EcuMessageJsonMapper.class.getClassLoader());
        this.rtcSyncMapper = in.readParcelable(RtcSyncConverter.class.getClassLoader());
        this.timeoutMillis = in.readLong();
        this.retryNumber = in.readInt();
        int tmpHttpLevel = in.readInt();
        // -1 stands for a null level and other values are ordinals, so reordering the HttpLogLevel
        // constants changes what an older parcel decodes to.
        this.logLevel = tmpHttpLevel == -1 ? null : HttpLogLevel.values()[tmpHttpLevel];
        this.pinner = in.readParcelable(CertificatePinner.class.getClassLoader());
        // The list is created first because readList appends into an existing list.
        this.retryOn = new ArrayList<Throwable>();
        in.readList(this.retryOn, Throwable.class.getClassLoader());
        this.url = in.readString();
        this.authInterceptor = in.readParcelable(SignatureInterceptor.class.getClassLoader());
        this.connectionState = (InternetConnectionState) in.readSerializable();
        // ecuApi and connectionSpec are rebuilt from the restored URL as in baseUrl, but the URL
        // is not stored in KeyCoreStorage again.
        this.ecuApi = createApi(this.url);
        this.connectionSpec = new InternetConnectionChecker.Spec(this.url, (int)this.timeoutMillis) {
            @Override
            public boolean checkResponse(int response) {
                return (response == HttpsURLConnection.HTTP_OK);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three mappers, the pinner and authInterceptor are written as Parcelables, while
        // retryOn goes through writeList, which accepts Serializable values such as Throwables.
        dest.writeParcelable(this.entityMapper, flags);
        dest.writeParcelable(this.ecuMessageMapper, flags);
        dest.writeParcelable(this.rtcSyncMapper, flags);
        dest.writeLong(this.timeoutMillis);
        dest.writeInt(this.retryNumber);
        dest.writeInt(this.logLevel == null ? -1 : this.logLevel.ordinal());
        dest.writeParcelable(this.pinner, flags);
        dest.writeList(this.retryOn);
        dest.writeString(this.url);
        dest.writeParcelable(this.authInterceptor, flags);
        // Enums are Serializable, so the state comes back as the same constant.
        dest.writeSerializable(this.connectionState);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RestApiImpl> CREATOR = new Parcelable.Creator<RestApiImpl>() {
        @Override
        public RestApiImpl createFromParcel(Parcel source) {
            return new RestApiImpl(source);
        }

        @Override
        public RestApiImpl[] newArray(int size) {
            return new RestApiImpl[size];
        }
    };
}
