/*
 * Dagger factory that assembles RestApiImpl from nine providers: three mappers or converters, a
 * timeout, a retry count, an error list, an HTTP log level, a certificate pinner and an Android
 * Context. create() stores the providers once, and every get() queries them again. Each call
 * therefore builds a fresh RestApiImpl from whatever the providers return at that moment.
 */
package com.solraria.kaas.core.repository.net;

import android.content.Context;

import com.solraria.kaas.core.repository.CertificatePinner;
import com.solraria.kaas.core.repository.HttpLogLevel;
import com.solraria.kaas.core.repository.net.mapper.EcuMessageJsonMapper;
import com.solraria.kaas.core.repository.net.mapper.RtcSyncConverter;
import com.solraria.kaas.core.repository.net.mapper.VirtualKeyMapper;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

@SuppressWarnings("squid:S1192")
public final class RestApiImplFactory implements Factory<RestApiImpl> {
  private final Provider<VirtualKeyMapper> virtualKeyMapperProvider;

  private final Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider;

  private final Provider<RtcSyncConverter> rtcSyncConverterProvider;

  /**
   * Boxed provider whose value get() unboxes to a primitive long, so a null result there throws a
   * NullPointerException.
   */
  private final Provider<Long> timeoutProvider;

  /**
   * get() unboxes this to a primitive int, so a null value likewise fails with a
   * NullPointerException.
   */
  private final Provider<Integer> retryCountProvider;

  /**
   * Its list goes straight to the RestApiImpl constructor without any change here.
   */
  private final Provider<List<Throwable>>  errorsProvider;

  private final Provider<HttpLogLevel> logLevelProvider;

  private final Provider<CertificatePinner> certificatePinnerProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create(); it stores the providers and resolves none of
   * them.
   */
  private RestApiImplFactory(Provider<VirtualKeyMapper> virtualKeyMapperProvider,
                            Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider,
                            Provider<RtcSyncConverter> rtcSyncConverterProvider,
                            Provider<Long> timeoutProvider,
                            Provider<Integer> retryCountProvider,
                            Provider<List<Throwable>> errorsProvider,
                            Provider<HttpLogLevel> logLevelProvider,
                            Provider<CertificatePinner> certificatePinnerProvider,
                            Provider<Context> contextProvider) {
    this.virtualKeyMapperProvider = virtualKeyMapperProvider;
    this.ecuMessageJsonMapperProvider = ecuMessageJsonMapperProvider;
    this.rtcSyncConverterProvider = rtcSyncConverterProvider;
    this.timeoutProvider = timeoutProvider;
    this.retryCountProvider = retryCountProvider;
    this.errorsProvider = errorsProvider;
    this.logLevelProvider = logLevelProvider;
    this.certificatePinnerProvider = certificatePinnerProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * The only way to obtain this factory; the providers are stored as given, with no null checks,
   * so a missing provider shows up only when get() runs.
   */
  public static RestApiImplFactory create(Provider<VirtualKeyMapper> virtualKeyMapperProvider,
                                          Provider<EcuMessageJsonMapper> ecuMessageJsonMapperProvider,
                                          Provider<RtcSyncConverter> rtcSyncConverterProvider,
                                          Provider<Long> timeoutProvider,
                                          Provider<Integer> retryCountProvider,
                                          Provider<List<Throwable>> errorsProvider,
                                          Provider<HttpLogLevel> logLevelProvider,
                                          Provider<CertificatePinner> certificatePinnerProvider,
                                          Provider<Context> contextProvider) {
    return new RestApiImplFactory(virtualKeyMapperProvider,
            ecuMessageJsonMapperProvider,
            rtcSyncConverterProvider,
            timeoutProvider,
            retryCountProvider,
            errorsProvider,
            logLevelProvider,
            certificatePinnerProvider,
            contextProvider);
  }

  @Override
  public RestApiImpl get() {
    // Calls each provider once per invocation and passes the results by position, so this argument
    // order has to follow the RestApiImpl constructor's parameter order.
    return new RestApiImpl(virtualKeyMapperProvider.get(),
            ecuMessageJsonMapperProvider.get(),
            rtcSyncConverterProvider.get(),
            timeoutProvider.get().longValue(),
            retryCountProvider.get().intValue(),
            errorsProvider.get(),
            logLevelProvider.get(),
            certificatePinnerProvider.get(),
            contextProvider.get());
  }
}
